/*
 * One small configuration object whose integer kind picks the branch each implemented method
 * takes. a() builds an owner-only POSIX file attribute, b() passes a byte array through, and i()
 * builds an InstallationIdStore or a w8 from a Context in the component container. Two shared
 * instances exist: one built eagerly with kind 1, and one with kind 0 that ensureInstance creates
 * on demand. registerEncoders ignores kind and fills a registry builder with one encoder per value
 * class.
 */
package app.encoders;

import android.content.Context;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

/**
 * Only kind decides behavior, and any value a method does not test falls to its default branch.
 * For example, kind 1 makes a() throw and makes i() build a w8.
 */
public final class EncoderConfig implements FileAttributeSupplier, H2.d_2, P1.d_2 {
    /**
     * Stays null until ensureInstance runs, so reads before that call see null. The field is
     * public and non-final, so code elsewhere can also replace it.
     */
    public static EncoderConfig lazyInstance = null;
    /**
     * Built during class initialization with kind 1, so its a() always throws IOException and its
     * i() always returns a w8.
     */
    public static final EncoderConfig defaultInstance = new EncoderConfig(1);

    /**
     * Fixed at construction. a() compares it with 2, b() with 5, and i() with 4.
     */
    public final int kind;

    public EncoderConfig(int i4) {
        this.kind = i4;
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and each
     * create an instance. Later calls keep the existing kind-0 object.
     */
    public static synchronized void ensureInstance() {
        if (lazyInstance == null) {
            lazyInstance = new EncoderConfig(0);
        }
    }

    @Override
    public FileAttribute a() throws IOException {
        int i = this.kind;
        FileAttribute asFileAttribute = null;
        switch (i) {
            // The string grants read, write and execute to the owner and nothing to group or
            // others, which is mode 0700.
            case 2:
                // read only so that the holder class gets initialized
                FileAttributeSupplier supplier = ModelException.permissionSupplier;
                Set<PosixFilePermission> perms =
                        PosixFilePermissions.fromString("rwx------");
                // This wraps the set as a posix:permissions attribute. File systems without POSIX
                // attribute support reject it when it is used to create a file.
                asFileAttribute = PosixFilePermissions.asFileAttribute(perms);
                break;
            // Reached for every kind except 2, including the shared instances with kinds 0 and 1.
            // The message appends the default FileSystem's toString.
            default:
                FileSystem fileSystem = FileSystems.getDefault();
                throw new IOException("unrecognized FileSystem type " + fileSystem);
        }
        // Only case 2 reaches this return, because the default branch always throws. The null
        // initial value is therefore never returned.
        return asFileAttribute;
    }

    @Override
    public Object b(Object obj) {
        switch (this.kind) {
            case 5:
                return (byte[]) obj;
            default:
                return (byte[]) obj;
        }
    }

    /**
     * Each call pairs one value class with the encoder held in a static field (a or INSTANCE) of
     * another class. kind is never read, so every instance registers the identical set of
     * mappings.
     */
    public void registerEncoders(K2.a_2 registryBuilder) {
        registryBuilder.a(E5_2.class, C2_2.a);
        registryBuilder.a(y7.class, IndexUtils.a);
        registryBuilder.a(G5_2.class, D2_2.a);
        registryBuilder.a(ElementInfo.class, F2_2.a);
        registryBuilder.a(ClassInfo.class, E2_2.a);
        registryBuilder.a(L5_2.class, G2_2.a);
        registryBuilder.a(Y4_2.class, W1_2.a);
        registryBuilder.a(X4_2.class, V1.a);
        registryBuilder.a(MetricsEvent.class, r2_2.a);
        registryBuilder.a(l7.class, f4_2.a);
        registryBuilder.a(W4_2.class, U1_2.a);
        registryBuilder.a(V4_2.class, T1_2.a);
        registryBuilder.a(s6.class, p3_2.a);
        registryBuilder.a(T7.class, k2_2.a);
        registryBuilder.a(m5_2.class, n2_2.a);
        registryBuilder.a(SettableHolder.class, j2_2.a);
        registryBuilder.a(t6.class, q3_2.a);
        registryBuilder.a(g7.class, c4_2.a);
        registryBuilder.a(i7.class, d4_2.a);
        registryBuilder.a(f7.class, b4_2.a);
        registryBuilder.a(Q5_2.class, SetHolder.INSTANCE);
        registryBuilder.a(S7.class, D1_2.a);
        registryBuilder.a(R5_2.class, N2_2.a);
        registryBuilder.a(B6.class, y3.a);
        registryBuilder.a(E6.class, B3_2.a);
        registryBuilder.a(D6.class, A3_2.a);
        registryBuilder.a(C6.class, z3_2.a);
        registryBuilder.a(O6.class, EnumTypeHolder.INSTANCE);
        registryBuilder.a(P6.class, EnumNestedHolder.INSTANCE);
        registryBuilder.a(R6.class, N3_2.a);
        registryBuilder.a(Q6.class, QueueHolder.INSTANCE);
        registryBuilder.a(P5_2.class, ObjectNestedHolder.INSTANCE);
        registryBuilder.a(S6.class, O3_2.a);
        registryBuilder.a(T6.class, P3_2.a);
        registryBuilder.a(U6.class, Q3_2.a);
        registryBuilder.a(V6.class, R3_2.a);
        registryBuilder.a(Z6.class, U3_2.a);
        registryBuilder.a(Y6.class, V3_2.a);
        registryBuilder.a(N6.class, G3_2.a);
        registryBuilder.a(v5_2.class, w2_2.a);
        registryBuilder.a(L6.class, PrimitiveBindingHolder.INSTANCE);
        registryBuilder.a(K6.class, EnumBindingHolder.INSTANCE);
        registryBuilder.a(M6.class, PrimitiveFieldHolder.INSTANCE);
        registryBuilder.a(k7.class, e4_2.a);
        registryBuilder.a(ModelLoadError.class, B4_2.a);
        registryBuilder.a(K4_2.class, ArrayBindingHolderAlt.INSTANCE);
        registryBuilder.a(I4_2.class, G1_2.a);
        registryBuilder.a(H4_2.class, ArityLambda.a);
        registryBuilder.a(J4_2.class, ArrayBindingHolder.INSTANCE);
        registryBuilder.a(M4_2.class, ArrayTypeHolder.INSTANCE);
        registryBuilder.a(L4_2.class, ArrayFieldHolder.INSTANCE);
        registryBuilder.a(N4_2.class, ArrayNestedHolder.INSTANCE);
        registryBuilder.a(O4_2.class, MapHolder.INSTANCE);
        registryBuilder.a(P4_2.class, N1_2.a);
        registryBuilder.a(Q4_2.class, O1_2.a);
        registryBuilder.a(R4_2.class, P1_2.a);
        registryBuilder.a(I0_2.class, FunctionSlotA.a);
        registryBuilder.a(ListWrite.class, FunctionSlotC.a);
        registryBuilder.a(J0_2.class, FunctionSlotB.a);
        registryBuilder.a(t5_2.class, u2_2.a);
        registryBuilder.a(ModelErrorCode.class, X1_2.a);
        registryBuilder.a(W_2.class, ObjectBindingHolder.INSTANCE);
        registryBuilder.a(RegisteredType.class, N0_2.a);
        registryBuilder.a(i5_2.class, h2_2.a);
        registryBuilder.a(IdentityFunctions.class, O0_2.a);
        registryBuilder.a(X_2.class, P0_2.a);
        registryBuilder.a(k0_2.class, a1_2.a);
        registryBuilder.a(j0_2.class, b1_2.a);
        registryBuilder.a(ListRemoveHelper.class, Q0_2.a);
        registryBuilder.a(CollectionRemoveHelper.class, R0_2.a);
        registryBuilder.a(EntryEqualityHelperTwo.class, AiWrite.a);
        registryBuilder.a(p0_2.class, h1_2.a);
        registryBuilder.a(v0_2.class, k1_2.a);
        registryBuilder.a(u0_2.class, l1.a);
        registryBuilder.a(H0_2.class, x1_2.a);
        registryBuilder.a(G0_2.class, y1_2.a);
        registryBuilder.a(x0_2.class, m1.a);
        registryBuilder.a(w0_2.class, n1_2.a);
        registryBuilder.a(z0_2.class, o1_2.a);
        registryBuilder.a(y0_2.class, p1_2.a);
        registryBuilder.a(N7.class, i4_2.a);
        registryBuilder.a(G7.class, Y1_2.a);
        registryBuilder.a(K7.class, ObjectTypeHolder.INSTANCE);
        registryBuilder.a(J7.class, NestedFieldHolder.INSTANCE);
        registryBuilder.a(JsonTypeAdapter.class, l2_2.a);
        registryBuilder.a(M7.class, h4_2.a);
        registryBuilder.a(L7.class, PermsWrite.a);
        registryBuilder.a(O7.class, j4_2.a);
        registryBuilder.a(I7.class, s2_2.a);
        registryBuilder.a(R7.class, D4_2.a);
        registryBuilder.a(Q7.class, E4_2.a);
        registryBuilder.a(P7.class, C4_2.a);
        registryBuilder.a(o7.class, l4_2.a);
        registryBuilder.a(s5_2.class, t2_2.a);
        registryBuilder.a(EmojiLoadCallback.class, x2_2.a);
        registryBuilder.a(G4_2.class, ContentLambda.a);
        registryBuilder.a(n5_2.class, o2.a);
        registryBuilder.a(u5_2.class, v2_2.a);
        registryBuilder.a(j5.class, i2_2.a);
        registryBuilder.a(b5_2.class, a2_2.a);
        registryBuilder.a(DownloadStatus.class, b2_2.a);
        registryBuilder.a(a5_2.class, Z1_2.a);
        registryBuilder.a(d5_2.class, c2.a);
        registryBuilder.a(O5_2.class, I2.a);
        registryBuilder.a(N5_2.class, H2_2.a);
        registryBuilder.a(U_2.class, DeepNestedHolder.INSTANCE);
        registryBuilder.a(B7.class, y4_2.a);
        registryBuilder.a(ListContext.class, A4_2.a);
        // D7 is routed to NullValueEncoder from this package; that class's a method decides what
        // encoding such a value does.
        registryBuilder.a(D7.class, NullValueEncoder.INSTANCE);
        registryBuilder.a(F4_2.class, C1_2.a);
        registryBuilder.a(U4_2.class, S1_2.a);
        registryBuilder.a(T4_2.class, R1_2.a);
        registryBuilder.a(S4_2.class, Q1_2.a);
        registryBuilder.a(p6.class, m3_2.a);
        registryBuilder.a(r6.class, o3_2.a);
        registryBuilder.a(q6.class, n3_2.a);
        registryBuilder.a(i0_2.class, Y0_2.a);
        registryBuilder.a(LogEventData.class, Z0_2.a);
        registryBuilder.a(u6.class, r3.a);
        registryBuilder.a(x6.class, u3.a);
        registryBuilder.a(v6.class, s3_2.a);
        registryBuilder.a(w6.class, t3_2.a);
        registryBuilder.a(m0_2.class, c1_2.a);
        registryBuilder.a(l0_2.class, d1_2.a);
        registryBuilder.a(t7.class, q4.a);
        registryBuilder.a(ModelEventLogger.class, p4_2.a);
        registryBuilder.a(z7.class, w4_2.a);
        registryBuilder.a(A7.class, x4_2.a);
        registryBuilder.a(F6.class, C3_2.a);
        registryBuilder.a(J6.class, F3_2.a);
        registryBuilder.a(H6.class, D3_2.a);
        registryBuilder.a(I6.class, E3_2.a);
        registryBuilder.a(p5_2.class, q2_2.a);
        registryBuilder.a(t0_2.class, i1_2.a);
        registryBuilder.a(s0_2.class, j1_2.a);
        registryBuilder.a(o5_2.class, p2_2.a);
        registryBuilder.a(l5_2.class, m2_2.a);
        registryBuilder.a(y6.class, v3_2.a);
        registryBuilder.a(A6.class, x3_2.a);
        registryBuilder.a(z6.class, w3_2.a);
        registryBuilder.a(o0_2.class, e1_2.a);
        registryBuilder.a(n0_2.class, f1_2.a);
        registryBuilder.a(f6_2.class, c3_2.a);
        registryBuilder.a(g6_2.class, d3_2.a);
        registryBuilder.a(h6_2.class, e3_2.a);
        registryBuilder.a(e0_2.class, U0_2.a);
        registryBuilder.a(d0_2.class, V0_2.a);
        registryBuilder.a(c6_2.class, Z2_2.a);
        registryBuilder.a(d6_2.class, a3_2.a);
        registryBuilder.a(e6_2.class, EntryEqualityHelperThree.a);
        registryBuilder.a(c0_2.class, S0_2.a);
        registryBuilder.a(b0_2.class, EntryEqualityHelper.a);
        registryBuilder.a(i6.class, f3_2.a);
        registryBuilder.a(j6.class, g3_2.a);
        registryBuilder.a(k6.class, h3_2.a);
        registryBuilder.a(l6.class, i3_2.a);
        registryBuilder.a(g0_2.class, W0_2.a);
        registryBuilder.a(f0_2.class, X0.a);
        registryBuilder.a(q7.class, m4_2.a);
        registryBuilder.a(p7.class, n4_2.a);
        registryBuilder.a(x5_2.class, y2_2.a);
        registryBuilder.a(z5_2.class, A2_2.a);
        registryBuilder.a(y5_2.class, z2_2.a);
        registryBuilder.a(A5_2.class, B2_2.a);
        registryBuilder.a(a7.class, W3_2.a);
        registryBuilder.a(b7.class, X3_2.a);
        registryBuilder.a(D0_2.class, t1_2.a);
        registryBuilder.a(C0_2.class, u1.a);
        registryBuilder.a(u7.class, r4_2.a);
        registryBuilder.a(W6.class, PersistPositionLambda.a);
        registryBuilder.a(X6.class, DragResizeLambda.a);
        registryBuilder.a(B0_2.class, q1_2.a);
        registryBuilder.a(A0_2.class, s1_2.a);
        registryBuilder.a(r7.class, o4_2.a);
        registryBuilder.a(b6_2.class, P2.a);
        registryBuilder.a(a6_2.class, Y2_2.a);
        registryBuilder.a(X5_2.class, V2_2.a);
        registryBuilder.a(W5_2.class, U2_2.a);
        registryBuilder.a(Y5_2.class, W2_2.a);
        registryBuilder.a(Z5_2.class, X2_2.a);
        registryBuilder.a(V5_2.class, T2_2.a);
        registryBuilder.a(S5_2.class, O2_2.a);
        registryBuilder.a(U5_2.class, R2_2.a);
        registryBuilder.a(T5_2.class, Q2_2.a);
        registryBuilder.a(n6.class, k3_2.a);
        registryBuilder.a(g5_2.class, f2_2.a);
        registryBuilder.a(m6.class, j3_2.a);
        registryBuilder.a(o6.class, l3_2.a);
        registryBuilder.a(f5.class, e2_2.a);
        registryBuilder.a(h5_2.class, g2_2.a);
        registryBuilder.a(ModelSettings.class, k4_2.a);
        registryBuilder.a(c7.class, Y3.a);
        registryBuilder.a(x7.class, u4_2.a);
        registryBuilder.a(e7.class, a4_2.a);
        registryBuilder.a(d7.class, Z3.a);
        registryBuilder.a(v7.class, s4_2.a);
        registryBuilder.a(F0.class, v1_2.a);
        registryBuilder.a(E0_2.class, w1_2.a);
        registryBuilder.a(w7.class, t4_2.a);
        // Final registration. The method returns nothing, so the caller keeps the builder and does
        // whatever comes next with it.
        registryBuilder.a(e5_2.class, d2_2.a);
    }

    @Override
    public Object i(H2.u_2 componentContainer) {
        switch (this.kind) {
            // Only kind 4 builds an InstallationIdStore. Every other kind, including the shared
            // instances with kinds 0 and 1, builds a w8.
            case 4:
                return new InstallationIdStore((Context) componentContainer.a(Context.class));
            default:
                return new w8((Context) componentContainer.a(Context.class));
        }
    }
}

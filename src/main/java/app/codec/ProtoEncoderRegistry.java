/*
 * Holds class-keyed encoder maps plus a fallback and turns an L3_2 event into bytes. encode wraps
 * a fresh byte stream in an S_2 context that shares both maps and the fallback. It then runs the
 * encoder registered for L3_2 against that context.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class ProtoEncoderRegistry implements K2.a_2 {
    public final P_2 fallbackEncoder;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;

    /**
     * The maps are kept by reference, so registrations through a() also change the caller's maps.
     */
    public ProtoEncoderRegistry(HashMap objectEncoders, HashMap valueEncoders, P_2 fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public ProtoEncoderRegistry() {
        HashMap hashMap = new HashMap();
        this.objectEncoders = hashMap;
        this.valueEncoders = new HashMap();
        this.fallbackEncoder = P_2.c;
    }

    @Override // K2.a_2
    public K2.a_2 a(Class cls, J2.d_2 encoder) {
        // After this call the class sits only in objectEncoders.
        this.objectEncoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    public byte[] encode(L3_2 event) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            HashMap hashMap = this.objectEncoders;
            HashMap hashMap2 = this.valueEncoders;
            S_2 context = new S_2(byteArrayOutputStream, hashMap, hashMap2, this.fallbackEncoder);
            J2.a_2 encoder = (J2.d_2) hashMap.get(L3_2.class);
            if (encoder != null) {
                encoder.a(event, context);
            } else {
                throw new J2.b_2("No encoder for " + L3_2.class);
            }
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toByteArray();
    }
}

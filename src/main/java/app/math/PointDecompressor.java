/*
 * Rebuilds a curve point from an encoding whose bytes give x and whose last byte's low bit selects
 * one of two y candidates. Square-and-add loops compute field traces. For nonzero x it solves z^2
 * + z = beta with a randomized search and sets y to x times the chosen root, while x of zero gives
 * y as the square root of coefficientB. When no root exists, an IllegalArgumentException is
 * thrown.
 */
package app.math;

import ec.EcCurve;
import ec.EcPoint;
import ec.FieldConstants;
import ec.FieldElement;
import java.math.BigInteger;
import java.util.Random;

public abstract class PointDecompressor {
    public static EcPoint decompressPoint(EcCurve curve, byte[] encoded) {
        FieldElement yBit = curve.fromBigInteger(BigInteger.valueOf(encoded[encoded.length - 1] & 1));
        // x is read from every byte, including the selector bit, as an unsigned number.
        FieldElement x = curve.fromBigInteger(new BigInteger(1, encoded));
        FieldElement trace = x;
        // Running trace = trace^2 + x for fieldSize-1 rounds sums x^(2^i) for each i below
        // fieldSize.
        for (int i = 1; i < x.fieldSize(); i++) {
            trace = trace.square().add(x);
        }
        if (!trace.equals(curve.coefficientA)) {
            x = x.addOne();
        }
        FieldElement y;
        if (x.isZero()) {
            y = curve.coefficientB.sqrt();
        } else {
            // beta = coefficientB / x^2 + coefficientA + x, the right side that root must satisfy.
            FieldElement beta = x.square().invert().multiply(curve.coefficientB).add(curve.coefficientA).add(x);
            // Solves root^2 + root = beta; null when there is no solution
            FieldElement root;
            if (!beta.isZero()) {
                FieldElement zero = curve.fromBigInteger(FieldConstants.ZERO);
                Random random = new Random();
                int size = beta.fieldSize();
                while (true) {
                    // Each try draws a random t of size bits; root gathers squares of w weighted
                    // by t, while w ends as the trace of beta.
                    FieldElement t = curve.fromBigInteger(new BigInteger(size, random));
                    root = zero;
                    FieldElement w = beta;
                    for (int i = 1; i <= size - 1; i++) {
                        FieldElement wSquared = w.square();
                        root = root.square().add(wSquared.multiply(t));
                        w = wSquared.add(beta);
                    }
                    // A nonzero trace of beta means no solution exists, so root becomes null and
                    // decoding fails below.
                    if (!w.isZero()) {
                        root = null;
                        break;
                    }
                    // root^2 + root is zero only when root is 0 or 1, so that case tries again
                    // with a new t.
                    if (!root.square().add(root).isZero()) {
                        break;
                    }
                }
            } else {
                // With beta zero, zero itself solves z^2 + z = 0.
                root = beta;
            }
            if (root != null) {
                FieldElement rootTrace = root;
                for (int i = 1; i < root.fieldSize(); i++) {
                    rootTrace = rootTrace.square().add(root);
                }
                // root + 1 is the other solution, since it gives the same z^2 + z; it is used when
                // root's trace differs from yBit.
                y = x.multiply(!rootTrace.equals(yBit) ? root.addOne() : root);
            } else {
                y = null;
            }
        }
        if (y != null) {
            return curve.createPoint(x.toBigInteger(), y.toBigInteger());
        }
        throw new IllegalArgumentException("Invalid point compression");
    }
}

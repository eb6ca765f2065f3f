/*
 * Accepts a single string or boolean and forwards it, together with valueName and nullable, to the
 * output context whose class encoderType picks. Cases 0 to 6 each cast output to a different
 * class, and every other type uses z2.f_2. A type that does not match output's real class fails
 * with ClassCastException at the first write. valueWritten is shared by add and b, so once either
 * gets past the flag check, both refuse further values.
 */
package app.codec;

import java.io.IOException;

public final class ValueEncoderContext implements J2.g_2 {
    /**
     * The mapping is 0 S_2, 1 app.math.x_2, 2 C2.H_2, 3 u2.f_2, 4 cydalor.s_2, 5 x2.i, 6 y2.A_2,
     * and anything else z2.f_2.
     */
    public final int encoderType;
    /**
     * Starts false and is passed unchanged with every write.
     */
    public boolean nullable;
    public final J2.e_2 output;
    /**
     * Only ever set to true here, so an instance encodes at most one value.
     */
    public boolean valueWritten;
    /**
     * Starts null and is passed as the entry name with every write.
     */
    public J2.c_2 valueName;

    /**
     * output is stored as given; its class is checked only by the cast at the first write.
     */
    public ValueEncoderContext(J2.e_2 context, int type) {
        this.encoderType = type;
        this.valueWritten = false;
        this.nullable = false;
        this.output = context;
    }

    @Override // J2.g_2
    public final J2.g_2 add(String str) throws IOException {
        switch (this.encoderType) {
            case 0:
                // The check comes before any write, so a rejected second value leaves the output
                // untouched.
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                // The flag is set before the output write, so if that write throws, this context
                // still refuses any retry.
                this.valueWritten = true;
                ((S_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 1:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((app.math.x_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 2:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((C2.H_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 3:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((u2.f_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 4:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((cydalor.s_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 5:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((x2.i) this.output).b(this.valueName, str, this.nullable);
                return this;
            case 6:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((y2.A_2) this.output).b(this.valueName, str, this.nullable);
                return this;
            // Covers every encoderType outside 0 to 6, negatives included.
            default:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((z2.f_2) this.output).b(this.valueName, str, this.nullable);
                return this;
        }
    }

    @Override // J2.g_2
    public final J2.g_2 b(boolean z) throws IOException {
        switch (this.encoderType) {
            case 0:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                // Follows the same one-value rule as add; because the flag is shared, add followed
                // by b also throws.
                this.valueWritten = true;
                ((S_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 1:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((app.math.x_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 2:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((C2.H_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 3:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((u2.f_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 4:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((cydalor.s_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 5:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((x2.i) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            case 6:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                this.valueWritten = true;
                ((y2.A_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
            default:
                if (this.valueWritten) {
                    throw new J2.b_2("Cannot encode a second value in the ValueEncoderContext");
                }
                // Unlike the string path, the value goes to d, not b.
                this.valueWritten = true;
                ((z2.f_2) this.output).d(this.valueName, z ? 1 : 0, this.nullable);
                return this;
        }
    }
}

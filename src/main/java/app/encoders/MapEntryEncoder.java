/*
 * Kind 0 encodes a Map.Entry as two fields through the encoder context, writing the key first and
 * then the value. Any other kind refuses the value by throwing J2.b_2.
 */
package app.encoders;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements J2.d_2 {

    public final int kind;

    public MapEntryEncoder(int i4) {
        this.kind = i4;
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                J2.e_2 encoderContext = (J2.e_2) obj2;
                Object key = entry.getKey();
                encoderContext.c(A_2.g, key);
                encoderContext.c(A_2.h, entry.getValue());
                return;
            default:
                J2.e_2 encoderContext2 = (J2.e_2) obj2;
                // getCanonicalName returns null for anonymous and local classes, and
                // String.valueOf then puts "null" into the message.
                throw new J2.b_2("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
        }
    }
}

/*
 * Singleton EncoderConsumer whose encode never returns normally; class loading creates INSTANCE
 * and then runs the static block.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hash.HashCombiner;

public final class V2ConverterOne implements EncoderConsumer {
   public static final V2ConverterOne INSTANCE = new V2ConverterOne();
   static {
      // Three nested forType layers around ModelException(1), with tags 2 and 3 between them, go
      // to HashCombiner.combine once.
      HashCombiner.combine(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, new ModelException(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // context is cast to EncoderContext first, then throw null raises NullPointerException; a
      // non-null value raises ClassCastException.
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext)context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}

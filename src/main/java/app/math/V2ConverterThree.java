/*
 * Singleton EncoderConsumer whose encode never returns normally; class loading creates INSTANCE
 * first, then runs the static block.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hash.HashCombiner;

public final class V2ConverterThree implements EncoderConsumer {
   public static final V2ConverterThree INSTANCE = new V2ConverterThree();
   static {
      // Four nested forType layers around ModelException(1), with tags 2, 3 and 4 between them, go
      // to HashCombiner.combine once.
      HashCombiner.combine(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, new ModelException(1)), 2)), 3)), 4)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // context is cast to EncoderContext, then throw null raises NullPointerException; a non-null
      // value raises ClassCastException instead.
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext)context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}

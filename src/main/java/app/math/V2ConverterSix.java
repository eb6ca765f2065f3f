/*
 * Singleton EncoderConsumer whose encode never returns normally; class loading creates INSTANCE,
 * then runs the static block.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hash.HashCombiner;

public final class V2ConverterSix implements EncoderConsumer {
   public static final V2ConverterSix INSTANCE = new V2ConverterSix();
   static {
      // Two nested forType layers around ModelException(1), tag 2 between them, go to
      // HashCombiner.combine once.
      HashCombiner.combine(HashCodeKt.forType(RegisteredType.class, HashCodeKt.withTag(HashCodeKt.forType(RegisteredType.class, new ModelException(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // context is cast to EncoderContext before throw null raises NullPointerException; non-null
      // values raise ClassCastException.
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext)context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}

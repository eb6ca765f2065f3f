/*
 * Singleton encoder consumer. Its static initializer creates INSTANCE and then builds one nested
 * level of ProtobufAnnotation entries through HashCombiner; encode accepts no value.
 */
package cydalor;

import util.HashCombiner;

public final class ProtoTagsOne implements encoding.EncoderConsumer {
  public static final ProtoTagsOne INSTANCE;

  static {

    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;

    INSTANCE = new ProtoTagsOne();

    // The tag 1 annotation sits in the inner map, which withTag wraps with 2.
    HashCombiner.unmodifiableCopy(
        HashCombiner.mapOf(
            ProtobufAnnotation.class,
            HashCombiner.withTag(
                HashCombiner.mapOf(
                    tag1Type,
                    new ProtoTagAnnotation(1)
                ), 2)
        ));
  }

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      // A null context passes this cast and throw null raises NullPointerException.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }
}

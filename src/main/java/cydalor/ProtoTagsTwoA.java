/*
 * Singleton encoder consumer. Its static initializer creates INSTANCE and then nests
 * ProtobufAnnotation entries two levels deep through HashCombiner; encode accepts no value.
 */
package cydalor;

import util.HashCombiner;

public final class ProtoTagsTwoA implements encoding.EncoderConsumer {
  public static final ProtoTagsTwoA INSTANCE;

  static {
    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag2Type = ProtobufAnnotation.class;

    ProtoTagsTwoA instance = new ProtoTagsTwoA();
    INSTANCE = instance;

    // A tag 1 annotation sits innermost and withTag wraps it with 2, then 3.
    HashCombiner.unmodifiableCopy(HashCombiner.mapOf(ProtobufAnnotation.class,
        HashCombiner.withTag(HashCombiner.mapOf(tag2Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag1Type, new ProtoTagAnnotation(1)), 2)), 3)));
  }

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      // A null context passes this cast and reaches throw null.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }
}

/*
 * Singleton encoder consumer. Its static initializer creates INSTANCE, then nests
 * ProtobufAnnotation entries five levels deep through HashCombiner, and encode rejects every
 * value.
 */
package cydalor;

import util.HashCombiner;

public final class ProtoTagsFive implements encoding.EncoderConsumer {
  public static final ProtoTagsFive INSTANCE;

  static {
    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag2Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag3Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag4Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag5Type = ProtobufAnnotation.class;

    INSTANCE = new ProtoTagsFive();

    // Built from the inside out: the innermost map holds a tag 1 annotation, and withTag wraps it
    // with 2, 3, 4, 5 and 6 in turn; all five locals are ProtobufAnnotation.class.
    HashCombiner.unmodifiableCopy(HashCombiner.mapOf(ProtobufAnnotation.class,
        HashCombiner.withTag(HashCombiner.mapOf(tag5Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag4Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag3Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag2Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag1Type, new ProtoTagAnnotation(1)), 2)), 3)), 4)), 5)), 6)));
  }

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      // A context that is not an EncoderContext fails here with ClassCastException, before the
      // null throw is reached.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }
}

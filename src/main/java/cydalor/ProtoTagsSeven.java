/*
 * Singleton encoder consumer. Its static initializer creates INSTANCE and then nests
 * ProtobufAnnotation entries six levels deep through HashCombiner; encode rejects every value it
 * receives.
 */
package cydalor;

import util.HashCombiner;

public final class ProtoTagsSeven implements encoding.EncoderConsumer {
  public static final ProtoTagsSeven INSTANCE;

  static {
    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag2Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag3Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag4Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag5Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag6Type = ProtobufAnnotation.class;

    INSTANCE = new ProtoTagsSeven();

    // Built inside out: a tag 1 annotation innermost, then withTag adds 2 through 7, one number
    // per level; the six locals all hold ProtobufAnnotation.class.
    HashCombiner.unmodifiableCopy(HashCombiner.mapOf(ProtobufAnnotation.class,
        HashCombiner.withTag(HashCombiner.mapOf(tag6Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag5Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag4Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag3Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag2Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag1Type, new ProtoTagAnnotation(1)), 2)), 3)), 4)), 5)), 6)), 7)));
  }

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      // A null context passes this cast and reaches throw null, which raises NullPointerException;
      // any other non-EncoderContext type gives ClassCastException.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    }
    throw new ClassCastException();
  }
}

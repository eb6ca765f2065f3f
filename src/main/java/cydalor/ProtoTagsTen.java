/*
 * Singleton encoder consumer with the deepest nesting of these classes. After INSTANCE is created,
 * ten levels of ProtobufAnnotation maps are built through HashCombiner and copied into a read-only
 * map. encode, placed before the field, rejects every value.
 */
package cydalor;

import java.util.Collections;
import java.util.HashMap;
import util.HashCombiner;

public final class ProtoTagsTen implements encoding.EncoderConsumer {

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      // For a null value the cast runs first: a null context passes it and throw null gives
      // NullPointerException, while any other non-EncoderContext type gives ClassCastException.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    }
    throw new ClassCastException();
  }
  public static final ProtoTagsTen INSTANCE;

  static {
    // All ten locals hold the same ProtobufAnnotation.class.
    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag2Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag3Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag4Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag5Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag6Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag7Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag8Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag9Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag10Type = ProtobufAnnotation.class;

    INSTANCE = new ProtoTagsTen();

    // The innermost entry carries a tag 1 annotation, and withTag wraps outward with 2 through 11,
    // one number per level.
    HashMap map = HashCombiner.mapOf(ProtobufAnnotation.class,
        HashCombiner.withTag(HashCombiner.mapOf(tag10Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag9Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag8Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag7Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag6Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag5Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag4Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag3Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag2Type,
        HashCombiner.withTag(HashCombiner.mapOf(tag1Type, new ProtoTagAnnotation(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)),
        9)), 10)), 11));
    // Here the copy is made directly: the built entries go into a fresh HashMap, which
    // Collections.unmodifiableMap wraps read-only.
    Collections.unmodifiableMap(new HashMap<>(map));
  }
}

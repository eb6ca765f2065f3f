/*
 * Singleton encoder consumer. Its static initializer creates INSTANCE and then nests
 * ProtobufAnnotation entries three levels deep through HashCombiner; encode accepts no value.
 */
package cydalor;

import util.HashCombiner;

public final class ProtoTagsThree
  implements encoding.EncoderConsumer
{
  public static final ProtoTagsThree INSTANCE;
  
  static
  {
    Class<ProtobufAnnotation> tag1Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag2Type = ProtobufAnnotation.class;
    Class<ProtobufAnnotation> tag3Type = ProtobufAnnotation.class;

    INSTANCE = new ProtoTagsThree();

    // Inside out: a tag 1 annotation innermost, then withTag adds 2, 3 and 4; all three locals are
    // ProtobufAnnotation.class.
    HashCombiner.unmodifiableCopy(HashCombiner.mapOf(ProtobufAnnotation.class,
      HashCombiner.withTag(HashCombiner.mapOf(tag3Type,
      HashCombiner.withTag(HashCombiner.mapOf(tag2Type,
      HashCombiner.withTag(HashCombiner.mapOf(tag1Type, new ProtoTagAnnotation(1)), 2)), 3)), 4)));
  }
  
  @Override
  public final void encode(Object value, Object rawContext)
  {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null)
    {
      // A null context passes this cast and reaches throw null.
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    }
    throw new ClassCastException();
  }
}

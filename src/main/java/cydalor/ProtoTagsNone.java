package cydalor;

import util.HashCombiner;

public final class ProtoTagsNone implements encoding.EncoderConsumer {

  public static final ProtoTagsNone INSTANCE;

  static {
    INSTANCE = new ProtoTagsNone();

    HashCombiner.unmodifiableCopy(
        HashCombiner.mapOf(
            ProtobufAnnotation.class,
            new ProtoTagAnnotation(1)
        ));
  }

  @Override
  public final void encode(Object value, Object rawContext) {
    // Every value is rejected: null fails on use, anything else fails the cast.
    if (value == null) {
      encoding.EncoderContext context = (encoding.EncoderContext) rawContext;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }
}

/*
 * Runtime instance of ProtobufAnnotation holding one tag value, with equality and hashing keyed on
 * that tag and the default int encoding.
 */
package cydalor;

public final class ProtoTagAnnotation implements ProtobufAnnotation {
  public final int tag;

  public ProtoTagAnnotation(int tag) {
    this.tag = tag;
  }

  @Override
  public Class annotationType() {
    return ProtobufAnnotation.class;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Any ProtobufAnnotation passes the instanceof check but is then cast to ProtoTagAnnotation,
    // so a different implementation raises ClassCastException instead of returning false.
    if (!(object instanceof ProtobufAnnotation)
        || this.tag != ((ProtoTagAnnotation) (ProtobufAnnotation) object).tag
        || !(IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Equal tags give equal hashes, and only the second XOR term changes with the tag.
    return (0x79AD669E ^ IntEncoding.DEFAULT.hashCode()) + (0x0DE0D66 ^ this.tag);
  }

  @Override
  public String toString() {
    return
        "@com.google.firebase.encoders.proto.Protobuf(tag="
            + this.tag
            + "intEncoding="
            + IntEncoding.DEFAULT
            + ")";
  }
}

/*
 * Builds a ProtoField in code: the tag and encoding come from the constructor, and annotationType
 * reports ProtoField so the value can stand in for a real annotation.
 */
package app.core;

import java.lang.annotation.Annotation;

public final class ProtoFieldValue implements ProtoField {
  private final int tag;
  private final FieldEncoding encoding;

  public ProtoFieldValue(int tag, FieldEncoding encoding) {
    this.tag = tag;
    this.encoding = encoding;
  }

  @Override
  public int tag() {
    return tag;
  }

  @Override
  public FieldEncoding intEncoding() {
    return encoding;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return ProtoField.class;
  }
}

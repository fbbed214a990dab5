/*
 * An annotation that holds a field's tag and its integer encoding, which is DEFAULT unless set.
 */
package app.core;

public @interface ProtoField {
  int tag();

  FieldEncoding intEncoding() default FieldEncoding.DEFAULT;
}

/*
 * A single-value enum that serves as ProtoField's default integer encoding.
 */
package app.core;

public enum FieldEncoding {
  DEFAULT
}

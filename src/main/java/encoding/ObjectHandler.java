/*
 * A callback interface that takes a type object and a parser object.
 */
package encoding;

public interface ObjectHandler {
  void handle(Object type, Object parser);
}

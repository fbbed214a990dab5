package app.tasks;

import java.util.Collections;
import java.util.Map;

public abstract class Helpers {
  public static String concatWithInt(String text, int value) {
    return text + value;
  }

  // TODO(issue 6): plainest compiling form
  public static Map<Class<?>, Object> propertyMap(Class<?> annotationType, Object value) {
    return Collections.singletonMap(annotationType, value);
  }

  public static Object fieldDescriptor(Map<Class<?>, Object> properties) {
    return properties;
  }

  public static ClassCastException newClassCastException(Object type) {
    return new ClassCastException(String.valueOf(type));
  }
}

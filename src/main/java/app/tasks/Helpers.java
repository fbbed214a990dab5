package app.tasks;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Helpers {
  public static String concatWithInt(String text, int value) {
    return text + value;
  }

  /** The map of annotation type to annotation that a field descriptor is built from. */
  public static Map<Class<? extends Annotation>, Annotation> propertyMap(Class<? extends Annotation> annotationType, Annotation value) {
    return Collections.singletonMap(annotationType, value);
  }

  /** A field descriptor: an unmodifiable copy of its properties. */
  public static Map<Class<? extends Annotation>, Annotation> fieldDescriptor(Map<Class<? extends Annotation>, Annotation> properties) {
    return Collections.unmodifiableMap(new HashMap<>(properties));
  }

  public static ClassCastException newClassCastException(Object type) {
    String name = type instanceof Class ? ((Class<?>) type).getName() : String.valueOf(type);
    return new ClassCastException("No encoder for type " + name);
  }
}

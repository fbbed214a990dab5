package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptor for the field tagged 1; handling an object always throws.
 */
public final class ThrowingRegistrarOne implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarOne INSTANCE = new ThrowingRegistrarOne();

    static {
        // Runs once at class load, and the built descriptor is discarded.
        Class<ProtoField> annotationType = ProtoField.class;
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType, new ProtoFieldValue(1, encoding)));
    }

    @Override
    public void handle(Object type, Object parser) {
        // Always throws, and parser is never used.
        throw Helpers.newClassCastException(type);
    }
}

/*
 * Builds descriptors for the tags 1 and 2 during class initialization without keeping them. The
 * shared instance throws whenever handle is called.
 */
package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptors for the fields tagged 1 and 2; handling an object always throws.
 */
public final class ThrowingRegistrarTwo implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarTwo INSTANCE = new ThrowingRegistrarTwo();

    static {
        // Both steps use ProtoField and the DEFAULT encoding and differ only in the tag number.
        Class<ProtoField> annotationType1 = ProtoField.class;
        FieldEncoding encoding1 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType1, new ProtoFieldValue(1, encoding1)));
        Class<ProtoField> annotationType2 = ProtoField.class;
        FieldEncoding encoding2 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType2, new ProtoFieldValue(2, encoding2)));
    }

    @Override
    public void handle(Object type, Object parser) {
        // Throws on every call, using an exception built from type.
        throw Helpers.newClassCastException(type);
    }
}

/*
 * During class initialization, builds descriptors for the tags 1 to 3 with the DEFAULT encoding
 * and keeps none of them. The shared instance's handle method refuses every object.
 */
package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptors for the fields tagged 1 to 3; handling an object always throws.
 */
public final class ThrowingRegistrarThree implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarThree INSTANCE = new ThrowingRegistrarThree();

    static {
        // The three steps differ only in the tag number passed to ProtoFieldValue.
        Class<ProtoField> annotationType1 = ProtoField.class;
        FieldEncoding encoding1 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType1, new ProtoFieldValue(1, encoding1)));
        Class<ProtoField> annotationType2 = ProtoField.class;
        FieldEncoding encoding2 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType2, new ProtoFieldValue(2, encoding2)));
        Class<ProtoField> annotationType3 = ProtoField.class;
        FieldEncoding encoding3 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType3, new ProtoFieldValue(3, encoding3)));
    }

    @Override
    public void handle(Object type, Object parser) {
        // Always throws, whatever the parser, using an exception built from type.
        throw Helpers.newClassCastException(type);
    }
}

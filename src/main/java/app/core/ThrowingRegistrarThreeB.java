/*
 * When the class is initialized, builds descriptors for the tags 1 to 3 with the DEFAULT encoding,
 * none of which is kept here. Its single shared instance throws on every handle call.
 */
package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptors for the fields tagged 1 to 3; handling an object always throws.
 */
public final class ThrowingRegistrarThreeB implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarThreeB INSTANCE = new ThrowingRegistrarThreeB();

    static {
        // The three steps differ only in the tag number given to ProtoFieldValue.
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
        // The thrown exception is built from type, and parser is never read.
        throw Helpers.newClassCastException(type);
    }
}

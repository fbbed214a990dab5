/*
 * Builds one field descriptor for each of the tags 1 through 4 during class initialization and
 * offers one shared instance. The results of the descriptor calls are not kept in this class, and
 * handle rejects every object it is given.
 */
package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptors for the fields tagged 1 to 4; handling an object always throws.
 */
public final class ThrowingRegistrarFour implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarFour INSTANCE = new ThrowingRegistrarFour();

    static {
        // Each descriptor pairs the ProtoField annotation type with the next tag number and the
        // DEFAULT encoding.
        Class<ProtoField> annotationType1 = ProtoField.class;
        FieldEncoding encoding1 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType1, new ProtoFieldValue(1, encoding1)));
        Class<ProtoField> annotationType2 = ProtoField.class;
        FieldEncoding encoding2 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType2, new ProtoFieldValue(2, encoding2)));
        Class<ProtoField> annotationType3 = ProtoField.class;
        FieldEncoding encoding3 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType3, new ProtoFieldValue(3, encoding3)));
        Class<ProtoField> annotationType4 = ProtoField.class;
        FieldEncoding encoding4 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType4, new ProtoFieldValue(4, encoding4)));
    }

    @Override
    public void handle(Object type, Object parser) {
        // Always throws, using an exception built from type, so no object is ever handled here.
        throw Helpers.newClassCastException(type);
    }
}

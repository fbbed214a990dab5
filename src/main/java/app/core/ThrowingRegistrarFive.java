/*
 * Builds one field descriptor for each of the tags 1 through 5 while the class is being
 * initialized. It then exposes a single shared instance whose handle method rejects every call.
 * The descriptors that are built are not stored in any field of this class, so the static block
 * matters only for what those helper calls do.
 */
package app.core;

import app.tasks.Helpers;
import encoding.ObjectHandler;

/**
 * Builds the descriptors for the fields tagged 1 to 5; handling an object always throws.
 */
public final class ThrowingRegistrarFive implements ObjectHandler {

    /** Singleton instance. */
    public static final ThrowingRegistrarFive INSTANCE = new ThrowingRegistrarFive();

    static {
        // Each step pairs the ProtoField annotation type with a tag number and the DEFAULT
        // encoding. Only the tag number changes from one step to the next, in order from 1 to 5.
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
        Class<ProtoField> annotationType5 = ProtoField.class;
        FieldEncoding encoding5 = FieldEncoding.DEFAULT;
        Helpers.fieldDescriptor(Helpers.propertyMap(annotationType5, new ProtoFieldValue(5, encoding5)));
    }

    @Override
    public void handle(Object type, Object parser) {
        // Every call throws the exception built from type, whatever parser is given, so this
        // handler must never be handed an object to process.
        throw Helpers.newClassCastException(type);
    }
}

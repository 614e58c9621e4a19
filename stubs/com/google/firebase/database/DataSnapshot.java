/* Part of the Firebase Realtime Database replacement (see FirebaseDatabase): a value read at a path. */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The children in the database's key order; none for a value or a missing path. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    /** Long, Double, String, Boolean, a Map for a node, or null where there is nothing. */
    public Object getValue() {
        return value;
    }

    /** The value as that type, or a node mapped onto a bean through its setters. */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        if (!(value instanceof Map)) {
            // Throws IllegalArgumentException here and below, where Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                String name = (String) child.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only setters are used; Firebase also fills public fields.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, convert(name, child.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map a node onto " + type.getName(), e);
        }
    }

    /**
     * Only widens numbers to double; Firebase also converts a Long for an int, long or Integer
     * setter, which here fails.
     */
    private static Object convert(String name, Object value, Class<?> type) {
        if ((type == double.class || type == Double.class) && value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (type.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException("Failed to convert " + name + " of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}

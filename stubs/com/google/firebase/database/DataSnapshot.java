/* Stand-in for the Firebase Realtime Database's DataSnapshot: the value at a path when it was read. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Object NO_VALUE = new Object();

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** A String, Long, Double, Boolean, a Map of them, or null where nothing is stored. */
    public Object getValue() {
        // A Map is returned even where Firebase would give a List for a node whose keys are mostly
        // integers counting from 0.
        return value;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object node = value;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(childRef, node, null);
    }

    /** The children by key, or by the ordered child's value (none, false, true, numbers, text, maps) then key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) key));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                if (orderBy != null) {
                    Object x = a.child(orderBy).value;
                    Object y = b.child(orderBy).value;
                    int order = Integer.compare(rank(x), rank(y));
                    if (order == 0 && x instanceof Number) {
                        order = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    } else if (order == 0 && (x instanceof String || x instanceof Boolean)) {
                        order = ((Comparable<Object>) x).compareTo(y);
                    }
                    if (order != 0) {
                        return order;
                    }
                }
                Integer i = number(a.getKey());
                Integer j = number(b.getKey());
                if (i != null && j != null) {
                    return i.compareTo(j);
                }
                return i != null ? -1 : j != null ? 1 : a.getKey().compareTo(b.getKey());
            }
        });
        return children;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    private static Integer number(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Fills a new T through its setters (setName or setname for the key name) or its fields,
     * turning numbers and booleans into the declared types and passing over keys it has no place
     * for.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            // A plain value is cast as stored, so reading a Long as Integer.class throws
            // ClassCastException, whereas Firebase converts between number types.
            return value == null ? null : type.cast(value);
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                String upper = Character.toUpperCase(key.charAt(0)) + key.substring(1);
                boolean set = false;
                for (Method method : type.getMethods()) {
                    if ((method.getName().equals("set" + upper) || method.getName().equals("set" + key))
                            && method.getParameterTypes().length == 1) {
                        Object converted = convert(entry.getValue(), method.getParameterTypes()[0]);
                        // A value of the wrong type is skipped and the member keeps its default,
                        // whereas Firebase throws a DatabaseException.
                        if (converted != NO_VALUE) {
                            method.invoke(object, converted);
                        }
                        set = true;
                        break;
                    }
                }
                for (Class<?> c = type; !set && c != null; c = c.getSuperclass()) {
                    try {
                        Field field = c.getDeclaredField(key);
                        Object converted = convert(entry.getValue(), field.getType());
                        if (converted != NO_VALUE) {
                            // Private fields are filled too, and @PropertyName is not looked at;
                            // Firebase uses only public fields and setters, renamed by that
                            // annotation.
                            field.setAccessible(true);
                            field.set(object, converted);
                        }
                        set = true;
                    } catch (NoSuchFieldException e) {
                        // a superclass may hold it
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot fill " + type.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        boolean number = value instanceof Number;
        if (type == String.class && !(value instanceof Map)) {
            return String.valueOf(value);
        } else if (number && (type == Integer.class || type == int.class)) {
            return ((Number) value).intValue();
        } else if (number && (type == Long.class || type == long.class)) {
            return ((Number) value).longValue();
        } else if (number && (type == Double.class || type == double.class)) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Boolean && (type == Boolean.class || type == boolean.class)) {
            return value;
        } else if (type.isInstance(value)) {
            return value;
        }
        return NO_VALUE;
    }
}

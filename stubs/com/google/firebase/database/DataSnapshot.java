// Stand-in for Firebase Realtime Database's DataSnapshot: one node of the local JSON tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        } else if (value instanceof List) {
            for (Object child : (List<?>) value) if (child != null) children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** Whole numbers come back as Long and others as Double, as the real database gives them. */
    public Object getValue() {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return ((Double) value).longValue();
        return value;
    }

    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Integer.class) return type.cast(n.intValue());
            if (type == Long.class) return type.cast(n.longValue());
            if (type == Double.class) return type.cast(n.doubleValue());
        }
        return type.cast(v);
    }
}

// Stand-in for the Play services ObjectWrapper: holds one object handed across the map's delegates.
package com.google.android.gms.dynamic;


public final class ObjectWrapper<T> implements IObjectWrapper {
    public final T value;

    public ObjectWrapper(T value) {
        this.value = value;
    }

    /** The object held by {@code wrapper}, or null for a null wrapper. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (!(wrapper instanceof ObjectWrapper)) {
            throw new IllegalArgumentException("Not an ObjectWrapper: " + wrapper);
        }
        return ((ObjectWrapper<T>) wrapper).value;
    }
}

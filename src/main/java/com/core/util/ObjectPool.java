/*
 * Keeps one reflection-backed pool per class in a static map, creating it on first request with
 * initial capacity 16.
 */
package com.core.util;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ReflectionPool;

/**
 * One shared pool per class, made on first request.
 */
public class ObjectPool<T> extends ReflectionPool<T> {
    private static final ObjectMap<Class<?>, ObjectPool<?>> pools = new ObjectMap<>();

    private ObjectPool(Class<T> type, int max) {
        super(type, 16, max);
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectPool<T> get(Class<T> type, int max) {
        ObjectPool<T> pool = (ObjectPool<T>) pools.get(type);
        // Later calls return the existing pool, so their max is ignored.
        if (pool == null)
            pools.put(type, pool = new ObjectPool<>(type, max));
        return pool;
    }
}

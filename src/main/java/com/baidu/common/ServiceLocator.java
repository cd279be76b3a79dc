package com.baidu.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an interface to the class that implements it. get() builds the implementation with its
 * no-argument constructor: once for a singleton registration, anew on every call otherwise.
 * reset() drops the built singletons and keeps the registrations.
 */
public class ServiceLocator {
    private static ServiceLocator instance;

    private final Map<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
    private final Map<Class<?>, Boolean> singletons = new HashMap<Class<?>, Boolean>();
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * A later registration of the same interface replaces the earlier one and its instance.
     */
    public synchronized <T> void register(Class<T> service, Class<? extends T> implementation,
            boolean singleton) {
        implementations.put(service, implementation);
        singletons.put(service, singleton);
        instances.remove(service);
    }

    /**
     * The implementation of service, or null when none is registered or it cannot be built.
     */
    public synchronized <T> T get(Class<T> service) {
        Object object = instances.get(service);
        if (object != null) {
            return service.cast(object);
        }
        Class<?> implementation = implementations.get(service);
        if (implementation == null) {
            return null;
        }
        try {
            object = implementation.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        if (Boolean.TRUE.equals(singletons.get(service))) {
            instances.put(service, object);
        }
        return service.cast(object);
    }

    public <T> T getService(Class<T> service) {
        return get(service);
    }

    public synchronized void reset() {
        instances.clear();
    }
}

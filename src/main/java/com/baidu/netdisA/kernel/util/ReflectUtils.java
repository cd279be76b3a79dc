/*
 * Thin wrappers over java.lang.reflect for reading and writing fields, invoking methods, and
 * checking the call stack. Checked reflection exceptions pass through to the caller. Generic
 * results are unchecked casts, so a wrong type shows up as a ClassCastException where the caller
 * assigns the value.
 */
package com.baidu.netdisA.kernel.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * getDeclaredField searches only clazz itself, not its superclasses. For a static field, the
     * argument passed to get is ignored.
     */
    public static <T> T getStaticField(Class<?> clazz, String name) throws IllegalAccessException,
            NoSuchFieldException {
        Field fld = clazz.getDeclaredField(name);
        fld.setAccessible(true);
        return (T) fld.get(clazz);
    }

    /**
     * getField finds only public fields, including inherited ones, so no accessibility change is
     * needed.
     */
    public static <T> T getPublicField(Object target, String name) throws IllegalAccessException,
            NoSuchFieldException {
        Field fld = target.getClass().getField(name);
        return (T) fld.get(target);
    }

    /**
     * Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException.
     */
    public static <T> T invokeMethod(Object target, Method method, Object... params) throws IllegalAccessException,
            InvocationTargetException {
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return (T) method.invoke(target, params);
    }

    /**
     * Public methods only, including inherited ones. argTypes must match the declared parameter
     * types exactly.
     */
    public static Method getPublicMethod(Object target, String methodName, Class<?>... argTypes)
            throws NoSuchMethodException {
        return target.getClass().getMethod(methodName, argTypes);
    }

    /**
     * Looks only at the runtime class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    public static void setField(Object target, String name, Object value) throws IllegalAccessException,
            NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * The field must be public and of an enum type. strVal must equal a constant's name exactly,
     * or Enum.valueOf throws IllegalArgumentException.
     */
    public static void setEnumField(Object target, String strVal, String fieldName) throws IllegalAccessException,
            NoSuchFieldException {
        Field extField = target.getClass().getField(fieldName);
        extField.setAccessible(true);
        extField.set(target, Enum.valueOf((Class<Enum>) extField.getType(), strVal));
    }

    /**
     * Uses the same lookup as setField, so the field must be declared on the runtime class itself.
     */
    public static <T> T getField(Object target, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field fileField = target.getClass().getDeclaredField(name);
        fileField.setAccessible(true);
        return (T) fileField.get(target);
    }

    /**
     * 检查methodName对应的函数是否已经从clazz中调用
     */
    public static final boolean isCalledFrom(Class clazz, String methodName) {
        boolean isCalledFrom = false;
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        for (StackTraceElement stackElem : stacks) {
            if (stackElem.getClassName().equals(clazz.getName())
                    && stackElem.getMethodName().equals(methodName)) {
                isCalledFrom = true;
                break;
            }
        }
        return isCalledFrom;
    }
}

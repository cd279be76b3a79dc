/*
 * Routes calls made on a dynamic proxy to a wrapped object, matching them by method name. The
 * constructor keeps only those public methods of the wrapped object's class whose name and
 * parameter types match a method of IFingerprintManagerProxy, keyed by name. invoke looks the
 * called method up by name and calls the match on the wrapped object, or returns null when none
 * was kept.
 */
package com.samsung.android.sdk.pass.support.__;

import com.samsung.android.sdk.pass.support.IFingerprintManagerProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class ___2
    implements InvocationHandler
{

    public ___2(Object target)
    {
        methodsByName = new HashMap();
        wrappedObject = target;
        Method proxyMethods[] = IFingerprintManagerProxy.class.getMethods();
        for (Method method : wrappedObject.getClass().getMethods())
        {
            String name = method.getName();
            // When several kept methods share a name, the one that comes later in getMethods'
            // order replaces the earlier one in the map.
            if (isDeclaredByProxy(proxyMethods, method))
                methodsByName.put(name, method);
        }

    }

    // True when the proxy interface declares a method with the same name and parameter types
    private static boolean isDeclaredByProxy(Method proxyMethods[], Method method)
    {
        String name = method.getName();
        Class paramTypes[] = method.getParameterTypes();
        for (Method candidate : proxyMethods)
        {
            if (candidate.getName().equals(name))
            {
                Class candidateTypes[] = candidate.getParameterTypes();
                if (paramTypes == null || candidateTypes == null)
                    return true;
                if (paramTypes.length == candidateTypes.length)
                {
                    int count = paramTypes.length;
                    boolean differs = false;
                    // Every position is compared, even after a mismatch. differs only records
                    // whether any pair was unequal, so (int, String) against (int, Object) differs
                    // at index 1.
                    for (int index = 0; index < count; index++)
                    {
                        if (!candidateTypes[index].equals(paramTypes[index]))
                            differs = true;
                    }
                    if (!differs)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object args[])
        throws IllegalAccessException, InvocationTargetException
    {
        String name = method.getName();
        Method target = (Method)methodsByName.get(name);
        // args are passed through as given, and an exception thrown by the target method arrives
        // wrapped in InvocationTargetException.
        if (target != null)
            return target.invoke(wrappedObject, args);
        else
            return null;
    }

    private Map methodsByName;
    private Object wrappedObject;
}

package com.samsung.android.sdk.pass.support.__;

import com.samsung.android.sdk.pass.support.IFingerprintManagerProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Invocation handler that forwards each call, by method name, to the wrapped object. It only does
 * this for public methods that IFingerprintManagerProxy also declares.
 */
final class ___2
    implements InvocationHandler
{

    public ___2(Object obj)
    {
        __ = new HashMap();
        ___5 = obj;
        Method amethod[] = IFingerprintManagerProxy.class.getMethods();
        Object obj1 = ___5;
        // Methods are keyed by name alone. Among overloads that match, the last one returned by
        // getMethods() wins.
        for (Method method : obj1.getClass().getMethods())
        {
            String s = method.getName();
            if (___5(amethod, method))
                __.put(s, method);
        }

    }

    // True when the proxy interface declares a method with the same name and parameter types
    private static boolean ___5(Method amethod[], Method method)
    {
        String s = method.getName();
        Class aclass[] = method.getParameterTypes();
        for (Method method1 : amethod)
        {
            if (method1.getName().equals(s))
            {
                Class aclass1[] = method1.getParameterTypes();
                if (aclass == null || aclass1 == null)
                    return true;
                if (aclass.length == aclass1.length)
                {
                    int k = aclass.length;
                    boolean flag = false;
                    for (int l = 0; l < k; l++)
                    {
                        // A single differing parameter type rules out this candidate. The outer
                        // loop then keeps checking other methods with the same name.
                        if (!aclass1[l].equals(aclass[l]))
                            flag = true;
                    }
                    if (!flag)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object aobj[])
        throws IllegalAccessException, InvocationTargetException
    {
        String s = method.getName();
        // A call whose name has no mapped method returns null instead of throwing. Exceptions from
        // the target arrive wrapped in InvocationTargetException.
        Method method1 = (Method)__.get(s);
        if (method1 != null)
            return method1.invoke(___5, aobj);
        else
            return null;
    }

    private Map __;
    private Object ___5;
}

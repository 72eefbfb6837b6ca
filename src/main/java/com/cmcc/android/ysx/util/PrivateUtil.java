/*
 * Calls a method by name through reflection, searching the object's class and then its
 * superclasses.
 */
package com.cmcc.android.ysx.util;

import java.lang.reflect.Method;

/**
 * Calls a method by name through reflection, private or inherited ones included.
 */
public class PrivateUtil {

    /**
     * Returns the method's result, or null when no such method exists or the call fails.
     */
    public static Object invoke(Object owner, String methodName, Class[] parameterTypes, Object[] args) {
        // Starts at the runtime class, so the most derived declaration with a matching signature
        // wins; a null owner throws NullPointerException.
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                // Lets private and protected methods be called.
                method.setAccessible(true);
                return method.invoke(owner, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}

/*
 * Calls a public static method found by class name and method name.
 */
package com.tencent.tp;

public class Reflect {
    /**
     * Calls the static method methodName of className and returns its result.
     */
    public static Object invoke(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        // getMethod finds only public methods, and errors thrown by the target arrive wrapped in
        // InvocationTargetException.
        return Class.forName(className).getMethod(methodName, types).invoke(null, args);
    }
}

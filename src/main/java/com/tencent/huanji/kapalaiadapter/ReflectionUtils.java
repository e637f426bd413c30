/*
 * Finds a public method by its name and argument compatibility, then invokes it on the target.
 */
package com.tencent.huanji.kapalaiadapter;

import java.lang.reflect.Method;

public class ReflectionUtils {
    /**
     * Calls the public method of target named name whose parameters accept args.
     */
    public static Object invokeMethod(Object target, String name, Object[] args) throws Exception {
        // getMethods includes inherited public methods, in no guaranteed order. With overloads,
        // the first compatible one found wins.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                // An exception thrown by the target method arrives wrapped in
                // InvocationTargetException.
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter, and a primitive parameter skips the check, so
            // a wrongly typed boxed value fails later inside invoke.
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}

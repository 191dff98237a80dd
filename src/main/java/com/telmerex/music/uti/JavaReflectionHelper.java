package com.telmerex.music.uti;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name, with the argument types taken from the arguments.
 */
public class JavaReflectionHelper {

    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(null, args);
    }

    public static boolean isInstance(Object object, Class<?> type) {
        return type.isInstance(object);
    }
}

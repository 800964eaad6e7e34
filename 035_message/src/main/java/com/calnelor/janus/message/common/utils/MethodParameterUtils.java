package com.calnelor.janus.message.common.utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 方法签名文本
 */
public class MethodParameterUtils {

    /**
     * 参数类型名，逗号分隔
     */
    public static String getMethodParameters(Method method) {
        return Arrays.stream(method.getParameterTypes()).map(Class::getName).collect(Collectors.joining(","));
    }

    public static String getMethodSignature(Method method) {
        return getMethodSignature(method.getName(), getMethodParameters(method));
    }

    public static String getMethodSignature(String methodName, String methodParameters) {
        return methodName + "(" + methodParameters + ")";
    }
}

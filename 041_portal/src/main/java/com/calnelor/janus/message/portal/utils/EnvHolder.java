/*
 * Holds the environment name per thread; child threads inherit the value at creation, an unset
 * thread reads an empty string, and destroy removes the entry again.
 */
package com.calnelor.janus.message.portal.utils;

public abstract class EnvHolder {
    private final static InheritableThreadLocal<String> HOLDER = new InheritableThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return "";
        }
    };

    public static String getEnv() {
        return HOLDER.get();
    }

    public static void setEnv(String env) {
        HOLDER.set(env);
    }

    public static void destroy() {
        HOLDER.remove();
    }
}

/*
 * Per-thread publish code in an InheritableThreadLocal; threads started afterwards inherit the
 * parent's value, the default is an empty string, and destroy drops the entry.
 */
package com.calnelor.janus.message.portal.utils;

public abstract class PubCodeHolder {
    private final static InheritableThreadLocal<String> HOLDER = new InheritableThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return "";
        }
    };

    public static String getPubCode() {
        return HOLDER.get();
    }

    public static void setPubCode(String pubCode) {
        HOLDER.set(pubCode);
    }

    public static void destroy() {
        HOLDER.remove();
    }
}

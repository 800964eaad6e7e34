/*
 * Keeps the current app key per thread in an InheritableThreadLocal: threads created later copy
 * their parent's value, get returns an empty string when unset, destroy clears it.
 */
package com.calnelor.janus.message.portal.utils;

public abstract class AppKeyHolder {
    private final static InheritableThreadLocal<String> HOLDER = new InheritableThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return "";
        }
    };

    public static String getAppKey() {
        return HOLDER.get();
    }

    public static void setAppKey(String appKey) {
        HOLDER.set(appKey);
    }

    public static void destroy() {
        HOLDER.remove();
    }
}

/*
 * Keeps the current user in a per-thread slot so code on the same thread can read it without
 * passing it along; set must come first, and remove clears the slot so a reused thread does not
 * see an earlier user.
 */
package com.calnelor.janus.commons.integration.user.utils;

import com.calnelor.janus.commons.integration.user.beans.UserInfo;

public class RequestUserContext {

    private static final ThreadLocal<UserInfo> userThreadLocal = new ThreadLocal<>();


    public static void set(UserInfo userVo) {
        userThreadLocal.set(userVo);
    }

    public static UserInfo get() {
        return userThreadLocal.get();
    }

    /**
     * Throws NullPointerException when no user was set on this thread; getDepartId behaves the
     * same.
     */
    public static String getCompanyId() {
        return userThreadLocal.get().getCompanyId();
    }

    public static String getDepartId() {
        return userThreadLocal.get().getDepartId();
    }

    public static void remove() {
        userThreadLocal.remove();
    }
}

// Stand-in for com.calnelor.xplatframework.spring.domain.UserInfoHolder from the company xplat framework jar: the caller's user info of the current thread.
package com.calnelor.xplatframework.spring.domain;

import org.springframework.stereotype.Component;

@Component
public class UserInfoHolder<T> {
    private final ThreadLocal<T> holder = new ThreadLocal<>();

    public T get() {
        return holder.get();
    }

    public void put(T userInfo) {
        holder.set(userInfo);
    }
}

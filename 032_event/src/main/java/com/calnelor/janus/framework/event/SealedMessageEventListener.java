/*
 * Marks a listener class with the request name it handles; runtime retention lets the bus read it
 * by reflection.
 */
package com.calnelor.janus.framework.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SealedMessageEventListener {
    String requestName();
}

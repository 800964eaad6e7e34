/*
 * A single-method type that names a message, so constants can be written as lambdas.
 */
package com.calnelor.janus.bi.entity.rep;

@FunctionalInterface
public interface MsgType {

    String getMsgName();
}

/*
 * Single-method message type, so a lambda can supply its name.
 */
package com.calnelor.janus.bi.rep;

@FunctionalInterface
public interface MsgType {

	String getMsgName();
}

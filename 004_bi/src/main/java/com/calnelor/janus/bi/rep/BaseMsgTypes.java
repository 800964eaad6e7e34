/*
 * Shared MsgType constants whose lambdas return the names success and fail.
 */
package com.calnelor.janus.bi.rep;

public interface BaseMsgTypes {

	MsgType SUCCESS = () -> "success";

	MsgType FAIL = () -> "fail";
}

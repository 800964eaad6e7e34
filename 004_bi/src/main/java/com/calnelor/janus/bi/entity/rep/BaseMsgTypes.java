/*
 * Shared success and fail message types, each a lambda returning its fixed name.
 */
package com.calnelor.janus.bi.entity.rep;

public interface BaseMsgTypes {

    MsgType SUCCESS = () -> "success";
    MsgType FAIL = () -> "fail";
}

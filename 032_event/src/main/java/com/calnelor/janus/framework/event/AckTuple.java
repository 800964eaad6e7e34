/*
 * Immutable pair of an acknowledgement status and message returned by event listeners; toString
 * renders it as "(status, message)", e.g. "(true, 处理成功)".
 */
package com.calnelor.janus.framework.event;

public class AckTuple<A, B> {

    public final A status;
    public final B message;

    public AckTuple(A status, B message) {
        this.status = status;
        this.message = message;
    }

    public String toString() {
        return "(" + status + ", " + message + ")";
    }

    public A getStatus() {
        return status;
    }

    public B getMessage() {
        return message;
    }

}

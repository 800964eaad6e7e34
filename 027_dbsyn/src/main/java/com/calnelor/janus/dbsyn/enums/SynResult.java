/*
 * Outcome of one sync attempt: no data, success or failure.
 */
package com.calnelor.janus.dbsyn.enums;

/**
 * 同步结果
 */
public enum SynResult {
    NO_DATA,
    SUCCESS,
    FAILED
}

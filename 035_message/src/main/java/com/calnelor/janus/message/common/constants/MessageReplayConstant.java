/*
 * Tuning limits, wait times and a key name for message replay, held as compile-time int and String
 * constants.
 */
package com.calnelor.janus.message.common.constants;

public class MessageReplayConstant {

    public static final int MYSQL_QUERY_LIMIT = 400;

    public static final int MYSQL_MESSAGSID_LIMIT = 5000;

    public static final int REDIS_QUERY_LIMIT = 50;

    /**
     * Both this and the next value are 1000 * 60 = 60000; the one after is 1000 * 60 * 120 =
     * 7200000, which still fits in an int.
     */
    public static final int SLEEP_TIME_ON_NO_TASK = 1000 * 60;

    public static final int EXPIRE_TIME_SIZE = 1000 * 60;

    public static final int REDIS_EXPIRE_TIME_SIZE = 1000 * 60 * 120;

    public static final String KEY_SEND_ERROR_REPLAY = "sendErrReplay";



}

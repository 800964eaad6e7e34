package com.calnelor.janus.message.common.utils;

/**
 * 回放任务修改 (ModifyMessageReplayTask) 用的线程池: 与 replay 线程池同一个
 */
public class MessasageReplayThreadPoolUtils {

    public static void execute(Runnable task) {
        ThreadPoolReplayUtils.execute(task);
    }
}

package com.calnelor.janus.message.core.schedule;

import java.util.Map;

/**
 * 任务接口
 */
public interface TaskExecutable {

    /**
     * This must equal the name of executeTask below, so renaming one means renaming the other.
     */
    String METHOD_NAME = "executeTask";

    /**
     * 执行定时任务
     *
     * @param variables 参数
     */
    void executeTask(Map<?, ?> variables);

}

package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageReplayMiddleTask;

/**
 * <p>
 * 消息重放
 * 服务类
 * </p>
 *

 */
public interface IMessageReplayMiddleTaskService extends IService<MessageReplayMiddleTask> {


}

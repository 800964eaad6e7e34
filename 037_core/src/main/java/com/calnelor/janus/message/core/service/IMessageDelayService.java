/*
 * Declares the MessageDelay service with two asyncSave overloads. The second adds a thirdId
 * between appKey and messageId, and the first omits it.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageDelay;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IMessageDelayService extends IService<MessageDelay> {

    void asyncSave(String messageKey, String appKey, Long messageId, String content);

    void asyncSave(String messageKey, String appKey, String thirdId, Long messageId, String content);

}

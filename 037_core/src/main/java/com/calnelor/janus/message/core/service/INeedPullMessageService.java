package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.NeedPullMessage;

/**
 * <p>
 * 服务类
 * </p>
 *

 */
public interface INeedPullMessageService extends IService<NeedPullMessage> {

}

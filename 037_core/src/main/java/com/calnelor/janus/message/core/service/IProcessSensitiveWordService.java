package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ProcessSensitiveWord;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessSensitiveWordService extends IService<ProcessSensitiveWord> {

}

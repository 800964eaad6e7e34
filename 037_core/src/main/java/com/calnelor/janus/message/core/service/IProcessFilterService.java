/*
 * Declares the ProcessFilter service, adding one void removal keyed by a process set id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ProcessFilter;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessFilterService extends IService<ProcessFilter> {

    void removeByProcessSetId(String processSetId);
}

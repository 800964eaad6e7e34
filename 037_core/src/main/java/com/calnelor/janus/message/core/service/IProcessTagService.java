/*
 * MyBatis-Plus CRUD service for ProcessTag records, plus a removal keyed by process set id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ProcessTag;

public interface IProcessTagService extends IService<ProcessTag> {

    void removeByProcessSetId(String processSetId);
}

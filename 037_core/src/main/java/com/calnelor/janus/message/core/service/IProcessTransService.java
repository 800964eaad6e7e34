/*
 * MyBatis-Plus CRUD service for ProcessTrans records, plus a removal keyed by process set id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ProcessTrans;

public interface IProcessTransService extends IService<ProcessTrans> {

    void removeByProcessSetId(String processSetId);

}

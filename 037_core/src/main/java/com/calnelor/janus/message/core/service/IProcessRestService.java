/*
 * Declares the ProcessRest service over MyBatis-Plus IService, adding one paged find filtered by a
 * ProcessRestDTO and returning PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessRestService extends IService<ProcessRest> {

    PageUtils find(QueryPage queryPage, ProcessRestDTO queryPageDTO);
}

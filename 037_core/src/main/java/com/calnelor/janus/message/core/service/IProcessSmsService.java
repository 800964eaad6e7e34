/*
 * Declares the ProcessSms service over MyBatis-Plus IService, adding one paged find filtered by a
 * ProcessSmsDTO and returning PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessSmsService extends IService<ProcessSms> {

    PageUtils find(QueryPage queryPage, ProcessSmsDTO queryPageDTO);

}

/*
 * Declares the ProcessEmail service over MyBatis-Plus IService, adding one paged find filtered by
 * a ProcessEmailDTO and returning PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * <p>
 * 服务类
 * </p>
 *

 */
public interface IProcessEmailService extends IService<ProcessEmail> {
    PageUtils find(QueryPage queryPage, ProcessEmailDTO queryPageDTO);
}

package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.LogQueryDto;
import com.calnelor.janus.message.entity.SysLog;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 系统日志
 */
public interface ISysLogService extends IService<SysLog> {

    /**
     * 查询日志
     * @param pageQuery
     * @param logQueryDto
     * @return
     */
    PageUtils queryPage(QueryPage pageQuery, LogQueryDto logQueryDto);

}

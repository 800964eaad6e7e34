/*
 * Returns a page of operation log rows, newest first. Each text criterion is added as a substring
 * match only when the query supplies it. A created-time range is applied only when both ends are
 * given.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.LogQueryDto;
import com.calnelor.janus.message.core.service.ISysLogService;
import com.calnelor.janus.message.entity.SysLog;
import com.calnelor.janus.message.mapper.SysLogMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SysLogServiceImpl extends ServiceImpl<SysLogMapper, SysLog> implements ISysLogService {

  @Override
  public PageUtils queryPage(QueryPage queryPage, LogQueryDto queryDto) {
    IPage<SysLog> page = this.page(queryPage.getPageDTO(),
        new QueryWrapper<SysLog>().like(StringUtils.isNotBlank(queryDto.getCreator()), "creator", queryDto.getCreator())
            .like(queryDto.getMethod()!= null, "method", queryDto.getMethod())
            .like(StringUtils.isNotBlank(queryDto.getOperation()), "operation", queryDto.getOperation())
            .like(StringUtils.isNotBlank(queryDto.getParams()), "params", queryDto.getParams())
            .like(StringUtils.isNotBlank(queryDto.getMenu()), "menu", queryDto.getMenu())
            .like(StringUtils.isNotBlank(queryDto.getButton()), "button", queryDto.getButton())
            .between(StringUtils.isNotBlank(queryDto.getCreatedTimeStart()) && StringUtils.isNotBlank(queryDto.getCreatedTimeEnd()), "created_time", queryDto.getCreatedTimeStart(), queryDto.getCreatedTimeEnd())
            .orderByDesc("created_time")
    );

    return new PageUtils(page);
  }
}

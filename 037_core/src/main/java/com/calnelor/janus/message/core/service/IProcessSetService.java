/*
 * Declares the ProcessSet service: a list of valid sets, a paged find by ProcessSetDTO, and
 * findById taking a String id. findById sits alongside the getById that IService already provides.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessSetService extends IService<ProcessSet> {

    List<ProcessSet> findValid();

    PageUtils find(QueryPage queryPage, ProcessSetDTO queryPageDTO);

    ProcessSet findById(String processSetId);
}

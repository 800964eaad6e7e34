/*
 * Declares the ProcessSmsMobile service: a no-argument refreshCache, valid rows and a paged find.
 * It also declares two String mobile number lists per process set id, getReceiverMobileNos and
 * findReceiverMobileNos, which share the same signature.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessSmsMobileService extends IService<ProcessSmsMobile> {

    void refreshCache();

    List<ProcessSmsMobile> queryAllValid();

    List<String> getReceiverMobileNos(String processSetId);

    List<String> findReceiverMobileNos(String processSetId);

    PageUtils find(QueryPage queryPage, ProcessSmsMobileDTO queryPageDTO);
}

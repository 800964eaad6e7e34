/*
 * Declares the ProcessEmailReceiver service: a no-argument refreshCache, valid rows and a paged
 * find. It also declares two String email lists per process set id, getReceiverEmails and
 * findReceiverEmails, which share the same signature.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessEmailReceiverService extends IService<ProcessEmailReceiver> {

    void refreshCache();

    List<ProcessEmailReceiver> queryAllValid();

    List<String> getReceiverEmails(String processSetId);

    List<String> findReceiverEmails(String processSetId);

    PageUtils find(QueryPage queryPage, ProcessEmailReceiverDTO queryPageDTO);
}

/*
 * Declares the MessageTrace service. It covers a batch insert, paged queries, and traces by a Long
 * message id grouped into a String-keyed map or by thirdId as a flat list. It also covers a table
 * lookup by name, filtering of message ids by subAppKey, and message content retrieval.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IMessageTraceService extends IService<MessageTrace> {

    void addBatch(List<MessageTrace> messageTraceList);

    PageUtils queryPage(QueryPage queryPage, QMessageTraceDTO queryPageDTO);

    Map<String, List<MessageTrace>> traceByMessageId(Long messageId);

    List<MessageTrace> traceByThirdId(String thirdId);

    List<String> queryTable(String tableName);

    /**
     * Returns Long ids for the given ids and subAppKey, so callers can compare the result with
     * their input list.
     */
    List<Long> findByMessageIdsAndSubAppKey(List<Long> messageIds, String subAppKey);

    Result queryMessageContent(QueryMessageDTO query);

}

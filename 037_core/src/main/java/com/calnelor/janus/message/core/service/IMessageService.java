/*
 * Declares the Message service. It covers a batch insert that takes MbMessage rather than the
 * Message entity, paged queries, message content lookup and a lookup by id within a created-date
 * range. It also covers a String key and value cache pair. The content lookup declares the checked
 * ParseException, so callers must handle or rethrow it.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.dto.MbMessage;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.uitls.PageUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IMessageService extends IService<Message> {

    void addBatch(List<MbMessage> messageList);

    PageUtils queryPage(QueryPage queryPage, QMessageDTO queryPageDTO);

    /**
     * 查看消息内容
     *
     * @param queryMessage
     * @return
     */
    Result queryMessageContent(QueryMessageDTO queryMessage) throws ParseException;

    /**
     * messageId is a String here, while IMessageTraceService takes message ids as Long.
     */
    Message findByIdAndCreatedDateBetween(String messageId, Date createdDateStart, Date createdDateEnd);

    /**
     * Takes a String key and value. getOssKeyFromCache below takes the same kind of key and
     * returns a String.
     */
    void putToCache(String key, String value);

    String getOssKeyFromCache(String key);
}

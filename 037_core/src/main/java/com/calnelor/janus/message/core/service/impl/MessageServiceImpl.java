/*
 * Serves message records: a paged search over the message table, lookup of one message by id
 * within a time window, and reading full message content from OSS storage. Each table row carries
 * an ossKey that points at a stored list of messages. queryMessageContent resolves that key
 * through LocalExpireCache first and apolloOssServe second, then picks the matching message out of
 * the list. A static bounded map shared by every instance lets callers store an id-to-ossKey pair
 * and take it back once.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.apollo.core.utils.DateFormatUtil;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.core.cache.LocalExpireCache;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.core.utils.MaxSizeHashMap;
import com.calnelor.janus.message.dao.MessageDao;
import com.calnelor.janus.message.dto.MbMessage;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.mapper.MessageMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, Message> implements IMessageService {

    private static final Logger log = LoggerFactory.getLogger(MessageServiceImpl.class);

    /**
     * 以ID为索引在内存中缓存oss的key（有最大容量限制），查询ossKey后立即删除
     */
    private static final MaxSizeHashMap<String, String> ID_2_OSS_KEY = new MaxSizeHashMap<>(50000);

   @Autowired
   private MessageDao messageDao;

   @Autowired
   private ApolloOssServe apolloOssServe;

    @Override
    public void addBatch(List<MbMessage> mbMessageList) {
        messageDao.addBatch(mbMessageList);
    }

    @Override
    public PageUtils queryPage(QueryPage queryPage, QMessageDTO query) {
        // When either bound is missing, both are replaced, so a half-filled range is discarded and
        // the search covers the current day from 00:00:00 through 23:59:59.
        if(query.getStart() == null || query.getEnd()==null){
            String currDay = DateFormatUtil.formatDate(new Date(),"yyyy-MM-dd");
            try {
                query.setStart(DateFormatUtil.str2Date(currDay+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
                query.setEnd(DateFormatUtil.str2Date(currDay+ " 23:59:59","yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Each conditional eq adds its filter only when its first argument is true, so blank or
        // null criteria are dropped rather than matched; the created_time range is always applied
        // and the newest rows come first.
        IPage<Message> page = this.page(queryPage.getPageDTO(),new QueryWrapper<Message>()
                .eq(StringUtils.isNotBlank(query.getPubAppKey()),"pub_app_key",query.getPubAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()),"pub_code",query.getPubCode())
                .eq(StringUtils.isNotBlank(query.getUniqueId()), "unique_id", query.getUniqueId())
                .eq(query.getIsPlayMessage() != null, "is_play_message", query.getIsPlayMessage())
                .eq(query.getMessageId() != null, "id", query.getMessageId())
                .eq(StringUtils.isNotBlank(query.getSourceMessageId()), "source_message_id", query.getSourceMessageId())
                .between("created_time",query.getStart(),query.getEnd())
                .orderByDesc("created_time"));
        return new PageUtils(page);
    }

    /**
     * oss查询
     * @param queryMessageDTO
     * @return
     */
    @Override
    public Result<Message> queryMessageContent(QueryMessageDTO queryMessageDTO) throws ParseException {
        QueryWrapper<Message> messageQueryWrapper = new QueryWrapper();

        messageQueryWrapper.eq("id", queryMessageDTO.getMessageId());
        // The row is searched across the whole calendar day of the supplied createdTime, so that
        // value only needs to fall on the same day as the message.
        messageQueryWrapper.between("created_time",
                DateFormatUtil.str2Date(DateFormatUtil.formatDate(queryMessageDTO.getCreatedTime(), "yyyy-MM-dd")+ " 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                DateFormatUtil.str2Date(DateFormatUtil.formatDate(queryMessageDTO.getCreatedTime(), "yyyy-MM-dd")+ " 23:59:59", "yyyy-MM-dd HH:mm:ss"));

        List<Message> messages = this.list(messageQueryWrapper);
        if(CollectionUtils.isEmpty(messages)){
            return Result.serverError("查詢不到消息！");
        }
        Message message = messages.get(0);
        String ossKey = message.getOssKey();
        Long id = message.getId();
        // One OSS object holds a list of messages under a single key; a non-empty cached list is
        // reused, otherwise the list is fetched by the same key.
        List<Message> ossMessages = (List<Message>) LocalExpireCache.get(ossKey);
        if(CollectionUtils.isEmpty(ossMessages)) {
            ossMessages = apolloOssServe.fetch4oss(ossKey);
        }

        // The result is the copy from the OSS list rather than the table row, with ossKey set back
        // from the row; if no element has this id, get() throws NoSuchElementException.
        message = ossMessages.stream().filter(e-> e.getId().equals(id)).findFirst().get();
        message.setOssKey(ossKey);
        return Result.ok(message);
    }

    /**
     * 根据id和时间范围查询消息
     * @param id
     * @param start
     * @param end
     * @return
     */
    @Override
    public Message findByIdAndCreatedDateBetween(String id, Date start, Date end) {
        // Any exception is logged with the id and turned into null, so a null result can mean
        // either no row in the range or a failed lookup.
        try {
            QueryWrapper<Message> messageQueryWrapper = new QueryWrapper();
            messageQueryWrapper.eq("id", id);
            messageQueryWrapper.between("created_time", start, end);

            StopWatch stopWatch = new StopWatch();
            stopWatch.start();

            List<Message> messages = this.list(messageQueryWrapper);
            stopWatch.stop();
            log.debug("Elapsed: {}ms", stopWatch.getTotalTimeMillis());

            return CollectionUtils.isNotEmpty(messages) ? messages.get(0) : null;
        } catch(Exception ex) {
            log.error("Failed_to_find_message_by_id: {}", id);
            return null;
        }
    }

    @Override
    public void putToCache(String id, String ossKey) {
        // Putting the same id again replaces its earlier key.
        ID_2_OSS_KEY.put(id, ossKey);
    }

    @Override
    public String getOssKeyFromCache(String id) {
        // The entry is removed as it is read, so a second call for the same id no longer finds it.
        return ID_2_OSS_KEY.remove(id);
    }

}

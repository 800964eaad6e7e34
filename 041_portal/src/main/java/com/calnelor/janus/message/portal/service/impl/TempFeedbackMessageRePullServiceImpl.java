/*
 * Moves temporary feedback records that stayed unacknowledged past a configured interval into the
 * need-pull table, inside one transaction. It selects at most 1000 of the oldest records by
 * modified time, deletes them by id and inserts copies stamped with the current time. It then logs
 * the affected subscriber apps and raises a per-app Redis counter by the number of records moved
 * for that app.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.TempFeedbackMessageServiceImpl;
import com.calnelor.janus.message.entity.NeedPullMessage;
import com.calnelor.janus.message.entity.TempFeedbackMessage;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.NeedPullMessageMapper;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.service.TempFeedbackMessageRePullService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息临时回执推送再拉取实现类
 **/
@Service
public class TempFeedbackMessageRePullServiceImpl implements
    TempFeedbackMessageRePullService {

  private static final Logger log = LoggerFactory.getLogger(TempFeedbackMessageRePullServiceImpl.class);

  @Autowired
  private TempFeedbackMessageServiceImpl feedbackMessageService;

  @Autowired
  private NeedPullMessageMapper pullMessageMapper;

  @Override
  @Transactional
  public void rePullMessageNotFeedBack() {
    //获取当前时间
    Date now = new Date();

    //获取修改时间小于当前时间的阈值参数
    long minutes = ThresholdConfigCache.getValue("re_pull_not_feedback_interval", 10L);

    //将分钟转成秒
    int seconds = (int) (-minutes * 60);

    //将当前时间，限定秒数
    Date lastTime = DateTimeUtils.addSeconds(now, seconds);

    //limit 0,1000 为限制大小取值
    QueryWrapper<TempFeedbackMessage> queryWrapper = new QueryWrapper<>();
    // le is inclusive, so a record modified exactly at lastTime is also picked up.
    queryWrapper.le("modified_time", lastTime);
    // Ascending order plus the limit takes the oldest records first; a larger backlog drains over
    // later runs, 1000 at a time.
    queryWrapper.orderByAsc("modified_time");
    queryWrapper.last(" limit 0,1000 ");

    //查询根据比（修改时间，升序排序，查询顶部1000法）作为标准
    List<TempFeedbackMessage> feedbackMessages = feedbackMessageService.list(queryWrapper);
    if (CollectionUtils.isNotEmpty(feedbackMessages)) {

      List<NeedPullMessage> pullMessages = new ArrayList<>();
      List<String> ids = new ArrayList<>();

      //库大小缓存
      Map<String, Integer> map = new HashMap<>();

      Map<String, String> remindMap = new HashMap<>();
      for (TempFeedbackMessage feedbackMessage : feedbackMessages) {

        //标记的id，签收订阅
        ids.add(feedbackMessage.getId());
        //拷贝的TempFeedBack需要的信息
        NeedPullMessage pullMessage = (NeedPullMessage) XBeanUtils
            .copyBeanNoException(feedbackMessage, NeedPullMessage.class);
        // The copies carry the current time in both timestamps, not the times from the feedback
        // record.
        pullMessage.setCreatedTime(now);
        pullMessage.setModifiedTime(now);
        pullMessages.add(pullMessage);

        //返回key值
        String dbSizeKey = KafkaRedisKey.getDbSizeKey(feedbackMessage.getSubAppKey());
        // Counts records per derived key; for example, three records for one subscriber app give
        // that key a count of 3.
        Integer dbSizeValue = map.get(dbSizeKey);
        if (dbSizeValue == null) {
          dbSizeValue = 1;
        } else {
          ++dbSizeValue;
        }
        map.put(dbSizeKey, dbSizeValue);
        // Used only as a set of distinct subscriber app keys for the log line below.
        remindMap.put(feedbackMessage.getSubAppKey(), feedbackMessage.getSubAppKey());

      }
      if (CollectionUtils.isNotEmpty(pullMessages)) {
        // Both writes run in this method's transaction, so when it is called through Spring's
        // transactional proxy, an exception from addBatch rolls back the removal.
        feedbackMessageService.removeByIds(ids);
        pullMessageMapper.addBatch(pullMessages);

        String errorMess =
            "\u6d88\u8d39\u8005\u5e94\u7528[" + String.join(",", remindMap.keySet()) + "]\u62c9\u53d6kafka\u6d88\u606f\u540e\u8d85\u8fc7[" + minutes + "]\u5206\u949f\u672aack\n";
        log.error(errorMess);

        for (String subAppKey : map.keySet()) {
          // Each key is incremented once by its batch total rather than once per record.
          XRedisCacheUtil.StringOps.incrBy(subAppKey, map.get(subAppKey).intValue());
        }
      }
    }
  }
}

/*
 * Looks up which subscriber app keys subscribe to a publisher app key's message code, using
 * SubTagLocalCache. It returns null when there is no subscriber and a fresh map otherwise. A
 * private helper evaluates a JSON message against tag filters through the Shooter engine.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.jayway.jsonpath.JsonPath;
import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.portal.dto.RQPubMessageDTO;
import com.calnelor.janus.shooter.core.Shooter;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SUB_APP检索订阅者
 **/
@Service
public class SubTagService {

  private static final Logger log = LoggerFactory.getLogger(SubTagService.class);

  @Autowired
  private SubTagLocalCache subTagLocalCache;

  @Autowired
  private PubLocalCache pubLocalCache;

  public Map<String, List<RQPubMessageDTO>> getSubTag(String pubCode, ResponseMessage responseMessage) {
    //根据消息中心使用的appKey和消息编码查询订阅该消息的订阅房的appKey集合
    Set<String> appKeysOfSub = subTagLocalCache.getSubAppKey(responseMessage.getPubAppKey(), pubCode);

    //如果订阅的该消息的订阅方集合为空，返回为空
    if (CollectionUtils.isEmpty(appKeysOfSub)) {
      // Returning null rather than an empty map means callers must null-check to tell apart the
      // case where nobody subscribes.
      log.warn("message not found sub tag ,pub-code-{} ", pubCode);
      return null;
    }

    //根据消息中心使用者的appKey和消息编码查询消息中心推送的消息具体内容
    pubLocalCache.get(responseMessage.getPubAppKey(), pubCode);
    Map<String, List<RQPubMessageDTO>> tmp = new HashMap<>();
    appKeysOfSub.forEach(appKeyOfSub -> {
      System.out.println(appKeyOfSub);
    });
    return tmp;
  }

  public boolean checkHasComplexFilter(String pubCode) {
    return false;
  }

  /**
   * The content string is parsed as JSON by JsonPath, and the filters are set on a new
   * ShooterTarget; the boolean comes from Shooter.filter on that parsed document.
   */
  private boolean execute(String content, List<TagFilter> filters) {
    ShooterTarget target = new ShooterTarget();
    target.setFilters(filters);
    Shooter shooter = new Shooter(target, "");
    return shooter.filter(JsonPath.parse(content));
  }

}

/*
 * Holds threshold settings in process as code-to-long pairs, with named codes and fallback
 * defaults for the values that callers look up. set replaces the whole map with a list of
 * ThresholdConfig rows, and getValue reads from it, falling back to 0 or to a given default. The
 * four alert thresholds form the default warning config of a publish template:
 * getPubDefaulThresholdConfigs serializes them, and verificationThreshold fills them in or checks
 * a submitted config against them.
 */
package com.calnelor.janus.message.localCache;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.admin.PubModifyDTO;
import com.calnelor.janus.message.dto.ThresholdConfigDTO;
import com.calnelor.janus.message.entity.ThresholdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 阈值配置本地缓存
 *
 */
@Component
public class ThresholdConfigCache {

    private static final Logger log = LoggerFactory.getLogger(ThresholdConfigCache.class);

    /** 消息重放发送限制 */
    public static final String REPLAY_SEND_MESSAGS_LIMIT = "replay_send_messags_limit";

    public static final long REPLAY_SEND_MESSAGS_LIMIT_DEFUALT = 1000L;

    /** 从DB拉取消息大小限制 */
    public static final String PULL_MESSAGE_SIZE_ON_DB_LIMIT = "pull_message_size_on_db_limit";

    public static final long PULL_MESSAGE_SIZE_ON_DB_LIMIT_DEFUALT = 20000L;

    /** 从kafka拉取消息分页大小 */
    public static final String PULL_KAFKA_MESSAGE_PAGE_SIZE = "pull_kafka_message_page_size";

    public static final long PULL_KAFKA_MESSAGE_PAGE_SIZE_DEFUALT = 20L;

    /** 从redis拉取消息大小限制 */
    public static final String PULL_MESSAGE_SIZE_ON_REDIS_LIMIT = "pull_message_size_on_redis_limit";

    public static final long PULL_MESSAGE_SIZE_ON_REDIS_LIMIT_DEFUALT = 200L;

    /** 推送redis批量大小 */
    public static final String PUSH_REDIS_PAGE_SIZE = "push_redis_page_size";

    public static final long PUSH_REDIS_PAGE_SIZE_DEFUALT = 15L;

    /** 消费者从redis拉取消息数据 */
    public static final String CONSUMER_PULL_REDIS_PAGE_SIZE = "consumer_pull_redis_page_size";

    public static final long CONSUMER_PULL_REDIS_PAGE_SIZE_DEFUALT = 15L;

    /** 从kafka拉取消息时间间隔 */
    public static final String PULL_KAFKA_MESSAGE_INTERVAL = "pull_kafka_message_interval";

    public static final long PULL_KAFKA_MESSAGE_INTERVAL_DEFUALT = 5_000L;

    /** 推送redis间隔时间 */
    public static final String PUSH_REDIS_MESSAGE_INTERVAL = "push_redis_message_interval";

    public static final long PUSH_REDIS_MESSAGE_INTERVAL_DEFUALT = 5_000L;

    /** 未回执时重新拉取redis中消息的间隔 */
    public static final String RE_PULL_NOT_FEEDBACK_INTERVAL = "re_pull_not_feedback_interval";

    /**
     * The unit of this value is not stated here; callers decide how to use the 10.
     */
    public static final long RE_PULL_NOT_FEEDBACK_INTERVAL_DEFUALT = 10L;

    /** 消息积压量上限(条数) */
    public static final String OVER_STOCK_QUANTITY_LIMIT = "over_stock_quantity_limit";

    public static final long OVER_STOCK_QUANTITY_LIMIT_DEFUALT = 120L;

    /** 消息积压率上限(百分比) */
    public static final String OVER_STOCK_RATIO_LIMIT = "over_stock_ratio_limit";

    public static final long OVER_STOCK_RATIO_LIMIT_DEFUALT = 100L;

    /** 消息回执率下限(百分比) */
    public static final String ACK_RATIO_LIMIT = "ack_ratio_limit";

    public static final long ACK_RATIO_LIMIT_DEFUALT = 0L;

    /** 消息积压时间范围(分钟) */
    public static final String OVER_STOCK_TIME_RANGE = "OVER_STOCK_TIME_RANGE";

    public static final long OVER_STOCK_TIME_RANGE_DEFUALT = 5L;

    /** 消息积压统计的延迟时间 */
    public static final String OVER_STOCK_DELAY_TIME = "OVER_STOCK_DELAY_TIME";

    public static final long OVER_STOCK_DELAY_TIME_DEFUALT = 20L;

    /** 获取不到消息时的等待 */
    public static final String EMPTY_WAIT_TIMES = "empty_wait_times";

    public static final long EMPTY_WAIT_TIMES_DEFUALT = 1L;

    /**  消息积压统计保留天数 */
    public static final String OVER_STOCK_STATISTICS_STAY_DAYS = "OVER_STOCK_STATISTICS_STAY_DAYS";

    /**  消息追踪查询天数限制 */
    public static final String MESSAGE_TRACE_QUERY_DAY_LIMIT = "message_trace_query_day_limit";

    public static final long MESSAGE_TRACE_QUERY_DAY_LIMIT_DEFUALT = 1;

    /**  消息大小上限 */
    public static final String MSG_MAX_SIZE_LIMIT = "msg_max_size_limit";

    public static final long MSG_MAX_SIZE_LIMIT_DEFUALT = 1;

    /**
     * Static and shared by every caller in the process, and filled only through set;
     * ConcurrentHashMap rejects null keys and values.
     */
    public static final Map<String, Long> thresholdConfigMap = new ConcurrentHashMap<>();

    /**
     * A missing code yields 0, so callers cannot tell an absent entry from a stored 0.
     */
    public static Long getValue(String thresholdCode) {

        return thresholdConfigMap.get(thresholdCode) == null ? Long.valueOf(0L) : thresholdConfigMap.get(thresholdCode);
    }

    /**
     * For example, getValue(OVER_STOCK_TIME_RANGE, 5) returns 5 while the map has no such code,
     * and returns the stored value otherwise.
     */
    public static Long getValue(String thresholdCode, long defaultValue) {

        return thresholdConfigMap.get(thresholdCode) == null ? Long.valueOf(defaultValue)
                : thresholdConfigMap.get(thresholdCode);
    }

    /**
     * Clearing and refilling are two separate steps, so a reader running at the same time may see
     * missing codes and fall back to defaults; a null or empty list leaves the map empty.
     */
    public static void set(List<ThresholdConfig> thresholdConfigs) {

        thresholdConfigMap.clear();

        if (CollectionUtils.isNotEmpty(thresholdConfigs)) {
            for (ThresholdConfig thresholdConfig : thresholdConfigs) {
                // With duplicate codes the later row wins; a row with a null code or value makes
                // put throw NullPointerException, leaving the map only partly filled.
                thresholdConfigMap.put(thresholdConfig.getCode(), thresholdConfig.getValue());
            }
        }
    }

    /**
     * 获取消息模板告警阈值默认配置
     *
     * @return 阈值配置JSON
     */
    public static String getPubDefaulThresholdConfigs() {

        // Exactly four entries are built, which is the count verificationThreshold requires of a
        // submitted config.
        List<ThresholdConfigDTO> thresholdConfigs = new ArrayList<>();

        ThresholdConfigDTO timeRange = new ThresholdConfigDTO();
        timeRange.setCode(OVER_STOCK_TIME_RANGE);
        // Stored values override the constants, e.g. with nothing cached this becomes "5", and
        // with 10 cached it becomes "10".
        timeRange.setValue(getValue(OVER_STOCK_TIME_RANGE, OVER_STOCK_TIME_RANGE_DEFUALT).toString());
        timeRange.setMemo("消息积压时间范围(分钟)");
        thresholdConfigs.add(timeRange);

        ThresholdConfigDTO quantityLimit = new ThresholdConfigDTO();
        quantityLimit.setCode(OVER_STOCK_QUANTITY_LIMIT);
        quantityLimit.setValue(getValue(OVER_STOCK_QUANTITY_LIMIT, OVER_STOCK_QUANTITY_LIMIT_DEFUALT).toString());
        quantityLimit.setMemo("消息积压量上限(条数)");
        thresholdConfigs.add(quantityLimit);

        ThresholdConfigDTO quantityRatioLimit = new ThresholdConfigDTO();
        quantityRatioLimit.setCode(OVER_STOCK_RATIO_LIMIT);
        quantityRatioLimit.setValue(getValue(OVER_STOCK_RATIO_LIMIT, OVER_STOCK_RATIO_LIMIT_DEFUALT).toString());
        quantityRatioLimit.setMemo("消息积压率上限(百分比)");
        thresholdConfigs.add(quantityRatioLimit);

        ThresholdConfigDTO ackRatioLimit = new ThresholdConfigDTO();
        ackRatioLimit.setCode(ACK_RATIO_LIMIT);
        ackRatioLimit.setValue(getValue(ACK_RATIO_LIMIT, ACK_RATIO_LIMIT_DEFUALT).toString());
        ackRatioLimit.setMemo("消息回执率下限(百分比)");
        thresholdConfigs.add(ackRatioLimit);

        // fastjson writes a JSON array of these objects, in the order they were added.
        return JSON.toJSONString(thresholdConfigs);
    }

    /**
     * 校验消息模板告警阈值是否正确,错误直接抛出异常
     *
     * @param modifyDTO 需要编辑的消息模板
     */
    public static void verificationThreshold(PubModifyDTO modifyDTO) {

        // Null, empty or whitespace-only input is replaced in place on the DTO with the current
        // defaults rather than rejected.
        if (StringUtils.isBlank(modifyDTO.getWarnThreshold())) {
            modifyDTO.setWarnThreshold(getPubDefaulThresholdConfigs());
        } else {

            try {
                List<ThresholdConfigDTO> thresholdConfigs =
                    JSON.parseArray(modifyDTO.getWarnThreshold(), ThresholdConfigDTO.class);

                // Only the number of entries is checked, so any four objects pass whatever their
                // codes or values are.
                if (thresholdConfigs == null || thresholdConfigs.size() != 4) {
                    throw new IllegalArgumentException("告警阈值配置个数不正确！");
                }

            } catch (Exception e) {
                log.error(ErrorUtil.getStackMsg(e));
                throw new IllegalArgumentException("告警阈值不正确！");
            }
        }
    }
}

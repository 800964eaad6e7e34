/*
 * Turns raw overstock records into per-minute push, pull and ack totals for each subscriber,
 * publisher and publish code, and saves them in batches. It also deletes expired totals and serves
 * two read views. queryPage pages subscribers by overstock over a window that ends at database
 * time, flags threshold alarms, and nests each subscriber's per-publisher rows. queryDetails gives
 * per-minute rows for one subscriber, publisher and code, with running sums built from the oldest
 * minute forward. putGroupMap and getKey share the grouping map that the save path fills.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDetailsDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockStatisticsDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.IMessageOverstockStatisticsService;
import com.calnelor.janus.message.dto.MessageOverstockRecordDTO;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.MessageOverstockRecordMapper;
import com.calnelor.janus.message.mapper.MessageOverstockStatisticsMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageOverstockStatisticsServiceImpl extends ServiceImpl<MessageOverstockStatisticsMapper, MessageOverstockStatistics> implements IMessageOverstockStatisticsService {

    private static final Logger log = LoggerFactory.getLogger(MessageOverstockStatisticsServiceImpl.class);

    @Autowired
    MessageOverstockStatisticsMapper messageOverstockStatisticsMapper;
    @Autowired
    MessageOverstockRecordMapper messageOverstockRecordMapper;
    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private PubLocalCache pubLocalCache;

    @Override
    public void saveMessageOverstockStatistics(List<MessageOverstockRecord> messageOverstockRecords) {

        // Keyed by getKey(minute, subAppKey, pubAppKey, pubCode), so every record for the same
        // minute and the same three keys adds into one statistics row.
        Map<String, MessageOverstockStatistics> sub_pub_map = new HashMap<>();
        for (MessageOverstockRecord messageOverstockRecord : messageOverstockRecords) {
            // The record is copied to a DTO so the minute label can be set without changing the
            // entity passed in.
            MessageOverstockRecordDTO recordDTO = XBeanUtils.copyBeanNoException(messageOverstockRecord, MessageOverstockRecordDTO.class);
            Date createdTime = recordDTO.getCreatedTime();
            // Truncates the creation time to the start of its minute, so records at 10:05:12 and
            // 10:05:48 both land in the 10:05 bucket.
            String statisticsRegion = DateTimeUtils.formatMinute(DateTimeUtils.getZeroSecondOfCurrentMinute(createdTime));
            recordDTO.setStatisticsRegion(statisticsRegion);
            // isSub is false, so the new row also stores the publisher app key and publish code.
            putGroupMap(sub_pub_map, recordDTO, getKey(recordDTO.getStatisticsRegion(), recordDTO.getSubAppKey(), recordDTO.getPubAppKey(), recordDTO.getPubCode()), false);
        }

        List<MessageOverstockStatistics> saveList = new ArrayList<>();
        if (MapUtils.isNotEmpty(sub_pub_map)) {
            saveList.addAll(sub_pub_map.values());
        }

        if (CollectionUtils.isNotEmpty(saveList)) {
            // Inserts in chunks of at most 950 rows; for example, 2000 grouped rows become three
            // addBatch calls of 950, 950 and 100.
            List<List<MessageOverstockStatistics>> subSaveList = Lists.partition(saveList, 950);
            for (List<MessageOverstockStatistics> subList : subSaveList) {
                messageOverstockStatisticsMapper.addBatch(subList);
            }
        }

    }

    @Override
    public void deleteExpire(Integer day) {
        // A null argument keeps four days of data, so rows created before now minus four days are
        // removed.
        if (day == null) day = 4;
        Date date = DateTimeUtils.addDays(new Date(), -day);
        messageOverstockStatisticsMapper.deleteExpire(date);
    }

    @Override
    public PageUtils queryPage(QueryPage queryPage, QMessageMonitorDTO query) {
        Integer currentPage = queryPage.getPage();
        Integer pageSize = queryPage.getLimit();

        // Database time is used as the window end, so the window lines up with the stored created
        // times rather than with this server's clock.
        String currentDbTimeStr = messageOverstockRecordMapper.queryCurrentDbTime();
        Date endTime = DateTimeUtils.parseDateTime(currentDbTimeStr);
        // The window starts timeRegion minutes before the end; for example, timeRegion 30 with a
        // database time of 10:30 gives 10:00 to 10:30.
        Date startTime = DateTimeUtils.addMinutes(endTime, 0-query.getTimeRegion());
        query.setStartTime(startTime);
        query.setEndTime(endTime);
        // 只按照积压量
        List<MessageOverstockSubDTO> subDTOList = messageOverstockStatisticsMapper.queryOverstockMessageInfo(query);
        if (CollectionUtils.isNotEmpty(subDTOList)) {
            // All matching subscriber rows are sorted by overstock, largest first, and paged in
            // memory; size keeps the full count for the page result.
            subDTOList = subDTOList.stream().sorted(Comparator.comparing(MessageOverstockSubDTO::getOverstockQuantity).reversed()).collect(Collectors.toList());
            Integer size = subDTOList.size();
            // Page numbers start at 1; for example, page 2 with limit 10 and 25 rows takes
            // subList(10, 20).
            subDTOList = subDTOList.subList(pageSize * (currentPage - 1) > size - 1 ? size - 1 : pageSize * (currentPage - 1)
                    , pageSize * currentPage > size ? size : pageSize * currentPage);

            if (CollectionUtils.isNotEmpty(subDTOList)) {

                // Thresholds come from the config cache, with fallbacks of 120 for quantity, 100
                // for overstock ratio and 0 for ack ratio.
                Long overStockQuantityLimit = ThresholdConfigCache.getValue("over_stock_quantity_limit", 120l);
                Long overStockRatioLimit = ThresholdConfigCache.getValue("over_stock_ratio_limit", 100l);
                Long ackRatioLimit = ThresholdConfigCache.getValue("ack_ratio_limit", 0l);
                // Maps each subscriber key on the current page to its DTO, so detail rows can be
                // attached to their parent below.
                Map<String, MessageOverstockSubDTO> sub_map = new HashMap<>();
                for (MessageOverstockSubDTO subDTO : subDTOList) {
                    subDTO.setStartTime(startTime);
                    subDTO.setEndTime(endTime);
                    sub_map.put(subDTO.getSubAppKey(), subDTO);
                    AppToken appToken = appKeyLocalCache.getByAppKey(subDTO.getSubAppKey());
                    if (appToken != null) {
                        subDTO.setSubAppRemark(appToken.getRemark());
                    }
                    // Quantity and ratio alarms fire at or above their limits. The ack alarm fires
                    // only if something was pulled and the ack ratio is at or below its limit.
                    subDTO.setOverStockQuantityLimitAlarm(subDTO.getOverstockQuantity().compareTo(overStockQuantityLimit.intValue()) >= 0);
                    subDTO.setOverStockRatioLimitAlarm(subDTO.getOverstockRatio().compareTo(Double.valueOf(overStockRatioLimit)) >= 0);
                    subDTO.setAckRatioLimitAlarm(subDTO.getPullQuantity().compareTo(0) > 0 && subDTO.getAckRatio().compareTo(Double.valueOf(ackRatioLimit)) <= 0);
                }
                // Limits the detail query to subscribers on this page, so detail rows are not
                // loaded for other pages.
                query.setSubAppKeys(new ArrayList<>(sub_map.keySet()));
                List<MessageOverstockSubPubDTO> subPubDTOList = messageOverstockStatisticsMapper.queryOverstockMessageDetailsInfo(query);
                if (CollectionUtils.isNotEmpty(subPubDTOList)) {
                    // Sorting details by overstock, largest first, before attaching them keeps
                    // each subscriber's nested list in that order.
                    subPubDTOList = subPubDTOList.stream().sorted(Comparator.comparing(MessageOverstockSubPubDTO::getOverstockQuantity).reversed()).collect(Collectors.toList());
                    for (MessageOverstockSubPubDTO subPubDTO : subPubDTOList) {
                        MessageOverstockSubDTO subDTO = sub_map.get(subPubDTO.getSubAppKey());
                        // Detail rows whose subscriber is not on this page are skipped.
                        if (subDTO == null) continue;
                        AppToken subAppToken = appKeyLocalCache.getByAppKey(subPubDTO.getSubAppKey());
                        if (subAppToken != null) {
                            subPubDTO.setSubAppRemark(subAppToken.getRemark());
                        }
                        AppToken pubAppToken = appKeyLocalCache.getByAppKey(subPubDTO.getPubAppKey());
                        if (pubAppToken != null) {
                            subPubDTO.setPubAppRemark(pubAppToken.getRemark());
                        }

                        CachePubDTO cachePubDTO = pubLocalCache.get(subPubDTO.getPubAppKey(), subPubDTO.getPubCode());
                        if (cachePubDTO != null) {
                            subPubDTO.setPubCodeRemark(cachePubDTO.getDescription());
                        }

                        List<MessageOverstockSubPubDTO> subPubDTOs = subDTO.getSubPubDTOs();
                        // The nested list is created on the first detail row for a subscriber and
                        // set back on the DTO after each add.
                        if (subPubDTOs == null) subPubDTOs = new ArrayList<>();
                        subPubDTO.setOverStockQuantityLimitAlarm(subPubDTO.getOverstockQuantity().compareTo(overStockQuantityLimit.intValue()) >= 0);
                        subPubDTO.setOverStockRatioLimitAlarm(subPubDTO.getOverstockRatio().compareTo(Double.valueOf(overStockRatioLimit)) >= 0);
                        subPubDTO.setAckRatioLimitAlarm(subPubDTO.getPullQuantity().compareTo(0) > 0 && subPubDTO.getAckRatio().compareTo(Double.valueOf(ackRatioLimit)) <= 0);
                        subPubDTO.setStartTime(startTime);
                        subPubDTO.setEndTime(endTime);
                        subPubDTOs.add(subPubDTO);
                        subDTO.setSubPubDTOs(subPubDTOs);
                    }
                }

                return new PageUtils(subDTOList, size, pageSize, currentPage);
            }
        }

        // An empty page with a total of zero is returned when the overstock query finds nothing.
        return new PageUtils(null, 0, queryPage.getLimit(), queryPage.getPage());
    }

    @Override
    public List<MessageOverstockStatisticsDTO> queryDetails(QMessageMonitorDetailsDTO query) {
        List<MessageOverstockStatisticsDTO> results = new ArrayList<>();
        try {
            QueryWrapper<MessageOverstockStatistics> queryWrapper = new QueryWrapper<>();
            // Rows are matched exactly on the three keys, with created_time in the half-open range
            // from start to end.
            queryWrapper.eq("pub_code", query.getPubCode())
                    .eq("pub_app_key", query.getPubAppKey())
                    .eq("sub_app_key", query.getSubAppKey())
                    .ge("created_time", query.getStartTime())
                    .lt("created_time", query.getEndTime())
                    .orderByDesc("statistics_region");
            List<MessageOverstockStatistics> messageOverstockStatistics = this.list(queryWrapper);
            if (CollectionUtils.isNotEmpty(messageOverstockStatistics)) {
                // After this sort, index 0 holds the newest minute and the last index holds the
                // oldest.
                messageOverstockStatistics = messageOverstockStatistics.stream().sorted(Comparator.comparing(MessageOverstockStatistics::getStatisticsRegion).reversed()).collect(Collectors.toList());
                results = XBeanUtils.copyListBean(messageOverstockStatistics, MessageOverstockStatisticsDTO.class);
                int size = results.size();
                Integer pushQuantityAddUp = 0;
                Integer pullQuantityAddUp = 0;
                Integer ackQuantityAddUp = 0;
                // Walks from the oldest minute to the newest, so each row gets totals up to and
                // including its own minute. For example, minutes with push/pull 5/3 then 2/4 give
                // running sums of 5/3 (overstock 2, ratio 40.0) and then 7/7.
                for(int i = size - 1; i >= 0; i--) {
                    MessageOverstockStatisticsDTO result = results.get(i);
                    pushQuantityAddUp = pushQuantityAddUp + result.getPushQuantity();
                    pullQuantityAddUp = pullQuantityAddUp + result.getPullQuantity();
                    ackQuantityAddUp = ackQuantityAddUp + result.getAckQuantity();

                    result.setPushQuantityAddUp(pushQuantityAddUp);
                    result.setPullQuantityAddUp(pullQuantityAddUp);
                    result.setAckQuantityAddUp(ackQuantityAddUp);

                    // Overstock and its ratio are set only when the running push exceeds the
                    // running pull. This also keeps the divisor above zero when counts are
                    // non-negative.
                    if (result.getPushQuantityAddUp().compareTo(result.getPullQuantityAddUp()) > 0) {
                        result.setOverstockQuantity(result.getPushQuantityAddUp() - result.getPullQuantityAddUp());
                        Double overstockRatio = percentage(result.getOverstockQuantity(), result.getPushQuantityAddUp());
                        result.setOverstockRatio(overstockRatio);
                    }

                    // Ack ratio is computed only once something has been pulled, which avoids
                    // dividing by zero.
                    if (result.getPullQuantityAddUp().compareTo(0) > 0) {
                        Double ackRatio = percentage(result.getAckQuantityAddUp(), result.getPullQuantityAddUp());
                        result.setAckRatio(ackRatio);
                    }
                }
            }
        }catch (Exception ex){
            log.error("handle queryDetails error-info : {}", ErrorUtil.getStackMsg(ex));
        }
        return results;
    }

    /**
     * Returns a as a percent of b, rounded half-up to two decimals; 4 is the rounding-mode code
     * for HALF_UP. For example, 2 and 5 give 40.0. The division is done in float.
     */
    private Double percentage(Integer a, Integer b) {
        return new BigDecimal((float) a / b * 100).setScale(2, 4).doubleValue();
    }

    /**
     * Gets or creates the row for key and adds the record's quantity to the push, pull or ack
     * count chosen by its type. Any other type still creates a row with zero counts. isSub false
     * also copies the publisher fields.
     */
    private void putGroupMap(Map<String, MessageOverstockStatistics> map,
                             MessageOverstockRecordDTO recordDTO,
                             String key,
                             boolean isSub) {

        MessageOverstockStatistics subStatistics = map.get(key);
        if (subStatistics == null) {
            subStatistics = new MessageOverstockStatistics();
            // A new id is taken only when a key first appears; later records for that key add into
            // the existing row.
            subStatistics.setId(Long.toString(IdGenerator.generateTimestampId()));
            subStatistics.setSubAppKey(recordDTO.getSubAppKey());
            subStatistics.setStatisticsRegion(recordDTO.getStatisticsRegion());
            if (!isSub) {
                subStatistics.setPubAppKey(recordDTO.getPubAppKey());
                subStatistics.setPubCode(recordDTO.getPubCode());
            }
            subStatistics.setAckQuantity(0);
            subStatistics.setPullQuantity(0);
            subStatistics.setPushQuantity(0);
        }
        if ("push".equals(recordDTO.getQuantityType())) {
            subStatistics.setPushQuantity(subStatistics.getPushQuantity() + recordDTO.getQuantity());
        } else if ("pull".equals(recordDTO.getQuantityType())) {
            subStatistics.setPullQuantity(subStatistics.getPullQuantity() + recordDTO.getQuantity());
        } else if ("ack".equals(recordDTO.getQuantityType())) {
            subStatistics.setAckQuantity(subStatistics.getAckQuantity() + recordDTO.getQuantity());
        }
        map.put(key, subStatistics);
    }

    /**
     * Joins the parts with "@@" and upper-cases the result, so keys that differ only in letter
     * case fall into the same group.
     */
    public String getKey(String... args) {
        return String.join("@@", args).toUpperCase();
    }
}

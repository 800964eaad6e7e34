/*
 * Turns a date range on the sharding column into the set of physical tables to query. Each day
 * from 2021-06-25 on has its own table, named after the logic table plus the date. Days before
 * that date, and ranges with no lower bound, use the logic table itself. The loop walks the range
 * one day at a time and collects names into a set, so repeated names appear only once.
 */
package com.calnelor.janus.message.core.sharding;

import com.google.common.collect.Range;
import com.google.common.collect.Sets;
import com.calnelor.apollo.utils.DateFormatUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.utils.DateTimeUtils;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DayRangeShardingAlgorithm implements RangeShardingAlgorithm<Date>{
	private static final Logger log = LoggerFactory.getLogger(DayRangeShardingAlgorithm.class);

	private static final String SEPARATOR = "_";
	/**
	 * Cutoff day: days before it resolve to the logic table, and an open lower bound starts from
	 * it.
	 */
	public static final String START_DATE = "2021-06-25";
	private static Date noShardingDate = null;
	static {
		try {
			noShardingDate = DateFormatUtil.str2Date(START_DATE, "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	public Collection<String> doSharding(Collection<String> availableTargetNames, RangeShardingValue<Date> shardingValue) {
		// A set, so the logic table is added only once however many early days the range covers.
		Collection<String> tableSet = Sets.newConcurrentHashSet();
		
		String logicTableName = shardingValue.getLogicTableName();
		Range<Date> dates = shardingValue.getValueRange();
		// A missing lower bound starts at the cutoff, and a missing upper bound ends at the
		// current time.
		Date lowDate = dates.hasLowerBound() ? DateTimeUtils.parseDate(DateTimeUtils.formatDateTime(dates.lowerEndpoint())) : noShardingDate;
		Date upperDate = dates.hasUpperBound() ? DateTimeUtils.parseDate( DateTimeUtils.formatDateTime(dates.upperEndpoint())) : new Date();
		// An open lower bound can match rows older than the cutoff, which live in the logic table.
		if (!dates.hasLowerBound()) {
			tableSet.add(logicTableName);
		}
		//按天遍历查询的日期范围
		AtomicInteger i = new AtomicInteger(0);
		Date date = lowDate;
		while (date.compareTo(upperDate) <= 0) {
			//早于分表开始日期的数据在原表中
			if(date.before(noShardingDate)) {
				tableSet.add(logicTableName);
			} else {
				// Month and day are not zero-padded, e.g. logic table t on 2021-07-05 gives
				// t_2021_7_5.
				tableSet.add(logicTableName + SEPARATOR +DateFormatUtil.formatDate(date,"yyyy_M_d"));
				
			}
			// Each step adds i days to lowDate rather than to the previous date. For example,
			// 2021-06-24 to 2021-06-26 yields {t, t_2021_6_25, t_2021_6_26}.
			date = DateUtils.addDays(lowDate, i.addAndGet(1));
			
		}
		log.info("要查询的表集合:{}", JacksonUtil.getInstance().toJson(tableSet));
		return tableSet;
	}
}

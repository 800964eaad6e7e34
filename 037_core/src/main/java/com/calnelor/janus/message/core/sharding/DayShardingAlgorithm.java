/*
 * Routes one date value on the sharding column to a single physical table. Dates before 2021-06-25
 * go to the logic table. Later dates go to the logic table name plus "_" and the date as yyyy_M_d.
 * A name not among the configured targets raises IllegalArgumentException.
 */
package com.calnelor.janus.message.core.sharding;

import com.calnelor.apollo.utils.DateFormatUtil;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DayShardingAlgorithm implements PreciseShardingAlgorithm<Date>{
	private static final Logger log = LoggerFactory.getLogger(DayShardingAlgorithm.class);

	/**
	 * Same cutoff day as DayRangeShardingAlgorithm.START_DATE, so single-value and range routing
	 * agree.
	 */
	private static Date lowerDate = null;
	static {
		try {
			lowerDate = DateFormatUtil.str2Date("2021-06-25", "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> shardingValue) {
		System.out.println("table PreciseShardingAlgorithm ");
		log.info("logic table name:{},rout column:{}", shardingValue.getLogicTableName(), shardingValue.getColumnName());
		Date date = shardingValue.getValue();
		// The cutoff test uses the value after a getDateStr/parseStringToDate round trip. The
		// table suffix is formatted from the original value.
		Date formatDate = DateFormatUtil.parseStringToDate(DateFormatUtil.getDateStr(date));
		if(formatDate.before(lowerDate)) {
			return shardingValue.getLogicTableName();
		}
		log.info("column value:{}", shardingValue.getValue());
		String tb_name = shardingValue.getLogicTableName() +  "_";
		// No zero padding, e.g. logic table t on 2021-07-05 becomes t_2021_7_5.
		tb_name+=DateFormatUtil.formatDate(date,"yyyy_M_d");
		availableTargetNames.contains(tb_name);
		System.out.println("tb_name:"+tb_name);
		// Only configured target tables are returned; any other name makes routing fail with an
		// exception.
		if (availableTargetNames.contains(tb_name)) {
			return tb_name;
		} else {
			throw new IllegalArgumentException();
		}
	}

}

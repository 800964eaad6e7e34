package com.calnelor.janus.bi.utils;

import com.calnelor.janus.commons.sql.parser.utils.DataFormatUtils;

/**
 * 同 janus commons 的 DataFormatUtils
 */
public class DateTimeUtils extends DataFormatUtils {
}

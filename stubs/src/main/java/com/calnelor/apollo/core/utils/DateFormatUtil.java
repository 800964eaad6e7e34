// Stand-in for the apollo core library's com.calnelor.apollo.core.utils.DateFormatUtil: the same API as the
// client library's com.calnelor.apollo.utils.DateFormatUtil, so it is that class under this name.
package com.calnelor.apollo.core.utils;

public class DateFormatUtil extends com.calnelor.apollo.utils.DateFormatUtil {
}

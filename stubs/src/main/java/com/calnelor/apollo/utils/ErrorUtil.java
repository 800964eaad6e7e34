// Stand-in for the apollo client library's com.calnelor.apollo.utils.ErrorUtil: an exception's stack trace as text.
package com.calnelor.apollo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtil {

    public static String getStackMsg(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

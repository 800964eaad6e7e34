// Stand-in for the apollo core library's com.calnelor.apollo.core.utils.UniqIdUtils (same role as 036's
// com.calnelor.janus.message.uitls.UniqIdUtils): unique ids made of the time to the millisecond and a sequence.
package com.calnelor.apollo.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class UniqIdUtils {

    private static final UniqIdUtils INSTANCE = new UniqIdUtils();

    private final AtomicLong sequence = new AtomicLong();

    public static UniqIdUtils getInstance() {
        return INSTANCE;
    }

    /**
     * yyyyMMddHHmmssSSS + 6 位序号
     */
    public String getUniqID() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%06d", sequence.incrementAndGet() % 1000000);
    }
}

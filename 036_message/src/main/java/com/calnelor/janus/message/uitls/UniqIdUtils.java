/*
 * Builds string IDs from a seconds-resolution timestamp, a two-character host tag and a counter,
 * optionally with a hash tag of a class name or key. One eagerly built instance holds the host tag
 * and timer, while the counter is static, so all three getUniqID variants draw from one sequence.
 */
package com.calnelor.janus.message.uitls;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

public class UniqIdUtils {
    private static UniqIdUtils me = new UniqIdUtils();

    
    private String hostAddr;
    private final Random random = new SecureRandom();
    private final UniqTimer timer = new UniqTimer();
    private static Integer STEP = 2;
    /**
     * Starts at 1 and advances by STEP, so values run 1, 3, 5 until reset.
     */
    private static AtomicLong atomicLong = new AtomicLong(1);
    private UniqIdUtils() {
        // 取ip最后两位作为主机标识，取不到时用当前时间代替
        try {
            InetAddress addr = InetAddress.getLocalHost();
            hostAddr = addr.getHostAddress();
        } catch (IOException e) {
            hostAddr = String.valueOf(System.currentTimeMillis());
        }
        // Loopback is treated like a failed lookup.
        if (null == hostAddr || hostAddr.trim().length() == 0
                || "127.0.0.1".equals(hostAddr)) {
            hostAddr = String.valueOf(System.currentTimeMillis());
        }
        hostAddr = hostAddr.substring(hostAddr.length() - 2).replace(".", "0");
    }

    public static UniqIdUtils getInstance() {
        return me;
    }

    public String getUniqTime() {
        String time = timer.getCurrentTime();
        return time;
    }

    public String getUniqID() {
        StringBuffer sb = new StringBuffer();
        String t = getUniqTime();
        sb.append(t);
        sb.append(hostAddr);
        // Resets to 0 only when the counter equals exactly 99999999999; after that it steps
        // through even values.
        atomicLong.compareAndSet(99999999999L, 0L);
        sb.append(atomicLong.getAndAdd(STEP));
        return sb.toString();
    }

    /**
     * 先拼类名哈希标识，再拼时间、主机标识和序号
     */
    public String getUniqID(String clazzName) {
        StringBuffer sb = new StringBuffer();
        String t = getUniqTime();
        if (StringUtils.isNotBlank(clazzName)) {
            sb.append("T");
            long hash = 0;
            // Each char is added after a 4-bit shift, and any of bits 28-31 that get set are xored
            // back down and cleared; for "A" the hash is 65, so the prefix is T65.
            for (int i = 0; i < clazzName.length(); i++) {
                hash = (hash << 4) + clazzName.charAt(i);
                long x;
                if ((x = hash & 0xF0000000L) != 0) {
                    hash ^= (x >> 24);
                    hash &= ~x;
                }
            }
            // Masking keeps the appended value non-negative.
            sb.append(hash & 0x7FFFFFFF);
        }
        sb.append(t);
        sb.append(hostAddr);
        atomicLong.compareAndSet(99999999999L, 0L);
        sb.append(atomicLong.getAndAdd(STEP));
        return sb.toString();
    }

    /**
     * 先拼时间、主机标识和序号，再拼类型和key的哈希标识
     */
    public String getUniqID(String key , String type) {
        StringBuffer sb = new StringBuffer();
        String t = getUniqTime();
        sb.append(t);
        sb.append(hostAddr);
        atomicLong.compareAndSet(99999999999L, 0L);
        sb.append(atomicLong.getAndAdd(STEP));
        // Here the type and hash tag go after the counter rather than before the time.
        if (StringUtils.isNotBlank(key)) {
            sb.append(type);
            long hash = 0;
            for (int i = 0; i < key.length(); i++) {
                hash = (hash << 4) + key.charAt(i);
                long x;
                if ((x = hash & 0xF0000000L) != 0) {
                    hash ^= (x >> 24);
                    hash &= ~x;
                }
            }
            sb.append(hash & 0x7FFFFFFF);
        }
        return sb.toString();
    }

    private class UniqTimer {
        private final AtomicLong lastTime = new AtomicLong(System
                .currentTimeMillis());

        public String getCurrentTime() {
            // Both values are formatted as dates after being scaled by 1000; when they differ,
            // lastTime jumps to now plus a random 0-9999 ms.
            if (!timestamp2Date(lastTime.incrementAndGet()).equals(
                    timestamp2Date(System.currentTimeMillis()))) {
                lastTime.set(System.currentTimeMillis()
                        + random.nextInt(10000));
            }
            // Each call moves lastTime forward two ms, but the text has only seconds, so many
            // calls share it and the counter tells them apart.
            return timestamp2Datetimes(lastTime.incrementAndGet());
        }
    }

    public static String timestamp2Date(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(timestamp * 1000));
    }

    /**
     * Formats a millisecond value as yyyyMMddHHmmss in the default time zone.
     */
    private static String timestamp2Datetimes(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(timestamp));
    }


}

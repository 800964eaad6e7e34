/*
 * Builds a name from a prefix plus random characters, each one a digit 0-9 or an uppercase letter
 * A-Z with equal chance; a length of zero returns just the prefix.
 */
package com.calnelor.janus.bi.utils;

import java.util.Random;

/**
 * 随机字符串生成类
 *
 */
public class RandomUtils {
    public static String genRandomName(String prefix, int randomCodeLength) {
        return prefix + randomStr(randomCodeLength);
    }

    private static String randomStr(int randomCodeLength) {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < randomCodeLength; i++) {
            String str = random.nextInt(2) % 2 == 0 ? "num" : "char";
            if ("char".equalsIgnoreCase(str)) { // 产生字母
                // 65 is 'A', so adding 0 to 25 spans A to Z.
                val += (char) (65 + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(str)) { // 产生数字
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

}

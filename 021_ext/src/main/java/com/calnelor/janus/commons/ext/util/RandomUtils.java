/*
 * Builds names by appending a string of random uppercase letters and digits to a given prefix.
 */
package com.calnelor.janus.commons.ext.util;

import java.util.Random;

public class RandomUtils {

    /**
     *  生成名称：前缀 + 指定长度的随机大写字母与数字
     * @param prefix 名称前缀
     * @param randomCodeLength 随机部分的长度
     * @return  前缀 + 随机字符
     */
    public static String genRandomName(String prefix, int randomCodeLength){
        return prefix + randomStr(randomCodeLength);
    }

    /**
     * Returns an empty string when the length is zero or negative, because the loop never runs.
     */
    private static String randomStr(int randomCodeLength) {
        String val = "";
        Random random = new Random();
        //参数randomCodeLength，表示生成几位随机字符
        for(int i = 0; i < randomCodeLength; i++) {
            // Letter or digit is chosen with equal odds at each position, so any single digit
            // comes up more often than any single letter.
            String str = (random.nextInt(2) % 2 == 0)? "num":"char";
            //输出字母还是数字
            if("char".equalsIgnoreCase(str)) {
                //输出大写字母
                val += (char) ('A' + random.nextInt(26));
            } else if("num".equalsIgnoreCase(str)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
}

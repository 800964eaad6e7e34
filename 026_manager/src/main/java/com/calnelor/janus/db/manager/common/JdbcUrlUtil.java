/*
 * Extracts the database name from a JDBC URL by lowercasing it, cutting at the first slash after
 * the host part, and dropping any query string.
 */
package com.calnelor.janus.db.manager.common;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description jdbc工具类
 */
public class JdbcUrlUtil {

    /**
     *   获取 jdbc url中的 databasename .
     *   如jdbc:mysql://127.0.0.1:3306/librabiestest?useUnicode=true&characterEncoding=utf-8
     *   中的librabiestest
     * @param url  jdbc url
     */
    public static String findDbNameFromUrl(String url) {
        String dataBase = null;
        // Empty or null input is rejected here, so later steps can index into the string.
        if (StringUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null");
        }
        //1.统一转换为小写
        url = url.toLowerCase();

        //2.去掉jdbc:mysql:/部分，此时url的值为/127.0.0.1:3306/librabiestest?useUnicode=true&characterEncoding=utf-8
        if(url.contains("//")){
            // The +1 keeps one leading slash, which is why the next search starts at index 1.
            url = url.substring(url.indexOf("//") + 1);
        }

        //3.取第二个/之后的部分
        int pos = 0;
        // With no slash after the host, dataBase stays null and null is returned; results are
        // always lowercase, e.g. .../MyDb?x=1 gives mydb.
        if((pos = url.indexOf("/",1))!=-1){
            dataBase = url.substring(pos+1);
        }

        //4.此时dataBase = librabiestest?useUnicode=true&characterEncoding=utf-8
        if (dataBase != null && dataBase.contains("?")) {
            dataBase = dataBase.substring(0, dataBase.indexOf("?"));
        }

        //返回librabiestest
        return dataBase;
    }
}

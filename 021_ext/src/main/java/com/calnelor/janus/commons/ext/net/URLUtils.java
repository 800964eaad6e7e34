/*
 * Splits a URL's query string into a map of parameter names to values, returning an empty map when
 * the input or the query is empty.
 */
package com.calnelor.janus.commons.ext.net;

import com.google.common.collect.Maps;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class URLUtils {

    public static Map<String,String> params(String urlStr) throws MalformedURLException {
        if(StringUtils.isEmpty(urlStr)) return Maps.newHashMap();

        URL url = new URL(urlStr);

        if(StringUtils.isEmpty(url.getQuery())) return Maps.newHashMap();

        String[] params = url.getQuery().split("[&]");
        if(ArrayUtils.isEmpty(params)) return Maps.newHashMap();
        Map<String,String> paramMap = Maps.newHashMap();
        for (String param : params) {
            String[] kv = param.split("[=]");
            // A repeated key keeps its last value, and a pair without '=' maps to an empty string,
            // so 'x&y=2' gives x='' and y='2'.
            paramMap.put(kv[0],kv.length>1?kv[1]:"");
        }
        return paramMap;
    }
}

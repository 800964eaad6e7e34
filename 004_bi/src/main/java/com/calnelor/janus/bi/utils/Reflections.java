package com.calnelor.janus.bi.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * 行数据 (列名 -> 值) 转为对象
 */
public abstract class Reflections {

    public static <T> List<T> mapListToObjList(List<Map<String, Object>> list, Class<T> clazz) {
        return JSON.parseArray(JSON.toJSONString(list), clazz);
    }
}

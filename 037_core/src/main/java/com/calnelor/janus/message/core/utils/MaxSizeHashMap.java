package com.calnelor.janus.message.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超过最大容量时淘汰最久未访问的元素
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public MaxSizeHashMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

/*
 * Declares two no-argument void hooks, refreshCache and refreshCachePeriodically.
 */
package com.calnelor.janus.message.core.service;

public interface Cacheable {
    void refreshCache();
    void refreshCachePeriodically();
}

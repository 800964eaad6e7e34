/*
 * Contract for caches that reload their mappings from the ops service.
 */
package com.calnelor.janus.pubsub.sdk.cache;

/**
 * 在内存中缓存serviceCode对应tag
 */
public interface PubSubCache {
   public void refreshCace();
}

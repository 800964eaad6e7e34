/*
 * Keeps the subscription and publication tag caches current in the background. It refreshes both
 * caches, then sleeps two minutes, and repeats until the thread is marked dead.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.janus.pubsub.sdk.cache.PubServiceTagCache;
import com.calnelor.janus.pubsub.sdk.cache.SubServiceTageCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartBeatThread extends ApolloThread {
	
	private static final Logger log = org.slf4j.LoggerFactory.getLogger(HeartBeatThread.class);

	public Object call() {
        //修改线程的名字
        Thread.currentThread().setName(getThreadName());
        //判断当前线程是否存活
        while (!isDead()){
            try {
            	SubServiceTageCache.getInstance().refreshCace();
            	PubServiceTagCache.getInstance().refreshCace();
                // The value 120000 ms is two minutes. If a refresh throws, this sleep is skipped
                // for that pass.
                Thread.sleep(120000);
            }catch (Exception ex){
            	log.error(ex.getMessage());
            }
           catch (Error ex){
            	log.error(ex.getMessage());
            }
        }
        return null;
	}

}

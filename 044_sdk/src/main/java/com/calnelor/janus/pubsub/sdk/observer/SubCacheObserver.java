/*
 * Merges the tag values of a changed subscription list and gives them to each live receive thread
 * of that list's queue. Alive thread names are filtered by the queue's generated name prefix, and
 * each match is fetched from the pool and has its tags reset.
 */
package com.calnelor.janus.pubsub.sdk.observer;

import com.calnelor.apollo.pool.thread.ApolloThreadPool;
import com.calnelor.janus.pubsub.sdk.ReceiveMessageThread;
import com.calnelor.janus.pubsub.sdk.dto.SubDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * TAG修改通知观察者
 */
public class SubCacheObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        // Only the first entry's queue name is used, so an empty list fails at get(0).
        List<SubDto> subInfos = (List<SubDto>) arg;
        List<String> threadList =  ApolloThreadPool.getInstance().getAllAlivedThread(false);
        for (String threadName : threadList) {
            if (!threadName.startsWith(ReceiveMessageThread.generateThreadName(subInfos.get(0).getQueueName()))) {
                continue;
            }

            // Only the part before "##" is used as the pool lookup key.
            String[] names = threadName.split("##");
            ReceiveMessageThread receiveMessageThread = (ReceiveMessageThread) ApolloThreadPool.getInstance().getApolloThread(names[0]);

            // The set drops duplicate tags, so lists [a, b] and [b] merge to [a, b], with no order
            // kept.
            Set<String> allAllowTags = new HashSet<>();
            for (SubDto subDto : subInfos) {
                allAllowTags.addAll(subDto.getTagValues());
            }
            List<String> allAllowTagList = new ArrayList<>();
            allAllowTagList.addAll(allAllowTags);
            receiveMessageThread.resetTags(allAllowTagList);
        }
    }
}

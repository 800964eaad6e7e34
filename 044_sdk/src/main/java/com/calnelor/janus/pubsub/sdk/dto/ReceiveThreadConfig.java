/*
 * Describes one receive thread's subscription: the topic, the subscription name, the union of tags
 * it listens to, and each request name's own tag set. It collapses to the wildcard "*" when any
 * request subscribes to everything.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

@Data
public class ReceiveThreadConfig {
    private String topicName;
    private String subName;
    /**
     * Union of all tags across request names; holds only "*" once a wildcard is added.
     */
    private Set<String> tagSet=new HashSet<>();
    private Map<String,Set<String>> subDtoMap=new ConcurrentHashMap<>();

    /**
     * 根标签校验 星
     * @return
     */
    public boolean hasRootTag(){
        if ( tagSet.contains("*")){
            return true;
        }
        return false;
    }

    public ReceiveThreadConfig(String topicName) {
        this.topicName = topicName;
    }

    public ReceiveThreadConfig() {
    }

    public ReceiveThreadConfig(String topicName, String subName) {
        this(topicName);
        this.subName = subName;
    }

    public void addListenTags(String requestName,String... addTags) {
        List<String> addTagList = Arrays.asList(addTags);
        this.addListenTags(requestName,addTagList);
    }

    public void addListenTags(String requestName,List<String> addTagList) {
        tagSet.addAll(addTagList);
        //如果有星号标签，清祛所有平凡标签
        if (tagSet.contains("*")){
            tagSet.clear();
            tagSet.add("*");
        }
        Set<String> serverTagSet=new HashSet<>();
        // Per-request sets collapse to "*" only when this call's own list contains it; otherwise
        // the tags accumulate into any set already stored for the request.
        if (addTagList.contains("*")){
            serverTagSet.add("*");
        }else{
            serverTagSet.addAll(addTagList);
        }
        if ( subDtoMap.containsKey(requestName)) {
            subDtoMap.get(requestName).addAll(serverTagSet);
        }else{
            subDtoMap.put(requestName, serverTagSet);
        }

    }

    public Set<String> getRequestTages(String requestName){
        return subDtoMap.get(requestName);
    }

    /**
     * Copies the union into an array; its order follows HashSet iteration.
     */
    public String[] getSubTags() {
        String[] tgAc = new String[tagSet.size()];
        tgAc = tagSet.toArray(tgAc);
        return tgAc;
    }
}

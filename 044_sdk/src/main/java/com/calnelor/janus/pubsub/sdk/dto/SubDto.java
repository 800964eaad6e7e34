/*
 * Subscription request data carrying a queue name, service code, optional filter tags and consume
 * options, read from JSON with unknown fields ignored. Equality requires matching queue name and
 * service code plus matching tag values, while hashing uses only queue name and service code. Two
 * subscriptions that differ only in tags therefore share a hash but compare unequal.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubDto implements Serializable {

    private String queueName;
    private String serviceCode;//sub code
    private String subName;//sub name
    private List<SubTag> subTagList;//订阅消息的过滤标记
    private ServiceOpt serviceOpt;//支持消费类型,及响应请求消费类型

    @Override
    public String toString() {
        return "SubDto{" +
                "queueName='" + queueName + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubDto subDto = (SubDto) o;

        if (queueName != null ? !queueName.equals(subDto.queueName) : subDto.queueName != null) return false;
        if (serviceCode != null ? !serviceCode.equals(subDto.serviceCode) : subDto.serviceCode != null) return false;
        // With no tag list here, the other side must have none or an empty one. Otherwise the
        // sizes must agree, with CollectionUtils.size counting a null list as 0, so [a,b] against
        // [a] fails.
        if (subTagList != null ? subTagList.size() != CollectionUtils.size(subDto.getSubTagList()) : CollectionUtils.isNotEmpty(subDto.getSubTagList()))
            return false;
        // both tag lists are null or empty here
        if (CollectionUtils.isEmpty(subTagList)) return true;
        // Equal-size lists are compared by tag value regardless of order: [x,y] and [y,x] pass
        // because every value of the other object appears in this one.
        List<String> tagValueList = subTagList.stream().map(su -> su.getTagValue()).collect(Collectors.toList());
        List<String> tagValueList2 = subDto.getSubTagList().stream().map(su -> su.getTagValue()).collect(Collectors.toList());
        if (tagValueList.containsAll(tagValueList2)) return true; else return false;
    }

    @Override
    public int hashCode() {
        // Only queue name and service code feed the hash, so objects that are equal, which also
        // requires those two to match, hash alike.
        int result = 0;
        result = 31 * result + (queueName != null ? queueName.hashCode() : 0);
        result = 31 * result + (serviceCode != null ? serviceCode.hashCode() : 0);
        return result;
    }

    public List<String> getTagValues() {
        // Returns null rather than an empty list when there are no tags, so callers must check for
        // null.
        if (CollectionUtils.isEmpty(subTagList)) {
            return null;
        } else {
            return subTagList.stream().map(subTag -> subTag.getTagValue()).collect(Collectors.toList());
        }
    }

    public String getQueueName() {
        return queueName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getSubName() {
        return subName;
    }

    public List<SubTag> getSubTagList() {
        return subTagList;
    }

    public ServiceOpt getServiceOpt() {
        return serviceOpt;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setSubTagList(List<SubTag> subTagList) {
        this.subTagList = subTagList;
    }

    public void setServiceOpt(ServiceOpt serviceOpt) {
        this.serviceOpt = serviceOpt;
    }
}

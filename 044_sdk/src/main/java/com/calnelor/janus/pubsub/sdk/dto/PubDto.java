/*
 * Publish settings for one service, as returned by the ops service; unknown JSON fields are
 * ignored. It splits the service's tags into default tags and ordered sub-tags used when building
 * publish tags.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PubDto implements Serializable {
    private String queueName;
    private ServiceOpt serviceOpt;

    /**
     * 默认标签
     * @return
     */
    public List<ServiceTag> getDefaultTag(){
        // Returns null, not an empty list, when there are no options or no tags.
        if (getServiceOpt()!=null&& CollectionUtils.isNotEmpty(serviceOpt.getTagList())) {
            return serviceOpt.getTagList().stream().filter(tag -> tag.isDefaultTag()).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * 子标签头链接默认标签
     * @return
     */
    public List<ServiceTag> getSubTagJoinDefault(){
        if (getServiceOpt()!=null&&CollectionUtils.isNotEmpty(serviceOpt.getTagList())) {
            // Sub-tags are non-default tags flagged joinDefaultTag, sorted by orderNo so their
            // header values are appended in a fixed order. Returns null when none match.
            List<ServiceTag> subTagList = serviceOpt.getTagList().stream().filter(tag -> !tag.isDefaultTag()&&tag.isJoinDefaultTag()).collect(Collectors.toList());
           if (CollectionUtils.isEmpty(subTagList)){
               return null;
           }else {
               subTagList.sort(Comparator.comparing(tag->tag.getOrderNo()));
               return subTagList;
           }
        }
        return null;
    }

}

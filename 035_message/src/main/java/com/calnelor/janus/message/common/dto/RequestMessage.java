package com.calnelor.janus.message.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布消息的请求体
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("消息内容")
    private String content;

    @ApiModelProperty("消息属性")
    private Map<String, String> properties = new HashMap<>();

    @ApiModelProperty("发送时间戳")
    private long sentTime;

    public void setProperties(Map<String, String> properties) {
        this.properties = properties == null ? new HashMap<>() : properties;
    }

    /**
     * 校验发布配置要求的属性是否都已带上
     *
     * @return 缺失属性的提示，全部带上时为 null
     */
    public String checkProperties(List<String> attrNames) {
        if (attrNames == null) {
            return null;
        }
        for (String attrName : attrNames) {
            String value = properties.get(attrName);
            if (value == null || value.trim().isEmpty()) {
                return "缺少消息属性: " + attrName;
            }
        }
        return null;
    }
}

// Stand-in for the apollo client library's com.calnelor.apollo.msg.SealedMessage (the message the company TCP
// gateway carries), shaped after 044_sdk's com.calnelor.janus.pubsub.sdk.msg.SealedMessage.
package com.calnelor.apollo.msg;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class SealedMessage implements Serializable {

    private final Header header;

    private final Payload payload;

    @JsonCreator
    public SealedMessage(@JsonProperty("header") Header header, @JsonProperty("payload") Payload payload) {
        if (header == null || payload == null) {
            throw new RuntimeException("header 和 payload 不能为空!");
        }
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Header implements Serializable {

        //消息创建时间
        private String createTime;
        //消息Id
        private String msgId;

        private String payLoadId;

        //用户Id
        private String userId;

        //请求名
        private final String requestName;

        private final Map<String, String> others = new HashMap<>();

        @JsonCreator
        public Header(@JsonProperty("userId") String userId,
                      @JsonProperty("requestName") String requestName,
                      @JsonProperty("others") Map<String, String> others) {
            if (StringUtils.isBlank(requestName)) {
                throw new RuntimeException("requestName 不能为空!");
            }
            this.userId = userId;
            this.msgId = UUID.randomUUID().toString() + (userId == null ? "" : userId);
            this.createTime = DateFormatUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
            this.requestName = requestName;
            if (null != others) {
                this.others.putAll(others);
                if (!requestName.contains("keepAlived") && null != others.get("payLoadId")) {
                    payLoadId = String.valueOf(others.get("payLoadId"));
                }
            }
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getPayLoadId() {
            return payLoadId;
        }

        public String getUserId() {
            return userId;
        }

        public String getRequestName() {
            return requestName;
        }

        public Map<String, String> getOthers() {
            return others;
        }
    }

    public static class Payload implements Serializable {
        private final Object obj;

        @JsonCreator
        public Payload(@JsonProperty("obj") Object obj) {
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }
    }
}

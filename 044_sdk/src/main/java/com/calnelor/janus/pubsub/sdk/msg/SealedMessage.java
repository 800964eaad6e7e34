/*
 * Message envelope pairing a required header with a required payload, built directly or by Jackson
 * through the annotated constructors. The header stamps each new instance with a random id and a
 * creation time, and copies caller-supplied extra entries into its own map. It may also lift a
 * payload id out of those entries. The payload just wraps an arbitrary object.
 */
package com.calnelor.janus.pubsub.sdk.msg;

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

    public static final String OTHERS_KEY_TAG = "tag";

    public static final String OTHERS_KEY_PS_MSGID = "pubsubMsgId";

    public static final String OTHERS_KEY_SUBNAME = "subName";

    private Header header;

    private Payload payload;

    @JsonCreator
    public SealedMessage(
            @JsonProperty("header") Header header,
            @JsonProperty("payload") Payload payload) {
        // Both parts are mandatory, and this check also runs when Jackson deserializes, so JSON
        // missing either field fails with a RuntimeException.
        if(header == null || payload == null) {
            throw  new RuntimeException("header 和 payload 不能为空!");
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
        private String requestName;

        /**
         * Final and owned by the header; getOthers hands out this same map, so callers' changes go
         * straight into the header.
         */
        private final Map<String,String> others = new HashMap<>();

        @JsonCreator
        public Header(
                @JsonProperty("userId") String userId,
                @JsonProperty("requestName") String requestName,
                @JsonProperty("others") Map<String, String> others){

            // A blank or null request name is rejected before any field is set.
            if(StringUtils.isBlank(requestName)){
                throw  new RuntimeException("requestName 不能为空!");
            }
            // The id is a fresh UUID with the user id appended, e.g. userId "u1" gives "<uuid>u1";
            // a null user id adds nothing.
            this.msgId =  UUID.randomUUID().toString() + (userId == null ? "" : userId);
            this.createTime = DateFormatUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");

            this.requestName = requestName;
            this.userId = userId;
            // A null map returns early, leaving others empty and payLoadId null.
            if(null != others) {
                this.others.putAll(others);
            } else {
                return;
            }
            // Request names containing keepAlived never take a payload id; for the rest, payLoadId
            // is copied from others only when that entry is present.
            if(!requestName.contains("keepAlived")) {
                if(null != others.get("payLoadId") ){
                    payLoadId = others.get("payLoadId").toString();
                }
            }
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMsgId() {
            return msgId;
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

        public String getPayLoadId() {
            return payLoadId;
        }

        /**
         * Appends to the current id instead of rebuilding it, so an id ending in u1 becomes one
         * ending in u1u2 after setUserId("u2"); a null argument appends the text null.
         */
        public void setUserId(String userId) {
            this.userId = userId;
            msgId = msgId + userId ;
        }
    }

    /**
     * Wraps any object; without type information, Jackson reads it back as plain maps, lists and
     * scalars.
     */
    public static class Payload implements Serializable {
        private Object obj;

        @JsonCreator
        public Payload(
                @JsonProperty("obj") Object obj){
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }
    }

}

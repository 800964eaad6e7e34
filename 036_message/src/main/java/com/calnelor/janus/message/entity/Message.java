/*
 * Message entity that MyBatis-Plus maps to t_message and Jackson reads and writes, holding a
 * published message's identity, publisher, timing and consumption count. Fields marked exist =
 * false are not columns, so they live only on the object and in its JSON. Properties are a string
 * map created on first read; env() looks up the environment entry there. getTbName builds a
 * per-day table name from a date.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.calnelor.apollo.utils.DateFormatUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.collections4.MapUtils;

/**
 * <p>
 * 消息表
 * </p>
 *
 */
@Data
@TableName("t_message")
@ApiModel(value="Message对象", description="消息")
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = false)
public class Message {

    public static final String TB_NAME = "t_message";

    private static final long serialVersionUID = 1L;

    public static final String ENV_POP="env";

    public static final String BUSINESS_NO_POP="businessNo";

    public static final Integer UNIQUE_ID_MAX_SIZE = 64;


    /**
     * Written to JSON as a string, not a number, so clients that parse numbers as doubles keep
     * every digit of large ids.
     */
    @TableId
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @ApiModelProperty("消息来源ID,pubsub、sqs、自己的")
    private String sourceMessageId;

    @ApiModelProperty("发布者appKey")
    private String pubAppKey;

    @ApiModelProperty("发布CODE")
    private String pubCode;

    @ApiModelProperty("uniqueId-幂等场景使用，生产者设置")
    private String uniqueId;

    /**
     * This and the properties, content and delay fields are not stored in the table.
     */
    @ApiModelProperty("第三方MQ返回的消息ID")
    @TableField(exist = false)
    private String thirdMessageId;

    @ApiModelProperty("消息属性 JSON")
    @TableField(exist = false)
    private Map<String, String> properties;

    @ApiModelProperty("oss key")
    private String ossKey;

    @ApiModelProperty("消息内容")
    @TableField(exist = false)
    private String content;

    @ApiModelProperty("发送时间戳，用来记录生产者发送消息时间点")
    @JsonFormat( shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date sentTime;

    @ApiModelProperty("接收时间，消息总线接收时候进行设置")
    @JsonFormat( shape = JsonFormat.Shape.STRING,pattern="yyyy-MM-dd HH:mm:ss")
    private Date receivedTime;

    @ApiModelProperty("消费次数，可能被几个订阅者或者是一个消费者消费几次")
    private Integer consumerTimes;

    /**
     * Filled by MyBatis-Plus on insert, so callers need not set it.
     */
    @ApiModelProperty(value = "创建时间",hidden = true)
    @TableField(fill = FieldFill.INSERT)
    @JsonFormat( shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdTime;

    @ApiModelProperty("是否回放消息 0否 1是")
    private Integer isPlayMessage;

    @ApiModelProperty("是否为延迟消息")
    @TableField(exist = false)
    private boolean delay;

    public static final String COL_UNIQUEID = "unique_id";

    public static final String COL_PUB_CODE = "pub_code";

    public static final String COL_PUB_APP_KEY = "pub_app_key";

    /**
     * Returns null when no env entry is set; getProperties makes sure the map itself is never
     * null.
     */
    public String env(){
        return getProperties().get(ENV_POP);
    }

    /**
     * A null or empty map is replaced by a new HashMap and kept, so callers can always put into
     * the result. An empty map passed to setProperties is dropped this way, and later writes do
     * not reach it.
     */
    public Map<String, String> getProperties() {
        if(MapUtils.isEmpty(properties)){
            properties=new HashMap<>();
        }
        return properties;
    }
    /**
     * Appends the date in the pattern yyyy_M_d, where month and day have no zero padding, so the
     * fifth of March gives a name ending in _3_5.
     */
    public static String getTbName(Date date){
        return  TB_NAME+"_"+DateFormatUtil.formatDate(date,"yyyy_M_d");
    }
}

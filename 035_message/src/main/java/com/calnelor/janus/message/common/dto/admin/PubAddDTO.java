/*
 * Carries the input for adding a publication entry under an application. appKey and pubCode must
 * be non-empty, and pubCode may have at most 64 characters, so a 64-character code passes and a
 * 65-character code fails. These constraints act only when a Bean Validation validator is run on
 * the object. The other fields describe the request headers and body, the routing rules, a warning
 * threshold and optional delay settings, and none of them is checked here. equals, hashCode and
 * toString each read all eleven instance fields through the getters.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

/**
 * <p>
 * 业务表
 * </p>
 *
 */
@TableName("t_pub")
@ApiModel(value = "Pub对象", description = "业务表")
public class PubAddDTO {

    /**
     * Static, so it is not instance state and takes no part in equals, hashCode or toString.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 所属应用标识符
     */
    @ApiModelProperty(value = "appKey", required = true)
    @NotEmpty
    private String appKey;

    /**
     * 发布编码（全局唯一）
     * 只能是英文、数字、短横线（-）、下划线（_）
     */

    @ApiModelProperty(value = "发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）", required = true)
    @Size(max = 64)
    @NotEmpty
    private String pubCode;


    /**
     * 描述
     */
    @ApiModelProperty(value = "描述")
    private String description;


    /**
     * Headers are kept as one free-form String; nothing in this class parses or checks them.
     */
    @ApiModelProperty(value = "请求头")
    private String requestHeaders;


    /**
     * The body example, and the body description below it, are plain text carried as given, with
     * no size limit in this class.
     */
    @ApiModelProperty(value = "请求示例")
    private String requestBodyExample;


    @ApiModelProperty(value = "请求体结构描述")
    private String requestBodyDesc;


    /**
     * The routing rules are a single String even when they name several attributes; this class
     * does not check their format.
     */
    @ApiModelProperty(value = "订阅规则，某个或多个属性")
    private String routers;


    /**
     * 告警阈值
     */
    @ApiModelProperty(value = "告警阈值")
    private String warnThreshold;

    /**
     * 是否为延迟队列
     */
    @ApiModelProperty(value = "是否为延迟队列")
    private Boolean delayMsg;

    /**
     * 延迟时间单位，仅支持Minutes，Hours，Days
     */
    @ApiModelProperty(value = "延迟时间单位，仅支持Minutes，Hours，Days")
    private String delayUnit;

    /**
     * 延迟时长 delayUnit相关
     */
    @ApiModelProperty(value = "延迟时长")
    private Long delayPeriod;

    public String getAppKey() {
        return appKey;
    }

    /**
     * The length limit counts characters in the String, not bytes.
     */
    public String getPubCode() {
        return pubCode;
    }

    public String getDescription() {
        return description;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public String getRequestBodyExample() {
        return requestBodyExample;
    }

    public String getRequestBodyDesc() {
        return requestBodyDesc;
    }

    public String getRouters() {
        return routers;
    }

    public String getWarnThreshold() {
        return warnThreshold;
    }

    /**
     * This is a boxed Boolean, so an unset value reads as null, and equals and hashCode treat null
     * as different from false.
     */
    public Boolean getDelayMsg() {
        return delayMsg;
    }

    /**
     * The unit is a free String; the Minutes, Hours and Days named in its comment have no check in
     * this class.
     */
    public String getDelayUnit() {
        return delayUnit;
    }

    /**
     * The delay length is read together with delayUnit; a null stays null and is not turned into
     * zero.
     */
    public Long getDelayPeriod() {
        return delayPeriod;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setRequestBodyExample(String requestBodyExample) {
        this.requestBodyExample = requestBodyExample;
    }

    public void setRequestBodyDesc(String requestBodyDesc) {
        this.requestBodyDesc = requestBodyDesc;
    }

    public void setRouters(String routers) {
        this.routers = routers;
    }

    public void setWarnThreshold(String warnThreshold) {
        this.warnThreshold = warnThreshold;
    }

    public void setDelayMsg(Boolean delayMsg) {
        this.delayMsg = delayMsg;
    }

    public void setDelayUnit(String delayUnit) {
        this.delayUnit = delayUnit;
    }

    public void setDelayPeriod(Long delayPeriod) {
        this.delayPeriod = delayPeriod;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof is false for null and for other types, so both return false without touching
        // any field.
        if (!(o instanceof PubAddDTO)) return false;
        final PubAddDTO other = (PubAddDTO) o;
        // Lets the other object refuse this class through an overridden canEqual, which keeps
        // equality symmetric across subclasses.
        if (!other.canEqual((Object) this)) return false;
        final Object this$appKey = this.getAppKey();
        final Object other$appKey = other.getAppKey();
        // Null-safe match, repeated for all eleven fields: two nulls are equal, a null against a
        // value returns false, and otherwise the field's equals decides.
        if (this$appKey == null ? other$appKey != null : !this$appKey.equals(other$appKey)) return false;
        final Object this$pubCode = this.getPubCode();
        final Object other$pubCode = other.getPubCode();
        if (this$pubCode == null ? other$pubCode != null : !this$pubCode.equals(other$pubCode)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$requestHeaders = this.getRequestHeaders();
        final Object other$requestHeaders = other.getRequestHeaders();
        if (this$requestHeaders == null ? other$requestHeaders != null : !this$requestHeaders.equals(other$requestHeaders))
            return false;
        final Object this$requestBodyExample = this.getRequestBodyExample();
        final Object other$requestBodyExample = other.getRequestBodyExample();
        if (this$requestBodyExample == null ? other$requestBodyExample != null : !this$requestBodyExample.equals(other$requestBodyExample))
            return false;
        final Object this$requestBodyDesc = this.getRequestBodyDesc();
        final Object other$requestBodyDesc = other.getRequestBodyDesc();
        if (this$requestBodyDesc == null ? other$requestBodyDesc != null : !this$requestBodyDesc.equals(other$requestBodyDesc))
            return false;
        final Object this$routers = this.getRouters();
        final Object other$routers = other.getRouters();
        if (this$routers == null ? other$routers != null : !this$routers.equals(other$routers)) return false;
        final Object this$warnThreshold = this.getWarnThreshold();
        final Object other$warnThreshold = other.getWarnThreshold();
        if (this$warnThreshold == null ? other$warnThreshold != null : !this$warnThreshold.equals(other$warnThreshold))
            return false;
        final Object this$delayMsg = this.getDelayMsg();
        final Object other$delayMsg = other.getDelayMsg();
        // Boolean.equals compares values, so a null delayMsg never matches FALSE.
        if (this$delayMsg == null ? other$delayMsg != null : !this$delayMsg.equals(other$delayMsg)) return false;
        final Object this$delayUnit = this.getDelayUnit();
        final Object other$delayUnit = other.getDelayUnit();
        if (this$delayUnit == null ? other$delayUnit != null : !this$delayUnit.equals(other$delayUnit)) return false;
        final Object this$delayPeriod = this.getDelayPeriod();
        final Object other$delayPeriod = other.getDelayPeriod();
        // Long.equals compares values, so two separate Long objects that both hold 30 are equal.
        if (this$delayPeriod == null ? other$delayPeriod != null : !this$delayPeriod.equals(other$delayPeriod))
            return false;
        return true;
    }

    /**
     * Hook used by equals; this base accepts any PubAddDTO, subclasses included.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PubAddDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each field multiplies the result by PRIME and then adds its hash, or 43 when the field
        // is null; with appKey and pubCode both null, 1*59+43 = 102 and then 102*59+43 = 6061.
        // Later fields can overflow int, and the value then wraps.
        int result = 1;
        final Object $appKey = this.getAppKey();
        result = result * PRIME + ($appKey == null ? 43 : $appKey.hashCode());
        final Object $pubCode = this.getPubCode();
        result = result * PRIME + ($pubCode == null ? 43 : $pubCode.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $requestHeaders = this.getRequestHeaders();
        result = result * PRIME + ($requestHeaders == null ? 43 : $requestHeaders.hashCode());
        final Object $requestBodyExample = this.getRequestBodyExample();
        result = result * PRIME + ($requestBodyExample == null ? 43 : $requestBodyExample.hashCode());
        final Object $requestBodyDesc = this.getRequestBodyDesc();
        result = result * PRIME + ($requestBodyDesc == null ? 43 : $requestBodyDesc.hashCode());
        final Object $routers = this.getRouters();
        result = result * PRIME + ($routers == null ? 43 : $routers.hashCode());
        final Object $warnThreshold = this.getWarnThreshold();
        result = result * PRIME + ($warnThreshold == null ? 43 : $warnThreshold.hashCode());
        final Object $delayMsg = this.getDelayMsg();
        result = result * PRIME + ($delayMsg == null ? 43 : $delayMsg.hashCode());
        final Object $delayUnit = this.getDelayUnit();
        result = result * PRIME + ($delayUnit == null ? 43 : $delayUnit.hashCode());
        final Object $delayPeriod = this.getDelayPeriod();
        result = result * PRIME + ($delayPeriod == null ? 43 : $delayPeriod.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Joins all eleven fields in declaration order, including the full header and body texts;
        // a null field prints as the text null.
        return "PubAddDTO(appKey=" + this.getAppKey() + ", pubCode=" + this.getPubCode() + ", description=" + this.getDescription() + ", requestHeaders=" + this.getRequestHeaders() + ", requestBodyExample=" + this.getRequestBodyExample() + ", requestBodyDesc=" + this.getRequestBodyDesc() + ", routers=" + this.getRouters() + ", warnThreshold=" + this.getWarnThreshold() + ", delayMsg=" + this.getDelayMsg() + ", delayUnit=" + this.getDelayUnit() + ", delayPeriod=" + this.getDelayPeriod() + ")";
    }
}

/*
 * Records a subscription that links a publishing app and a subscribing app for one publication
 * code, with the same delay settings as the publication bean. Jackson fills it through the setters
 * and ignores unknown JSON properties. equals, hashCode and toString all read the same seven
 * fields in declaration order.
 */
package com.calnelor.janus.message.common.dto.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModelProperty;

/**
 * ignoreUnknown keeps deserialization from failing when the JSON carries properties this class
 * does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CacheSubscriptionTagDTO {
    private String id;
    @ApiModelProperty("发布CODE")
    private String pubCode;
    /**
     * Per the annotations, pubAppKey names the publishing application and subAppKey the
     * subscriber; both are plain strings, and nothing here requires them to differ.
     */
    @ApiModelProperty("发布appKey")
    private String pubAppKey;
    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    /**
     * null, true and false are distinct values here; equals does not treat null as false.
     */
    @ApiModelProperty("是否为延迟队列")
    private Boolean delayMsg;

    /**
     * The annotation limits the unit to Minutes, Hours or Days, but any string is stored and
     * matched case-sensitively.
     */
    @ApiModelProperty("延迟时间单位，仅支持Minutes，Hours，Days")
    private String delayUnit;

    @ApiModelProperty("延迟时间段")
    private Long delayPeriod;

    public String getId() {
        return this.id;
    }

    public String getPubCode() {
        return this.pubCode;
    }

    public String getPubAppKey() {
        return this.pubAppKey;
    }

    public String getSubAppKey() {
        return this.subAppKey;
    }

    public Boolean getDelayMsg() {
        return this.delayMsg;
    }

    public String getDelayUnit() {
        return this.delayUnit;
    }

    public Long getDelayPeriod() {
        return this.delayPeriod;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }

    public void setPubAppKey(String pubAppKey) {
        this.pubAppKey = pubAppKey;
    }

    public void setSubAppKey(String subAppKey) {
        this.subAppKey = subAppKey;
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
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CacheSubscriptionTagDTO)) return false;
        final CacheSubscriptionTagDTO other = (CacheSubscriptionTagDTO) o;
        // canEqual lets a subclass refuse equality with this type, so both directions of equals
        // agree.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Every field uses the same null-safe test: two nulls match, a single null fails, and
        // otherwise the field's equals decides. The first mismatch returns false.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$pubCode = this.getPubCode();
        final Object other$pubCode = other.getPubCode();
        if (this$pubCode == null ? other$pubCode != null : !this$pubCode.equals(other$pubCode)) return false;
        final Object this$pubAppKey = this.getPubAppKey();
        final Object other$pubAppKey = other.getPubAppKey();
        if (this$pubAppKey == null ? other$pubAppKey != null : !this$pubAppKey.equals(other$pubAppKey)) return false;
        final Object this$subAppKey = this.getSubAppKey();
        final Object other$subAppKey = other.getSubAppKey();
        if (this$subAppKey == null ? other$subAppKey != null : !this$subAppKey.equals(other$subAppKey)) return false;
        final Object this$delayMsg = this.getDelayMsg();
        final Object other$delayMsg = other.getDelayMsg();
        if (this$delayMsg == null ? other$delayMsg != null : !this$delayMsg.equals(other$delayMsg)) return false;
        final Object this$delayUnit = this.getDelayUnit();
        final Object other$delayUnit = other.getDelayUnit();
        if (this$delayUnit == null ? other$delayUnit != null : !this$delayUnit.equals(other$delayUnit)) return false;
        final Object this$delayPeriod = this.getDelayPeriod();
        final Object other$delayPeriod = other.getDelayPeriod();
        if (this$delayPeriod == null ? other$delayPeriod != null : !this$delayPeriod.equals(other$delayPeriod))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CacheSubscriptionTagDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Starts at 1 and applies result*59 plus the field's hash for each of the seven fields,
        // using 43 for null. A null id gives 102, and a null pubCode then gives 6061, and so on
        // through delayPeriod.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $pubCode = this.getPubCode();
        result = result * PRIME + ($pubCode == null ? 43 : $pubCode.hashCode());
        final Object $pubAppKey = this.getPubAppKey();
        result = result * PRIME + ($pubAppKey == null ? 43 : $pubAppKey.hashCode());
        final Object $subAppKey = this.getSubAppKey();
        result = result * PRIME + ($subAppKey == null ? 43 : $subAppKey.hashCode());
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
        // Prints all seven fields in declaration order, with null ones shown as "null".
        return "CacheSubscriptionTagDTO(id=" + this.getId() + ", pubCode=" + this.getPubCode() + ", pubAppKey=" + this.getPubAppKey() + ", subAppKey=" + this.getSubAppKey() + ", delayMsg=" + this.getDelayMsg() + ", delayUnit=" + this.getDelayUnit() + ", delayPeriod=" + this.getDelayPeriod() + ")";
    }
}

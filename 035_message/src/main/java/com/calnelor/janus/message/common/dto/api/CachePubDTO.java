/*
 * Describes a publication entry as a plain mutable bean: a code, environment, app key and
 * message-queue target, a second target with an enable flag, delay settings and a message source.
 * Jackson fills it through the setters. The getters feed equals, hashCode and toString, which each
 * walk the same seventeen fields in declaration order. Nothing here validates or links fields. For
 * example, the delay unit and period are kept whatever delayMsg holds, and the second target is
 * kept whatever the enable flag says.
 */
package com.calnelor.janus.message.common.dto.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching field instead of
 * failing, so payloads carrying extra properties still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CachePubDTO {
    /**
     * Has no API model text; like every field here it stays null when the JSON omits it, and
     * equals treats two nulls as a match.
     */
    private String id;
    /**
     * The annotation calls the code globally unique and limits it to letters, digits, hyphen and
     * underscore, but the setter stores any string as given.
     */
    @ApiModelProperty("发布编码（全局唯一） 只能是英文、数字、短横线（-）、下划线（_）")
    private String pubCode;
    @ApiModelProperty("环境变量")
    private String env;
    private String appKey;
    @ApiModelProperty("MQ集群编码")
    private String mqClusterCode;
    @ApiModelProperty("RocketMQ的topicName")
    private String topicName;
    /**
     * Compared through List.equals, so the same names in a different order make two entries
     * unequal.
     */
    private List<String> attrNames;

    @ApiModelProperty("MQ类型(主)")
    private String mqType;

    /**
     * The annotation marks this field and the next two as the backup cluster, topic and MQ type,
     * paired with mqClusterCode, topicName and mqType.
     */
    @ApiModelProperty("MQ集群编码(备)")
    private String mqClusterCodeB;
    @ApiModelProperty("队列名称(备)")
    private String topicNameB;
    @ApiModelProperty("MQ类型(备)")
    private String mqTypeB;

    /**
     * Kept as a String that holds "0" or "1" per the annotation, not as a Boolean, so equals
     * compares text: "1" and "true" count as different values.
     */
    @ApiModelProperty("是否启用灾备:0否,1是")
    private String backupMqClusterEnabled;

    @ApiModelProperty("描述")
    private String description;


    /**
     * Boxed Boolean, so it has three states: true, false, and null when absent; equals tells null
     * apart from false.
     */
    @ApiModelProperty("是否为延迟队列")
    private Boolean delayMsg;

    /**
     * The annotation names Minutes, Hours and Days as the only units, but the value is free text,
     * and String.equals compares it case-sensitively.
     */
    @ApiModelProperty("延迟时间单位，仅支持Minutes，Hours，Days")
    private String delayUnit;

    /**
     * Read together with delayUnit, for example 30 with Minutes. Long.equals compares by value, so
     * two separately boxed 30s match.
     */
    @ApiModelProperty("延迟时间段")
    private Long delayPeriod;

    @ApiModelProperty("消息来源")
    private String messageSource;

    public String getId() {
        return this.id;
    }

    public String getPubCode() {
        return this.pubCode;
    }

    public String getEnv() {
        return this.env;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getMqClusterCode() {
        return this.mqClusterCode;
    }

    public String getTopicName() {
        return this.topicName;
    }

    public List<String> getAttrNames() {
        return this.attrNames;
    }

    public String getMqType() {
        return this.mqType;
    }

    public String getMqClusterCodeB() {
        return this.mqClusterCodeB;
    }

    public String getTopicNameB() {
        return this.topicNameB;
    }

    public String getMqTypeB() {
        return this.mqTypeB;
    }

    public String getBackupMqClusterEnabled() {
        return this.backupMqClusterEnabled;
    }

    public String getDescription() {
        return this.description;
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

    public String getMessageSource() {
        return this.messageSource;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMqClusterCode(String mqClusterCode) {
        this.mqClusterCode = mqClusterCode;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAttrNames, equals and hashCode.
     */
    public void setAttrNames(List<String> attrNames) {
        this.attrNames = attrNames;
    }

    public void setMqType(String mqType) {
        this.mqType = mqType;
    }

    public void setMqClusterCodeB(String mqClusterCodeB) {
        this.mqClusterCodeB = mqClusterCodeB;
    }

    public void setTopicNameB(String topicNameB) {
        this.topicNameB = topicNameB;
    }

    public void setMqTypeB(String mqTypeB) {
        this.mqTypeB = mqTypeB;
    }

    public void setBackupMqClusterEnabled(String backupMqClusterEnabled) {
        this.backupMqClusterEnabled = backupMqClusterEnabled;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Returns true at once for the same reference. It returns false for null or any
     * non-CachePubDTO, since instanceof is false for null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CachePubDTO)) return false;
        final CachePubDTO other = (CachePubDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each field gets the same null-safe test: both null counts as equal, a single null does
        // not, and otherwise the field's own equals decides. The first mismatch returns false and
        // skips the remaining fields.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$pubCode = this.getPubCode();
        final Object other$pubCode = other.getPubCode();
        if (this$pubCode == null ? other$pubCode != null : !this$pubCode.equals(other$pubCode)) return false;
        final Object this$env = this.getEnv();
        final Object other$env = other.getEnv();
        if (this$env == null ? other$env != null : !this$env.equals(other$env)) return false;
        final Object this$appKey = this.getAppKey();
        final Object other$appKey = other.getAppKey();
        if (this$appKey == null ? other$appKey != null : !this$appKey.equals(other$appKey)) return false;
        final Object this$mqClusterCode = this.getMqClusterCode();
        final Object other$mqClusterCode = other.getMqClusterCode();
        if (this$mqClusterCode == null ? other$mqClusterCode != null : !this$mqClusterCode.equals(other$mqClusterCode))
            return false;
        final Object this$topicName = this.getTopicName();
        final Object other$topicName = other.getTopicName();
        if (this$topicName == null ? other$topicName != null : !this$topicName.equals(other$topicName)) return false;
        final Object this$attrNames = this.getAttrNames();
        final Object other$attrNames = other.getAttrNames();
        if (this$attrNames == null ? other$attrNames != null : !this$attrNames.equals(other$attrNames)) return false;
        final Object this$mqType = this.getMqType();
        final Object other$mqType = other.getMqType();
        if (this$mqType == null ? other$mqType != null : !this$mqType.equals(other$mqType)) return false;
        final Object this$mqClusterCodeB = this.getMqClusterCodeB();
        final Object other$mqClusterCodeB = other.getMqClusterCodeB();
        if (this$mqClusterCodeB == null ? other$mqClusterCodeB != null : !this$mqClusterCodeB.equals(other$mqClusterCodeB))
            return false;
        final Object this$topicNameB = this.getTopicNameB();
        final Object other$topicNameB = other.getTopicNameB();
        if (this$topicNameB == null ? other$topicNameB != null : !this$topicNameB.equals(other$topicNameB))
            return false;
        final Object this$mqTypeB = this.getMqTypeB();
        final Object other$mqTypeB = other.getMqTypeB();
        if (this$mqTypeB == null ? other$mqTypeB != null : !this$mqTypeB.equals(other$mqTypeB)) return false;
        final Object this$backupMqClusterEnabled = this.getBackupMqClusterEnabled();
        final Object other$backupMqClusterEnabled = other.getBackupMqClusterEnabled();
        if (this$backupMqClusterEnabled == null ? other$backupMqClusterEnabled != null : !this$backupMqClusterEnabled.equals(other$backupMqClusterEnabled))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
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
        final Object this$messageSource = this.getMessageSource();
        final Object other$messageSource = other.getMessageSource();
        if (this$messageSource == null ? other$messageSource != null : !this$messageSource.equals(other$messageSource))
            return false;
        return true;
    }

    /**
     * A subclass can override this to reject instances of this type, which keeps equals symmetric
     * across the hierarchy.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CachePubDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Folds each field in declaration order as result*59 plus the field's hash, using 43 for
        // null. Starting from 1, a null id gives 102, and a null pubCode then gives 102*59+43 =
        // 6061. int overflow wraps silently. Because the fields are the same ones equals checks,
        // equal objects get equal hashes.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $pubCode = this.getPubCode();
        result = result * PRIME + ($pubCode == null ? 43 : $pubCode.hashCode());
        final Object $env = this.getEnv();
        result = result * PRIME + ($env == null ? 43 : $env.hashCode());
        final Object $appKey = this.getAppKey();
        result = result * PRIME + ($appKey == null ? 43 : $appKey.hashCode());
        final Object $mqClusterCode = this.getMqClusterCode();
        result = result * PRIME + ($mqClusterCode == null ? 43 : $mqClusterCode.hashCode());
        final Object $topicName = this.getTopicName();
        result = result * PRIME + ($topicName == null ? 43 : $topicName.hashCode());
        final Object $attrNames = this.getAttrNames();
        result = result * PRIME + ($attrNames == null ? 43 : $attrNames.hashCode());
        final Object $mqType = this.getMqType();
        result = result * PRIME + ($mqType == null ? 43 : $mqType.hashCode());
        final Object $mqClusterCodeB = this.getMqClusterCodeB();
        result = result * PRIME + ($mqClusterCodeB == null ? 43 : $mqClusterCodeB.hashCode());
        final Object $topicNameB = this.getTopicNameB();
        result = result * PRIME + ($topicNameB == null ? 43 : $topicNameB.hashCode());
        final Object $mqTypeB = this.getMqTypeB();
        result = result * PRIME + ($mqTypeB == null ? 43 : $mqTypeB.hashCode());
        final Object $backupMqClusterEnabled = this.getBackupMqClusterEnabled();
        result = result * PRIME + ($backupMqClusterEnabled == null ? 43 : $backupMqClusterEnabled.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $delayMsg = this.getDelayMsg();
        result = result * PRIME + ($delayMsg == null ? 43 : $delayMsg.hashCode());
        final Object $delayUnit = this.getDelayUnit();
        result = result * PRIME + ($delayUnit == null ? 43 : $delayUnit.hashCode());
        final Object $delayPeriod = this.getDelayPeriod();
        result = result * PRIME + ($delayPeriod == null ? 43 : $delayPeriod.hashCode());
        final Object $messageSource = this.getMessageSource();
        result = result * PRIME + ($messageSource == null ? 43 : $messageSource.hashCode());
        return result;
    }

    /**
     * Concatenates every field in declaration order. Null fields print as "null", and attrNames
     * prints through List.toString, for example [a, b].
     */
    @Override
    public String toString() {
        return "CachePubDTO(id=" + this.getId() + ", pubCode=" + this.getPubCode() + ", env=" + this.getEnv() + ", appKey=" + this.getAppKey() + ", mqClusterCode=" + this.getMqClusterCode() + ", topicName=" + this.getTopicName() + ", attrNames=" + this.getAttrNames() + ", mqType=" + this.getMqType() + ", mqClusterCodeB=" + this.getMqClusterCodeB() + ", topicNameB=" + this.getTopicNameB() + ", mqTypeB=" + this.getMqTypeB() + ", backupMqClusterEnabled=" + this.getBackupMqClusterEnabled() + ", description=" + this.getDescription() + ", delayMsg=" + this.getDelayMsg() + ", delayUnit=" + this.getDelayUnit() + ", delayPeriod=" + this.getDelayPeriod() + ", messageSource=" + this.getMessageSource() + ")";
    }
}

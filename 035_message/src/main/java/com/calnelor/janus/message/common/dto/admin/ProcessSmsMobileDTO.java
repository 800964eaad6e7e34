/*
 * Holds one SMS recipient row: a mobile number tied to a process set and an event-SMS process,
 * with validity and lock flags and creator and modifier audit fields. The getters and setters only
 * move values in and out. equals, hashCode and toString each read all ten fields through the
 * getters, so two instances with equal values compare equal and hash alike. A new instance carries
 * isValid 1 and isLock 0 until a setter replaces them.
 */
package com.calnelor.janus.message.common.dto.admin;

import io.swagger.annotations.ApiModelProperty;

import java.time.Instant;

/**
 * 短信接收人
 *
 */
public class ProcessSmsMobileDTO {
    /**
     * Identifier of this recipient row; equals compares it like every other field, so two rows
     * with the same id but different mobile numbers are not equal.
     */
    @ApiModelProperty(value = "ID")
    private String id;
    @ApiModelProperty(value = "处理集ID")
    private String processSetId;
    @ApiModelProperty(value = "事件短信处理ID")
    private String processSmsId;
    /**
     * The receiving number is kept as a plain String, with no format or length check in this
     * class.
     */
    @ApiModelProperty(value = "接收手机号")
    private String mobile;
    /**
     * Starts at 1 on every new instance, so a DTO built without calling setIsValid carries 1
     * rather than null; setIsValid can still store null.
     */
    @ApiModelProperty(value = "是否有效")
    private Integer isValid = 1;
    /**
     * Starts at 0 on every new instance, the opposite of the isValid default; setIsLock can
     * replace it with any Integer or with null.
     */
    @ApiModelProperty(value = "是否锁定")
    private Integer isLock = 0;
    @ApiModelProperty(value = "创建者")
    private String creator;
    /**
     * An Instant is a point on the UTC time line, so no time zone is stored with it.
     */
    @ApiModelProperty(value = "创建时间")
    private Instant createdTime;
    @ApiModelProperty(value = "更新者")
    private String modifier;
    @ApiModelProperty(value = "更新时间")
    private Instant modifiedTime;

    public String getId() {
        return this.id;
    }

    public String getProcessSetId() {
        return this.processSetId;
    }

    public String getProcessSmsId() {
        return this.processSmsId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public Integer getIsValid() {
        return this.isValid;
    }

    public Integer getIsLock() {
        return this.isLock;
    }

    public String getCreator() {
        return this.creator;
    }

    public Instant getCreatedTime() {
        return this.createdTime;
    }

    public String getModifier() {
        return this.modifier;
    }

    public Instant getModifiedTime() {
        return this.modifiedTime;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setProcessSetId(final String processSetId) {
        this.processSetId = processSetId;
    }

    public void setProcessSmsId(final String processSmsId) {
        this.processSmsId = processSmsId;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public void setIsValid(final Integer isValid) {
        this.isValid = isValid;
    }

    public void setIsLock(final Integer isLock) {
        this.isLock = isLock;
    }

    public void setCreator(final String creator) {
        this.creator = creator;
    }

    public void setCreatedTime(final Instant createdTime) {
        this.createdTime = createdTime;
    }

    public void setModifier(final String modifier) {
        this.modifier = modifier;
    }

    public void setModifiedTime(final Instant modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public boolean equals(final Object o) {
        // The same reference returns true at once, before any field is read.
        if (o == this) { return true; }
        // instanceof is false for null, so equals(null) returns false here instead of throwing.
        if (!(o instanceof ProcessSmsMobileDTO)) { return false; }
        final ProcessSmsMobileDTO other = (ProcessSmsMobileDTO) o;
        // Asks the other object whether it accepts this class; a subclass that overrides canEqual
        // can refuse, which keeps a.equals(b) and b.equals(a) in step.
        if (!other.canEqual((Object) this)) { return false; }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Null-safe match, repeated for each field: two nulls count as equal, one null against a
        // value returns false, and otherwise the field's own equals decides.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) { return false; }
        final Object this$processSetId = this.getProcessSetId();
        final Object other$processSetId = other.getProcessSetId();
        if (this$processSetId == null ? other$processSetId != null : !this$processSetId.equals(other$processSetId)) {
            return false;
        }
        final Object this$processSmsId = this.getProcessSmsId();
        final Object other$processSmsId = other.getProcessSmsId();
        if (this$processSmsId == null ? other$processSmsId != null : !this$processSmsId.equals(other$processSmsId)) {
            return false;
        }
        final Object this$mobile = this.getMobile();
        final Object other$mobile = other.getMobile();
        if (this$mobile == null ? other$mobile != null : !this$mobile.equals(other$mobile)) { return false; }
        final Object this$isValid = this.getIsValid();
        final Object other$isValid = other.getIsValid();
        // Integer.equals compares values, so two separate Integer objects that both hold 1 are
        // equal.
        if (this$isValid == null ? other$isValid != null : !this$isValid.equals(other$isValid)) { return false; }
        final Object this$isLock = this.getIsLock();
        final Object other$isLock = other.getIsLock();
        if (this$isLock == null ? other$isLock != null : !this$isLock.equals(other$isLock)) { return false; }
        final Object this$creator = this.getCreator();
        final Object other$creator = other.getCreator();
        if (this$creator == null ? other$creator != null : !this$creator.equals(other$creator)) { return false; }
        final Object this$createdTime = this.getCreatedTime();
        final Object other$createdTime = other.getCreatedTime();
        if (this$createdTime == null ? other$createdTime != null : !this$createdTime.equals(other$createdTime)) {
            return false;
        }
        final Object this$modifier = this.getModifier();
        final Object other$modifier = other.getModifier();
        if (this$modifier == null ? other$modifier != null : !this$modifier.equals(other$modifier)) { return false; }
        final Object this$modifiedTime = this.getModifiedTime();
        final Object other$modifiedTime = other.getModifiedTime();
        if (this$modifiedTime == null ? other$modifiedTime != null : !this$modifiedTime.equals(other$modifiedTime)) {
            return false;
        }
        return true;
    }

    /**
     * Hook used by equals; this base accepts any ProcessSmsMobileDTO, subclasses included.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ProcessSmsMobileDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // For each field in turn, the result is multiplied by PRIME and the field's hash is added,
        // or 43 when the field is null; with id and processSetId both null, 1*59+43 = 102 and then
        // 102*59+43 = 6061. The int arithmetic wraps on overflow, as Java int arithmetic always
        // does.
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $processSetId = this.getProcessSetId();
        result = result * PRIME + ($processSetId == null ? 43 : $processSetId.hashCode());
        final Object $processSmsId = this.getProcessSmsId();
        result = result * PRIME + ($processSmsId == null ? 43 : $processSmsId.hashCode());
        final Object $mobile = this.getMobile();
        result = result * PRIME + ($mobile == null ? 43 : $mobile.hashCode());
        final Object $isValid = this.getIsValid();
        result = result * PRIME + ($isValid == null ? 43 : $isValid.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * PRIME + ($isLock == null ? 43 : $isLock.hashCode());
        final Object $creator = this.getCreator();
        result = result * PRIME + ($creator == null ? 43 : $creator.hashCode());
        final Object $createdTime = this.getCreatedTime();
        result = result * PRIME + ($createdTime == null ? 43 : $createdTime.hashCode());
        final Object $modifier = this.getModifier();
        result = result * PRIME + ($modifier == null ? 43 : $modifier.hashCode());
        final Object $modifiedTime = this.getModifiedTime();
        result = result * PRIME + ($modifiedTime == null ? 43 : $modifiedTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Joins all ten fields in declaration order; a null field prints as the text null, and an
        // Instant prints in its ISO-8601 form.
        return "ProcessSmsMobileDTO(id=" + this.getId() + ", processSetId=" + this.getProcessSetId() +
                ", processSmsId=" + this.getProcessSmsId() + ", mobile=" + this.getMobile() + ", isValid=" +
                this.getIsValid() + ", isLock=" + this.getIsLock() + ", creator=" + this.getCreator() +
                ", createdTime=" + this.getCreatedTime() + ", modifier=" + this.getModifier() +
                ", modifiedTime=" + this.getModifiedTime() + ")";
    }
}

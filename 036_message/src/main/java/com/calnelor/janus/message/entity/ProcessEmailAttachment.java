/*
 * Maps one row of t_process_email_attachment, tying an attachment's display name and file URL to
 * an email process step and its process set. Lombok equality covers only the four fields declared
 * here because callSuper is not set, so inherited BaseEntity fields are ignored.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 邮箱处理附件
 * </p>
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@TableName("t_process_email_attachment")
@ApiModel(value="ProcessEmailAttachment对象", description="邮箱处理附件")
public class ProcessEmailAttachment extends BaseEntity {

    private static final long serialVersionUID=1L;

    public static final String COL_PROCESS_SET_ID = "process_set_id";
    public static final String COL_PROCESS_EMAIL_ID = "process_email_id";

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息邮件处理ID")
    private String processEmailId;

    @ApiModelProperty("附件名称")
    private String displayName;

    @ApiModelProperty("附件URL")
    private String fileUrl;

    /**
     * Copies each DTO property whose name and type match a writable property here, and anything
     * the DTO lacks stays null.
     */
    public static ProcessEmailAttachment of(ProcessEmailAttachmentDTO dto) {
        ProcessEmailAttachment domain = new ProcessEmailAttachment();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}

/*
 * Maps one row of t_process_email_receiver, a recipient address bound to an email process step
 * within a process set. Lombok equality covers only the fields declared here, so inherited
 * BaseEntity fields are ignored.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 邮箱处理接收者邮箱
 * </p>
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@TableName("t_process_email_receiver")
@ApiModel(value="ProcessEmailReceiver对象", description="邮箱处理接收者邮箱")
public class ProcessEmailReceiver extends BaseEntity {

    private static final long serialVersionUID=1L;

    /**
     * Snake_case column names matching processSetId, processEmailId and email.
     */
    public static final String COL_PROCESS_SET_ID = "process_set_id";
    public static final String COL_PROCESS_EMAIL_ID = "process_email_id";
    public static final String COL_EMAIL = "email";

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("事件邮件处理ID")
    private String processEmailId;

    @ApiModelProperty("接收邮箱")
    private String email;

    /**
     * Builds the entity by copying same-named, type-compatible properties from the DTO, and
     * unmatched properties stay null.
     */
    public static ProcessEmailReceiver of(ProcessEmailReceiverDTO dto) {
        ProcessEmailReceiver domain = new ProcessEmailReceiver();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}

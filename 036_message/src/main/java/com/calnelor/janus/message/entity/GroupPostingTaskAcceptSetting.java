/*
 * Maps one row of table t_group_posting_task_accept_setting, naming one receiver of a
 * group-posting task. A task with several receivers has several rows with the same
 * groupPostingTaskId.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 群发任务接收设置
 * </p>
 *
 */
@TableName("t_group_posting_task_accept_setting")
@ApiModel(value="GroupPostingTaskAcceptSetting对象", description="群发任务接收设置")
@Data
@EqualsAndHashCode(callSuper = true)
public class GroupPostingTaskAcceptSetting extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "群发任务ID")
    private String groupPostingTaskId;

    @ApiModelProperty(value = "接收类型：接收租户、接收者类型、接受应用")
    private String acceptType;

    /**
     * Read together with acceptType, which decides what kind of identifier this string holds.
     */
    @ApiModelProperty(value = "接收value")
    private String acceptVal;


}

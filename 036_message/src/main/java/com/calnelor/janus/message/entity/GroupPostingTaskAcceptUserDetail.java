package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 群发任务接收人明细
 */
@TableName("t_group_posting_task_accept_user_detail")
@ApiModel(value="GroupPostingTaskAcceptUserDetail对象", description="群发任务接收人明细")
@Data
@EqualsAndHashCode(callSuper = true)
public class GroupPostingTaskAcceptUserDetail extends BaseEntity {

    private static final long serialVersionUID = 1L;
}

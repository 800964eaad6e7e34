/*
 * Declares the MessageReplayTask service. It covers paged queries, and adding tasks from an
 * entity, a single-message DTO or a modify-request DTO. It also covers modifying, opening,
 * changing send status, counting and sending. Most operations return a Result, while modify and
 * open return void and queryPage returns PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayTaskDTO;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 消息重放任务表
 */
public interface IMessageReplayTaskService extends IService<MessageReplayTask> {

	PageUtils queryPage(QueryPage queryPage, QMessageReplayTaskDTO queryPageDTO);

	Result add(MessageReplayTask messageReplayTask);

	Result addSingleMessageReplayTaskAddDTO(SingleMessageReplayTaskAddDTO messageReplayTask);

	void modify(MessageReplayTask messageReplayTask);

	void open(String taskId);

	/**
	 * Takes the task id and the new send status, both as Strings.
	 */
	Result changSendStatus(String id, String sendStatus);
	
	/**
	 * Takes a task id and returns a Result rather than a number, so the count has to be read out
	 * of the Result.
	 */
	Result redisTaskCount(String taskId);

	Result sendReplayTask(MessageReplayTask messageReplayTask);
	
	Result addModifyMessageReplayTask(ModifyMessageReplayRequestDTO messageReplay);
}

/*
 * Manages scheduled task records and lets an operator run maintenance jobs on demand. The create,
 * update and delete endpoints turn request data into ScheduledTask objects or ids and hand them to
 * IScheduledTaskService, and find returns a paged list. The four GET endpoints at the end each
 * call one task bean's executeTask(null) directly on the request thread, independent of any
 * schedule stored through the service.
 */
package com.calnelor.janus.message.portal.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ScheduledTaskDTO;
import com.calnelor.janus.message.core.service.IScheduledTaskService;
import com.calnelor.janus.message.entity.ScheduledTask;
import com.calnelor.janus.message.portal.scheduler.task.CleanupScheduleHistoryTask;
import com.calnelor.janus.message.portal.scheduler.task.CleanupSentDelayMessageTask;
import com.calnelor.janus.message.portal.scheduler.task.MoveNotSentDelayMessageTask;
import com.calnelor.janus.message.portal.scheduler.task.PublishDelayMessageTask;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 定时任务管理
 */
@RestController
@RequestMapping("global/mb/v1/scheduled-tasks")
@Api(tags = "定时任务")
public class ScheduledTaskController {
    private static final Logger log = LoggerFactory.getLogger(ScheduledTaskController.class);
    @Resource
    private IScheduledTaskService scheduledTaskService;
    @Resource
    private CleanupSentDelayMessageTask cleanupSentDelayMessageTask;
    @Resource
    private CleanupScheduleHistoryTask cleanupScheduleHistoryTask;
    @Resource
    private MoveNotSentDelayMessageTask moveNotSentDelayMessageTask;
    @Resource
    private PublishDelayMessageTask publishDelayMessageTask;


    @ApiOperation("创建定时任务")
    @PostMapping
    public Result<String> create(@Valid @RequestBody ScheduledTaskDTO dto) {
        // Create and update share this DTO conversion; validation of the body runs before it
        // through @Valid.
        ScheduledTask domain = ScheduledTask.of(dto);
        this.scheduledTaskService.insert(domain);
        return Result.ok("创建成功");
    }

    @ApiOperation("分页检索定时任务列表")
    @GetMapping
    public Result<PageUtils> find(QueryPage page,
                                  ScheduledTaskDTO query) {
        // Neither parameter has @RequestBody, so Spring binds both the paging values and the
        // filter fields from query parameters.
        return Result.ok(this.scheduledTaskService.find(page, query));
    }

    @ApiOperation("更新定时任务")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ScheduledTaskDTO dto) {
        ScheduledTask domain = ScheduledTask.of(dto);
        this.scheduledTaskService.update(domain);
        return Result.ok("修改成功");
    }

    @ApiOperation("删除定时任务")
    @DeleteMapping(value = "/{id}")
    public Result<String> delete(@ApiParam(value = "任务ID", required = true) @PathVariable String id) {
        // The id is passed through unchanged; any check that it exists is left to the service.
        this.scheduledTaskService.delete(id);
        return Result.ok("删除成功");
    }

    @ApiOperation("发布延迟消息")
    @GetMapping("/publish-delay-message")
    public void publishDelayMessage(){
        // Runs synchronously, so the request blocks until the task finishes; the void return gives
        // an empty response body, and an exception from the task propagates to Spring's error
        // handling.
        publishDelayMessageTask.executeTask(null);
    }

    @ApiOperation("将长期处于发送中的消息移动到待发送表中")
    @GetMapping("/move-not-send-delay-message")
    public void moveNotSentDelayMessage(){
        // Same blocking, empty-response pattern as the publish trigger, with the same null
        // argument.
        moveNotSentDelayMessageTask.executeTask(null);
    }

    @ApiOperation("清除老的已发送延迟消息")
    @GetMapping("/cleanup-sent-delay-message")
    public void cleanupSentDelayMessage(){
        // Same pattern; the age threshold for what counts as old lives in the task itself.
        cleanupSentDelayMessageTask.executeTask(null);
    }

    @ApiOperation("清除定时任务历史")
    @GetMapping("/cleanup-schedule-history")
    public void cleanupScheduleHistory(){
        // Same pattern, invoking the history cleanup task immediately.
        cleanupScheduleHistoryTask.executeTask(null);
    }

}

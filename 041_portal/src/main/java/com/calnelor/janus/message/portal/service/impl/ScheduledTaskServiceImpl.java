/*
 * Keeps ScheduledTask rows and the scheduler registrar in step, using the task name as the
 * registrar key. At startup, run registers every row whose is_valid is 1 and whose is_lock is 0.
 * Insert, update, delete and startOrStop each write or read the row, then add or remove the
 * registration by the same rule. A task runs either on a cron expression or at a fixed rate
 * converted to milliseconds, and update clears the fields of the other mode.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ScheduledTaskDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.exception.NoDataFoundException;
import com.calnelor.janus.message.core.schedule.RunnableTask;
import com.calnelor.janus.message.core.service.IScheduledTaskService;
import com.calnelor.janus.message.entity.ScheduledTask;
import com.calnelor.janus.message.mapper.ScheduledTaskHistoryMapper;
import com.calnelor.janus.message.mapper.ScheduledTaskMapper;
import com.calnelor.janus.message.portal.scheduler.CancelableScheduledTaskRegistrar;
import com.calnelor.janus.message.uitls.PageUtils;

import java.time.Instant;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class ScheduledTaskServiceImpl extends ServiceImpl<ScheduledTaskMapper, ScheduledTask> implements IScheduledTaskService, ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(ScheduledTaskServiceImpl.class);

    @Resource
    private ApplicationContext applicationContext;
    @Resource
    private ScheduledTaskMapper scheduledTaskMapper;
    @Resource
    private ScheduledTaskHistoryMapper scheduledTaskHistoryMapper;

    @Resource
    private CancelableScheduledTaskRegistrar cancelableScheduledTaskRegistrar;


    @Override
    public void run(ApplicationArguments args) throws Exception {
        // 查询所有有效的定时任务，按照设定加入到定时器
        QueryWrapper<ScheduledTask> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_valid", Integer.valueOf(1));
        queryWrapper.eq("is_lock", Integer.valueOf(0));
        // Only rows with is_valid = 1 and is_lock = 0 are scheduled; each is registered under its
        // name through addTask.
        final List<ScheduledTask> enabledScheduledTasks = scheduledTaskMapper.selectList(queryWrapper);
        if (CollectionUtils.isEmpty(enabledScheduledTasks)) {
            log.info("No scheduled tasks to execute!");
            return;
        }

        enabledScheduledTasks.forEach(this::addTask);
        log.info("Loaded all scheduled tasks");
    }

    @Override
    public ScheduledTask insert(ScheduledTask domain) {
        // The id and a generated "T"-prefixed name are set here, and any values the caller gave
        // are replaced. The name is the key that later removals rely on.
        domain.setId(IdGenerator.generateRequestId());
        domain.setName("T" + IdGenerator.generateShortId());
        domain.setCreatedTime(Instant.now());
        scheduledTaskMapper.insert(domain);
        // 添加定时任务
        if (1 == domain.getIsValid() && 0 == domain.getIsLock()) {
            this.addTask(domain);
        }
        return domain;
    }

    @Override
    public void update(ScheduledTask domain) {
        final ScheduledTask existingOne = scheduledTaskMapper.selectById(domain.getId());
        if (existingOne == null) {
            throw new NoDataFoundException(domain.getId());
        }

        // 只能设置一种方式的调度计时器
        if (Boolean.TRUE.equals(domain.getUseCronExpression())) {
            domain.setFixedInterval(null);
            domain.setFixedIntervalUnit(null);
        } else {
            domain.setCronExpression(null);
        }

        domain.setModifiedTime(Instant.now());
        scheduledTaskMapper.updateById(domain);

        // 删除定时任务
        if (1 == existingOne.getIsValid() && 0 == existingOne.getIsLock()) {
            this.removeTask(existingOne);
        }

        // 添加定时任务
        if (1 == domain.getIsValid() && 0 == domain.getIsLock()) {
            this.addTask(domain);
        }
    }

    @Override
    public void delete(String id) {
        final ScheduledTask existingOne = scheduledTaskMapper.selectById(id);
        if (existingOne == null) {
            throw new NoDataFoundException(id);
        }
        scheduledTaskMapper.deleteById(id);

        // 删除定时任务
        if (1 == existingOne.getIsValid() && 0 == existingOne.getIsLock()) {
            this.removeTask(existingOne);
        }
    }

    /**
     * 手动启动或停止计时器
     * @param id
     */
    public void startOrStop(String id) {
        final ScheduledTask existingOne = scheduledTaskMapper.selectById(id);
        if (existingOne == null) {
            throw new NoDataFoundException(id);
        }
        // The choice is made from the stored flags only: a valid, unlocked row is added, and any
        // other row is removed by name.
        if (1 == existingOne.getIsValid() && 0 == existingOne.getIsLock()) {
            this.addTask(existingOne);
        } else {
            this.removeTask(existingOne);
        }
    }

    @Override
    public PageUtils find(QueryPage page, ScheduledTaskDTO query) {
        // Each filter is applied only when its query value is not blank. The name filter is a LIKE
        // match, and results are ordered newest first by created_time.
        final IPage<ScheduledTask> results = this.page(page.getPageDTO(),
            new QueryWrapper<ScheduledTask>()
                .eq(StringUtils.isNotBlank(query.getId()),"id",query.getId())
                .eq(StringUtils.isNotBlank(query.getBeanName()),"bean_name",query.getBeanName())
                .like(StringUtils.isNotBlank(query.getName()),"name",query.getName())
                .orderByDesc("created_time")
        );
        return new PageUtils(results);
    }


    private void addTask(ScheduledTask scheduledTask) {
        // The runnable carries the application context, the history mapper and the task row.
        final RunnableTask runnableTask = RunnableTask.builder().applicationContext(applicationContext)
            .scheduledTaskHistoryMapper(scheduledTaskHistoryMapper)
            .scheduledTask(scheduledTask).build();
        if (Boolean.TRUE.equals(scheduledTask.getUseCronExpression())) {
            cancelableScheduledTaskRegistrar.addCronTask(scheduledTask.getName(), runnableTask, scheduledTask.getCronExpression());
        } else {
            // 定时器时间单位是毫秒
            cancelableScheduledTaskRegistrar.addFixedRateTask(scheduledTask.getName(), runnableTask, this.calculateMilliSeconds(scheduledTask));
        }
    }

    private void removeTask(ScheduledTask scheduledTask) {
        cancelableScheduledTaskRegistrar.removeTask(scheduledTask.getName());
    }

    private long calculateMilliSeconds(ScheduledTask scheduledTask) {
        final long oneMinute = 60 * 1000L;
        if ("MINUTES".equals(scheduledTask.getFixedIntervalUnit())) {
            // For example, an interval of 2 with unit "HOURS" gives 60,000 × 60 × 2 = 7,200,000
            // ms.
            return oneMinute * scheduledTask.getFixedInterval();
        }

        if ("HOURS".equals(scheduledTask.getFixedIntervalUnit())) {
            return oneMinute * 60 * scheduledTask.getFixedInterval();
        }

        if ("DAYS".equals(scheduledTask.getFixedIntervalUnit())) {
            return oneMinute * 60 * 24 * scheduledTask.getFixedInterval();
        }

        // Any unit other than MINUTES, HOURS or DAYS, including null, ends here, so such a task
        // cannot be registered at a fixed rate.
        throw new IllegalStateException("Found incorrect time unit!");
    }

}

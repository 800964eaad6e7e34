/*
 * Contract for managing ScheduledTask entries that, unlike most services here, does not extend
 * IService. insert hands back a ScheduledTask, update and delete take an entity or an id,
 * startOrStop acts on a task by its id alone, and find returns a page filtered by a
 * ScheduledTaskDTO.
 */
package com.calnelor.janus.message.core.service;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ScheduledTaskDTO;
import com.calnelor.janus.message.entity.ScheduledTask;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IScheduledTaskService {

    ScheduledTask insert(ScheduledTask scheduledTask);

    void update(ScheduledTask scheduledTask);

    void delete(String id);

    void startOrStop(final String id);

    PageUtils find(QueryPage queryPage, ScheduledTaskDTO scheduledTaskDTO);

}

/*
 * MyBatis mapper for user data files, found by id, by tenant and name, or by data source and table
 * name, and for their import tasks and overdue marking.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.UserDataImportTaskDto;
import com.calnelor.janus.bi.vo.userdatafiles.UserDataFileDetailVo;
import com.calnelor.janus.bi.vo.userdatafiles.UserDataFileVo;
import com.calnelor.janus.bi.vo.userdatafiles.UserDataImportTaskVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserDataFilesDao {

    List<UserDataFileVo> findList(@Param("tenantId") String tenantId, @Param("nameLike") String tableName);

    void deleteById(@Param("id") String id);

    UserDataFileVo findOneById(@Param("id") String id);

    UserDataFileVo findOneByTable(@Param("dsid") String dsid, @Param("tableName") String tableName);

    void insertUserFile(UserDataFileDetailVo userFileDetailVo);

    void updateTaskStatus(UserDataImportTaskVo userDataImportTaskVo);

    /**
     * The insert reports an int back to the caller.
     */
    int insertUserDataImportTask(UserDataImportTaskVo userDataImportTaskVo);

    List<UserDataImportTaskDto> getImportDataTasksByTableId(String tableId);

    List<UserDataImportTaskDto> getOverdueTasks();

    /**
     * Takes a list of the same task type that getOverdueTasks returns and reports an int back.
     */
    int setOverdue(List<UserDataImportTaskDto> overdueTasks);

    void deleteTaskStatusByTableId(String tableId);
}

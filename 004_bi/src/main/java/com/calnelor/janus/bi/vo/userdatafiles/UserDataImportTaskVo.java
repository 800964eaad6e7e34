package com.calnelor.janus.bi.vo.userdatafiles;

import lombok.Data;

/**
 * 用户数据导入任务 (UserDataFilesDao 的参数; 其 mapper 语句不在仓库中, 无调用方读取字段)
 */
@Data
public class UserDataImportTaskVo {
}

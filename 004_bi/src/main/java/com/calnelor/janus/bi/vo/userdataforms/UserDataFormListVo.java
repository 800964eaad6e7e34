package com.calnelor.janus.bi.vo.userdataforms;

import lombok.Data;

/**
 * 表单列表项 (UserDataFormsDao.findList 的结果; 其 mapper 语句不在仓库中, 无调用方读取字段)
 */
@Data
public class UserDataFormListVo {
}

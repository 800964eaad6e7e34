package com.calnelor.janus.bi.vo.userdataforms;

import lombok.Data;

/**
 * 表单简要信息 (UserDataFormDetailVo 的父类; 无调用方读取字段)
 */
@Data
public class UserDataFormSimpleVo {
}

/*
 * Simple form data plus the form's setup, held as JSON text.
 */
package com.calnelor.janus.bi.vo.userdataforms;

import lombok.Data;

/**
 * 表单信息VO
 */
@Data
public class UserDataFormDetailVo extends UserDataFormSimpleVo {

    private String formSetupJson;

}

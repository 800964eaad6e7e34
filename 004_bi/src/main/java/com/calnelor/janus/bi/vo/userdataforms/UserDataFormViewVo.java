/*
 * Carries a form's id and name with its control data rows and its field definitions; Lombok's
 * @Data generates the getters and setters.
 */
package com.calnelor.janus.bi.vo.userdataforms;

import com.calnelor.janus.bi.req.userdataforms.DynamicFormFieldBean;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class UserDataFormViewVo {

    private String formId;              //表单ID
    private String formName;            //表单名称
    private List<Map<String, Object>> formControlsData;
    private List<DynamicFormFieldBean> fields;

}

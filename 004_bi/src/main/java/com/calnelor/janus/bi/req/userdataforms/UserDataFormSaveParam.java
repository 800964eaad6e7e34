/*
 * Request payload for saving a user data form: the target datasource instance, the form name and
 * the control data as maps.
 */
package com.calnelor.janus.bi.req.userdataforms;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class UserDataFormSaveParam {
    private String datasourceInstanceId;
    private String formName;
    private List<Map<String,Object>> formControlsData;
}

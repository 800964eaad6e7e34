/*
 * Turns a user's stored data permissions into filter groups for SQL conditions, and builds the key
 * under which permissions are looked up. Each DataPermission becomes one QueryFilterGroupBean
 * whose filters hold either a comma-split value list or date ranges, with the field qualified by
 * the permission's table name. DataPermissionServiceImpl calls getPermissionKey for each parsed
 * table, then calls getUserPermissions on the permissions it collected.
 */
package com.calnelor.janus.bi.service.datapermission.impl;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterRangeBean;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;
import com.calnelor.janus.bi.service.datapermission.PermissionHandler;
import com.calnelor.janus.bi.utils.DateTimeUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class PermissionHandlerImpl implements PermissionHandler {

    private static final Logger log = LoggerFactory.getLogger(PermissionHandlerImpl.class);

    @Override
    public String getPermissionKey(String databaseId, String tableRealName) {
        // The key is "databaseId.table", for example "ds1.orders". It must match the keys of the
        // user's permission map, or that table gets no filter.
        return databaseId + "." + tableRealName;
    }

    @Override
    public List<QueryFilterGroupBean> getUserPermissions(List<UserModelPermission.DataPermission> dataPermissions) {
        List<QueryFilterGroupBean> retList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(dataPermissions)) {
            return retList;
        }
        // The label lets an "ALL" value abandon the whole permission instead of just skipping one
        // value.
        permissionLoop:
        for (UserModelPermission.DataPermission item : dataPermissions) {
            String dimTable = item.getTableRealName();
            String field = item.getFieldRealName();
            String fieldType = item.getFieldType();
            String fieldFormat = item.getFieldFormat();
            QueryFilterGroupBean queryFilterGroupBean = new QueryFilterGroupBean();
            queryFilterGroupBean.setFieldRealName(field);
            queryFilterGroupBean.setTableRealName(dimTable);
            queryFilterGroupBean.setQueryFilterBeans(Lists.newArrayList());
            for (UserModelPermission.DataPermission.DataPermissionValue dataPermissionValue : item
                    .getDataPermissionValues()) {
                QueryFilterBean retBean = new QueryFilterBean();
                retBean.setTableName(dimTable);
                String type = dataPermissionValue.getSelectType();
                String value = dataPermissionValue.getValue();
                // A value equal to ALL, ignoring case, means the field is unrestricted. The
                // permission is dropped and no group is added, even when earlier values already
                // produced filters.
                if ("ALL".equalsIgnoreCase(value)) {
                    continue permissionLoop;
                }
                String fieldExpression = null;
                // The select check ignores case but the text check does not. A value of "a,b"
                // becomes the filter values [a, b].
                if ("standardSelect".equalsIgnoreCase(type) || "standardText".equals(type)) {
                    fieldExpression = dimTable+"." + field;
                    retBean.setValues(Lists.newArrayList(value.split(",")));
                }else if(DateTimeUtils.isRange(type)){
                    fieldExpression = DateTimeUtils.formatRangeField(dimTable+"." + field, type, fieldType, fieldFormat);
                    List<QueryFilterRangeBean> ranges = Lists.newArrayList();
                    if(!CollectionUtils.isEmpty(dataPermissionValue.getRanges())) {
                        for(UserModelPermission.DataPermission.DataPermissionValue.Range eachRange : dataPermissionValue.getRanges()) {
                            QueryFilterRangeBean range = new QueryFilterRangeBean();
                            range.setStart(eachRange.getStart());
                            range.setEnd(eachRange.getEnd());
                            ranges.add(range);
                        }
                    }
                    retBean.setRanges(ranges);
                }
                // When the type matches neither branch, the field is set to null and this method
                // sets no values or ranges on the filter.
                retBean.setField(fieldExpression);
                queryFilterGroupBean.getQueryFilterBeans().add(retBean);
            }
            retList.add(queryFilterGroupBean);
        }
        return retList;
    }

}

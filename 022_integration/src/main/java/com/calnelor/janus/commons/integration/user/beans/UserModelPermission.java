package com.calnelor.janus.commons.integration.user.beans;

import java.util.List;

import lombok.Data;

/**
 * 用户模型权限
 */
public class UserModelPermission {

    @Data
    public static class DataPermission {
        private String tableRealName;
        private String fieldRealName;
        private String fieldType;
        private String fieldFormat;
        private List<DataPermissionValue> dataPermissionValues;

        @Data
        public static class DataPermissionValue {
            private String selectType;
            private String value;
            private List<Range> ranges;

            @Data
            public static class Range {
                private Object start;
                private Object end;
            }
        }
    }
}

package com.calnelor.phoenix.pim.common.enums;

/**
 * 敏感词的管控级别与类型
 */
public class SenseWord {

    public enum Level {
        DEFAULT(0, "无"),
        WEAK_CONTROL(1, "弱管控"),
        FORCE_CONTROL(2, "强管控");

        private final Integer code;
        private final String msg;

        Level(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public Integer code() {
            return this.code;
        }

        public String msg() {
            return this.msg;
        }
    }

    public enum Type {
        COMPANY_NAME(1, "公司名称"),
        DETAIL(2, "明细");

        private final Integer code;
        private final String msg;

        Type(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public Integer code() {
            return this.code;
        }

        public String msg() {
            return this.msg;
        }
    }
}

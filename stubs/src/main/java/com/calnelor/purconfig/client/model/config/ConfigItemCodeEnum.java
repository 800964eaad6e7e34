// Stand-in for com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config;

public enum ConfigItemCodeEnum {
    TAG_MULTI_TAG_FLAG, TAG_TAG_LIST, TAG_ORIGIN, AUTH_CONDITION, COMPLIANCE_SELECT, COMPLIANCE_CUSTOM, RECOG_CUSTOM_FIELD, MATCH_RULE;
}

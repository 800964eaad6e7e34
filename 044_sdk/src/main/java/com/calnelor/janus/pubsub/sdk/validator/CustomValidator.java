package com.calnelor.janus.pubsub.sdk.validator;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 订阅参数校验
 */
public class CustomValidator {

    /**
     * 服务名不能为空, 至少一个非空标签
     */
    public static boolean validator(String requestName, String... tags) {
        if (StringUtils.isBlank(requestName) || ArrayUtils.isEmpty(tags)) {
            return false;
        }
        for (String tag : tags) {
            if (StringUtils.isBlank(tag)) {
                return false;
            }
        }
        return true;
    }
}

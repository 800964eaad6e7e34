package com.calnelor.janus.commons.webutils;

import com.calnelor.janus.bi.utils.ApplicationUtil;

import org.springframework.stereotype.Component;

/**
 * 持有 Spring 上下文, 同 BI 的 ApplicationUtil
 */
@Component
public class ApplicationContextHolder extends ApplicationUtil {
}

package com.calnelor.janus.jjinn.tools;

/**
 * http 请求工具类: 与属地(bridgehead)共用 sendPost(json) / sendPostFrom(表单)
 */
public class HttpTools extends com.calnelor.janus.bridgehead.integration.tools.HttpTools {
}

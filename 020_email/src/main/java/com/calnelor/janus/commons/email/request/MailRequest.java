package com.calnelor.janus.commons.email.request;

/**
 * 邮件发送请求(EmailService 尚无实现, 暂无字段)
 */
public class MailRequest {
}

/*
 * Defines one operation that sends a mail request and may throw MessagingException.
 */
package com.calnelor.janus.bi.commons.email;

import com.calnelor.janus.commons.email.request.MailRequest;

import javax.mail.MessagingException;

public interface EmailService {

    void send(MailRequest mailRequest) throws MessagingException;
}

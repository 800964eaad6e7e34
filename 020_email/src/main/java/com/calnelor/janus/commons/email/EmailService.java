/*
 * Contract for sending one mail request; callers must handle messaging failures.
 */
package com.calnelor.janus.commons.email;

import com.calnelor.janus.commons.email.request.MailRequest;

import javax.mail.MessagingException;

public interface EmailService {

	public void send(MailRequest mailRequest) throws MessagingException;
	
}

/*
 * Contract for handlers that each act on one received SealedMessage command.
 */
package com.calnelor.janus.framework.cmd;

import com.calnelor.apollo.msg.SealedMessage;

public interface IJanusCmdHandler {

	public void doHandler(SealedMessage msg);
	
	
}

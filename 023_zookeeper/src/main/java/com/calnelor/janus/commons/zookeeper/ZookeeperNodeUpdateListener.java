/*
 * Callback that receives a watched node's value as a UTF-8 string.
 */
package com.calnelor.janus.commons.zookeeper;

public interface ZookeeperNodeUpdateListener {
	  void receive(String nodeValue) throws Exception ;
}

/*
 * Runs at Spring Boot startup and starts the injected BigDataDispatcher on a new thread, so run
 * returns at once. Nothing happens when no dispatcher was set.
 */
package com.calnelor.janus.framework.cmd;

import com.calnelor.janus.framework.event.BigDataDispatcher;

import org.springframework.boot.CommandLineRunner;

public class BigDataCommandLine implements CommandLineRunner{
	private BigDataDispatcher bigDataDispatcher;

	@Override
	public void run(String... args) throws Exception {
		if(bigDataDispatcher != null){
			new Thread(()->{
				bigDataDispatcher.run();
			}).start();
		}
	}

	public void setBigDataDispatcher(BigDataDispatcher bigDataDispatcher) {
		this.bigDataDispatcher = bigDataDispatcher;
	}
}

/*
 * Concrete service whose table name is a field set through setTbName after construction, so
 * getTbName returns null until then and the inherited builder starts without a name;
 * rebuildSqlBuilder picks up the name once it is set.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.janus.db.manager.lock.IJanusLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class JanusInternalServiceImpl extends JanusExtServiceImpl {
	
	private final static Logger log = LoggerFactory.getLogger(JanusInternalServiceImpl.class);
	
	private String tbName;

	@Autowired
	public JanusInternalServiceImpl(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedPrmtrTemplate,IJanusLock janusLock) {
		super(jdbcTemplate);
	}

	@Override
	public String getTbName() {
		return tbName;
	}

	public void setTbName(String tbName) {
		this.tbName = tbName;
	}
	
	
	
}

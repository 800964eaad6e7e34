// Stand-in for com.calnelor.xplatframework.service.BaseService from the company xplat framework jar: a base of the services with a logger.
package com.calnelor.xplatframework.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseService {
    protected Logger logger = LoggerFactory.getLogger(getClass());
}

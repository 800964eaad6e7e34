/*
 * Spring registers this component and passes it the application context at startup. The context is
 * stored in a static field so the two accessors can reach it afterwards.
 */
package com.calnelor.janus.bi.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ApplicationUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContextBean;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        applicationContextBean = applicationContext;
    }

    public String getActiveProfile() {
        // Returns only the first active profile. If no profile is active, indexing the empty array
        // throws ArrayIndexOutOfBoundsException.
        return applicationContextBean.getEnvironment().getActiveProfiles()[0];
    }

    public ApplicationContext getApplicationContext() {
        return applicationContextBean;
    }
}

/*
 * Ties FlowExecutor setup to Spring's bean lifecycle, calling its init once the container has
 * built and configured this bean.
 */
package com.calnelor.janus.flow.springboot;

import com.calnelor.janus.flow.core.core.FlowExecutor;

import org.springframework.beans.factory.InitializingBean;

public class FlowExecutorInit implements InitializingBean {

    private FlowExecutor flowExecutor;

    public FlowExecutorInit(FlowExecutor flowExecutor) {
        this.flowExecutor = flowExecutor;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A null executor from the constructor fails here with NullPointerException.
        flowExecutor.init();
    }
}

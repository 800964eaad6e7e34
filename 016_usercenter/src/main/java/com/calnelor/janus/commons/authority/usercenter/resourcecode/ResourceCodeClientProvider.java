/*
 * Collects every ResourceCodeClient bean from the Spring context once properties are set and
 * indexes each one by its lower-cased version, so callers can pick a client by version string.
 */
package com.calnelor.janus.commons.authority.usercenter.resourcecode;

import com.google.common.collect.Maps;
import com.calnelor.janus.commons.webutils.ApplicationContextHolder;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResourceCodeClientProvider implements InitializingBean {

    /**
     * Static, so it is shared by all instances of the provider; it is filled only in
     * afterPropertiesSet.
     */
    private static Map<String, ResourceCodeClient> resourceCodeClientMap = Maps.newHashMap();

    @Autowired
    private ApplicationContextHolder springContextUtil;

    @Override
    public void afterPropertiesSet() throws Exception {
        Map<String, ResourceCodeClient> beans = springContextUtil.getApplicationContext().getBeansOfType(ResourceCodeClient.class);

        // Lower-casing the keys makes lookup case-insensitive; beans reporting the same version
        // collapse to one entry, and the last one put wins.
        beans.values().forEach(bean -> resourceCodeClientMap.put(bean.version().toLowerCase(), bean));
    }

    public ResourceCodeClient getInstance(String version) {
        // Returns null when no client matches; a null version throws NullPointerException.
        return resourceCodeClientMap.get(version.toLowerCase());
    }
}

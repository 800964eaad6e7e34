/*
 * Keeps an in-memory lookup of API definitions built from the "projectInfo" config value. Each run
 * parses the JSON into a project and reindexes its API entries by request path plus method.
 */
package com.calnelor.janus.framework.record.init;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.ConfigHandler;
import com.calnelor.janus.config.core.dto.ApiDto;
import com.calnelor.janus.config.core.dto.ProjectDto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(0)
public class ProjectCacheHandler  implements ConfigHandler {

    private static final Logger log = LoggerFactory.getLogger(ProjectCacheHandler.class);

    private Map<String, ApiDto> apiCache = new ConcurrentHashMap<>();
    private Map<String, String> httpDiyFlowCache = new ConcurrentHashMap<>();


    @Override
    public String getConfigKey(){
        return "projectInfo";
    }

    @Override
    public void doHandler(String value) {
        if(StringUtils.isNotBlank(value)){
           ProjectDto projectDto = JacksonUtil.getInstance().fromJson(value, ProjectDto.class);
           // Clear and refill happen under one lock, so two refreshes can't interleave. A blank
           // value skips all of this and leaves the previous cache untouched.
           synchronized (apiCache){
                apiCache.clear();
                if(projectDto != null && CollectionUtils.isNotEmpty(projectDto.getApisEntities())){
                    projectDto.getApisEntities().forEach(d->{
                        // The key is path and method joined with no separator, e.g. "/users" and
                        // "GET" give "/usersGET". A later entry with the same key replaces an
                        // earlier one.
                        apiCache.put(d.getRequestPath()+d.getRequestMethod(), d);
                    });
                }
           }
        }
    }

    @Override
    public void nullValueHandler() {

    }

    public Map<String, ApiDto> getApiCache() {
        return apiCache;
    }


    public Map<String, String> getHttpDiyFlowCache() {
        return httpDiyFlowCache;
    }
}

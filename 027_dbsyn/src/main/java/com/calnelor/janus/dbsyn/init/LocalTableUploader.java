/*
 * Sends the generated table description of every entry in DbSynCacheManager.NEED_SYN_TABLES to the
 * Janus URL as one JSON array in a single POST. The action header comes from HttpConfig when that
 * value is not blank, otherwise from the janus.uploadSynTBAction property. A blank action or an
 * empty table map ends the call with a warning and no request. Request errors are logged, not
 * rethrown, so callers carry on either way.
 */
package com.calnelor.janus.dbsyn.init;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.dbsyn.cache.DbSynCacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LocalTableUploader {

    private static final Logger log = LoggerFactory.getLogger(LocalTableUploader.class);

    @Autowired
    private HttpConfig httpConfig;

    /**
     * 上传指定本地表到云端
     */
    @Value("${janus.uploadSynTBAction}")
    private String uploadAction;

    /**
     * 上传需要同步的表的信息到云端
     */
    public void uploadTables(){
        // 配置中心下发的 action 优先（UploadTBConfigHandler 写入 HttpConfig）
        String uploadAction = StringUtils.defaultIfBlank(httpConfig.getUploadSynTBAction(), this.uploadAction);
        if(StringUtils.isBlank(uploadAction)){
            log.warn("uploadSynTBAction is null,will not upload tables");
            return;
        }
        if(MapUtils.isEmpty(DbSynCacheManager.NEED_SYN_TABLES)){
            log.warn("没有同步数据表，无需上传到云端");
            return;
        }
        // Only each config's genTable is sent, in the map's value order; the log line below lists
        // the map keys instead.
        List<TableInfo> tableDtoList = DbSynCacheManager.NEED_SYN_TABLES.values().stream()
                .map(config -> config.getGenTable()).collect(Collectors.toList());
        // Headers carry the HttpConfig authentication, the action chosen above and a fixed
        // config-type of "uploadDbTables" naming the body's content.
        Map<String,String> headers = new HashMap<>();
        headers.put("Authentication",httpConfig.getAuthentication());
        headers.put("action",uploadAction);
        headers.put("config-type","uploadDbTables");
        try{
            // The response is read only to log its body; its status is not checked.
            HttpUtil.ResponseCus reponse = HttpUtil.doPostJsonEntire(httpConfig.getJanusUrl(),
                    JacksonUtil.getInstance().toJson(tableDtoList),headers,null);
            log.info("上传表[{}]信息到云端，响应:{}",DbSynCacheManager.NEED_SYN_TABLES.keySet(),
                    reponse.getBody());
        }catch (Exception ex){
            log.warn("同步数据表信息上传异常",ErrorUtil.getStackMsg(ex));
        }
    }


}

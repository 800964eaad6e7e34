/*
 * Stores, looks up and replays HTTP access records. Saving splits each record into a record row
 * plus an optional JSON content row, linked by content id. Lookups derive a table suffix from the
 * request time and the configured shard type, and the rich lookup merges the content back into the
 * record. Replay rebuilds the captured request against this server's own port and counts only a
 * 200 response as success. Collaborators come in through setters and must be set before use.
 */
package com.calnelor.janus.framework.record.portal;

import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.framework.dto.RecordPageParam;
import com.calnelor.janus.framework.record.domain.AccessContent;
import com.calnelor.janus.framework.record.domain.AccessContentDto;
import com.calnelor.janus.framework.record.domain.AccessRecord;
import com.calnelor.janus.framework.record.service.AccessRecordService;
import com.calnelor.janus.framework.util.PageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class AccessRecordServiceImpl implements AccessRecordService {
    private static final Logger log = LoggerFactory.getLogger(AccessRecordServiceImpl.class);

    private ServerProperties serverProperties;

    private AccessRecordRepository accessRecordRepository;

    private AccessContentRepository accessContentRepository;

    private HttpConfig coreConfig;

    /**
     * Header names dropped when replaying a request. They are all lower case because captured
     * names are lower-cased before the lookup. The captured RequestURI header, which supplies the
     * URL path, is dropped too.
     */
    static Set<String> excludeHeaderSet = new HashSet<String>() {
        {
            add("content-length");
            add("user-agent");
            add("host");
            add("x-forwarded-cluster");
            add("web-server-type");
            add("RequestURI".toLowerCase());
        }
    };

    @Override
    public PageUtils queryForPage(RecordPageParam recordPageParam) {
        return accessRecordRepository.queryForPage(recordPageParam);
    }

    @Override
    public boolean saveBatch(List<AccessRecord> list) {
        // A null or empty list saves nothing and returns false. Any non-empty list returns true
        // once both batch saves finish.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        List<AccessContent> contents = new ArrayList<>();
        list.forEach(r -> {
            // Ids are filled in place, so the caller's records carry the generated id afterwards.
            if (StringUtils.isBlank(r.getId())) {
                r.setId(UniqIdUtils.getInstance().getUniqID());
            }
            // A missing content id defaults to the record's own id, which then keys its content
            // row.
            if (StringUtils.isBlank(r.getContentId())) {
                r.setContentId(r.getId());
            }
            if (r.getAccessContent() != null) {
                // Only records that carry content produce a content row, serialized to JSON.
                contents.add(new AccessContent(r.getContentId(), JacksonUtil.getInstance().toJson(r.getAccessContent())));
            }
        });
        // Records are written before contents; if the record save throws, no content is saved.
        accessRecordRepository.saveBatch(list);
        if (CollectionUtils.isNotEmpty(contents)) {
            accessContentRepository.saveBatch(contents);
        }
        return true;
    }

    @Override
    public AccessContent queryByConentId(String contentId, String requestTime) {
        String yyyyMMd = getTabSuffix(requestTime);
        AccessContent content = accessContentRepository.getById(contentId, yyyyMMd);
        return content;
    }

    private String getTabSuffix(String requestTime) {
        // Drops dashes and keeps eight characters, so a time shaped like YYYY-MM-DD hh:mm becomes
        // YYYYMMDD. Shard type "y" trims it to YYYY, "m" to YYYYMM, and any other type keeps the
        // full day. The time needs at least eight characters once dashes are gone, or substring
        // throws.
        String yyyyMMd = requestTime.replaceAll("-", "").substring(0, 8);
        if ("y".equals(coreConfig.getAccess().getShardType())) {

            yyyyMMd = yyyyMMd.substring(0, 4);
        } else if ("m".equals(coreConfig.getAccess().getShardType())) {

            yyyyMMd = yyyyMMd.substring(0, 6);
        }
        return yyyyMMd;
    }

    @Override
    public AccessRecord getById(String id, String requestTime) {
        String yyyyMMd = getTabSuffix(requestTime);
        AccessRecord record = accessRecordRepository.getById(id, yyyyMMd);
        return record;
    }

    @Override
    public AccessRecord getRichRecord(String recordId, String requestTime) {
        String yyyyMMd = getTabSuffix(requestTime);
        AccessRecord record = accessRecordRepository.getById(recordId, yyyyMMd);
        // A missing record returns null without looking up content.
        if (record == null) {
            return record;
        }
        // Content is read with the same request time, so it is taken from the same shard period as
        // the record.
        AccessContent content = this.queryByConentId(record.getContentId(), requestTime);
        if (content != null) {
            // The stored JSON is parsed back into a content object and attached. Absent content
            // leaves the record without one.
            AccessContentDto contentDto = JacksonUtil.getInstance().fromJson(content.getContent(), AccessContentDto.class);
            record.setAccessContent(contentDto);
        }

        return record;
    }

    @Override
    public boolean retryAccessRecord(String recordId, String requestTime) {
        AccessRecord record = getRichRecord(recordId, requestTime);
        return retryAccessRecord(record);
    }

    @Override
    public boolean retryAccessRecord(AccessRecord record) {
        HttpUtil.ResponseCus resp = null;
        Map<String, Object> params = null;
        Map<String, String> headers = null;

        // Without a record, its content or captured headers there is nothing to replay, so the
        // retry fails.
        if (record == null || record.getAccessContent() == null || MapUtils.isEmpty(record.getAccessContent().getRequestHeader())) {
            return false;
        }
        // The path comes from the captured RequestURI header and is appended to localhost on the
        // configured server port. The replay therefore goes back into this same server.
        String url = "http://localhost:" + serverProperties.getPort() + (String) record.getAccessContent().getRequestHeader().get("RequestURI");

        if (MapUtils.isNotEmpty(record.getAccessContent().getRequestHeader())) {
            headers = new HashMap<>();
            for (Map.Entry<String, String> entry : record.getAccessContent().getRequestHeader().entrySet()) {
                // Headers are matched against the exclusions by lower-cased name; the rest keep
                // their original name and value.
                if (excludeHeaderSet.contains(entry.getKey().toLowerCase())) {
                    continue;
                }
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        if (MapUtils.isNotEmpty(record.getAccessContent().getRequestParam())) {
            params = new HashMap<>();
            // Parameters are copied into a new map; with none, params stays null.
            params.putAll(record.getAccessContent().getRequestParam());
        }
        try {
            // The method is matched case-insensitively; POST, PUT and PATCH resend the captured
            // body.
            if (HttpMethod.GET.name().equalsIgnoreCase(record.getRequestMethod())) {
                resp = HttpUtil.doGetEntire(url, params, false, headers);
            } else if (HttpMethod.POST.name().equalsIgnoreCase(record.getRequestMethod())) {
                resp = HttpUtil.doPostJsonEntire(url, record.getAccessContent().getRequestBody(), headers, params);
            } else if (HttpMethod.DELETE.name().equalsIgnoreCase(record.getRequestMethod())) {
                HttpUtil.doDelete(url, headers, params);
            } else if (HttpMethod.PUT.name().equalsIgnoreCase(record.getRequestMethod())) {
                resp = HttpUtil.doPutPatchEntire(url, HttpMethod.PUT.name(), record.getAccessContent().getRequestBody(), headers, params);
            } else if (HttpMethod.PATCH.name().equalsIgnoreCase(record.getRequestMethod())) {
                resp = HttpUtil.doPutPatchEntire(url, HttpMethod.PATCH.name(), record.getAccessContent().getRequestBody(), headers, params);
            }
        } catch (Exception ex) {
            // Any failure while sending counts as an unsuccessful retry.
            return false;
        }
        // Success means a response was received with status 200. Other statuses, or no response,
        // give false.
        return resp != null && resp.getStatus() == HttpStatus.OK.value();
    }

    public void setServerProperties(ServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    public void setAccessRecordRepository(AccessRecordRepository accessRecordRepository) {
        this.accessRecordRepository = accessRecordRepository;
    }

    public void setAccessContentRepository(AccessContentRepository accessContentRepository) {
        this.accessContentRepository = accessContentRepository;
    }

    public void setCoreConfig(HttpConfig coreConfig) {
        this.coreConfig = coreConfig;
    }
}

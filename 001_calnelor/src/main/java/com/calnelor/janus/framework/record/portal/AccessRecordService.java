/*
 * Saves batches of access records with their request contents, reads them back and replays a
 * recorded request against this server. saveBatch gives each record an id and a content id, writes
 * the records, then writes the contents as JSON rows keyed by that content id. The read methods
 * cut a date key from the first ten characters of requestTime and pass it with the id to the
 * repositories. getRichRecord joins a record with its parsed content. retryAccessRecord uses that
 * joined record to resend the request over HTTP to localhost on the configured server port.
 */
package com.calnelor.janus.framework.record.portal;

import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.framework.dto.RecordPageParam;
import com.calnelor.janus.framework.record.domain.AccessContent;
import com.calnelor.janus.framework.record.domain.AccessContentDto;
import com.calnelor.janus.framework.record.domain.AccessRecord;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class AccessRecordService {
    private static final Logger log = LoggerFactory.getLogger(AccessRecordService.class);

    @Autowired
    private ServerProperties serverProperties;

    @Autowired
    private AccessRecordRepository accessRecordRepository;

    @Autowired
    private AccessContentRepository accessContentRepository;

    /**
     * Forwards action, requestTime and serialNo as filters, with page and size, to the repository
     * without checking them.
     */
    public PageUtils queryForPage(RecordPageParam param){
        return accessRecordRepository.queryForPage(param.getAction(), param.getRequestTime(), param.getSerialNo(), param.getPage(), param.getSize());
    }

    /**
     * Returns false only for a null or empty list; otherwise true once both writes return, since
     * repository exceptions are not caught here.
     */
    public boolean saveBatch(List<AccessRecord> records){
        if(CollectionUtils.isEmpty(records)){
            return false;
        }
        List<AccessContent> contents = new ArrayList<>();
        records.forEach(r->{
            // Only blank ids are replaced, so ids set by the caller are kept.
            if(StringUtils.isBlank(r.getId())){
                r.setId(UniqIdUtils.getInstance().getUniqID());
            }
            // A record with no content id points at content stored under its own id, which is the
            // id getRichRecord later looks up.
            if(StringUtils.isBlank(r.getContentId())){
                r.setContentId(r.getId());
            }
            // Records with no content get no content row, so a content table entry exists only
            // where getAccessContent was set.
            if(r.getAccessContent() != null) {
                contents.add(new AccessContent(r.getContentId(), JacksonUtil.getInstance().toJson(r.getAccessContent())));
            }
        });
        accessRecordRepository.saveBatch(records);
        // The content write is skipped when no record in the batch carried content, for example a
        // batch of three records that all have null content.
        if(CollectionUtils.isNotEmpty(contents)){
            accessContentRepository.saveBatch(contents);
        }
        return true;
    }

    public AccessContent queryByConentId(String contentId, String requestTime){
        // Takes the first ten characters and removes dashes, so a requestTime starting in
        // yyyy-MM-dd form gives an eight-digit key; a shorter string throws
        // StringIndexOutOfBoundsException.
        String yyyyMMd = requestTime.substring(0, 10).replaceAll("-", "");
        AccessContent content = accessContentRepository.getById(contentId, yyyyMMd);
        return content;
    }

    public AccessRecord getById(String id, String requestTime){
        String yyyyMMd = requestTime.substring(0, 10).replaceAll("-", "");
        AccessRecord record = accessRecordRepository.getById(id, yyyyMMd);
        return record;
    }

    public AccessRecord getRichRecord(String recordId, String requestTime){
        String yyyyMMd = requestTime.substring(0, 10).replaceAll("-", "");
        AccessRecord record = accessRecordRepository.getById(recordId, yyyyMMd);
        // A missing record is returned as null with no content lookup.
        if(record == null){
            return record;
        }
        // Passes the same requestTime, so the content is read with the same date key as its
        // record.
        AccessContent content = queryByConentId(record.getContentId(), requestTime);
        if(content != null) {
            AccessContentDto contentDto = JacksonUtil.getInstance().fromJson(content.getContent(), AccessContentDto.class);
            record.setAccessContent(contentDto);
        }
        return record;
    }

    /**
     * Holds lowercase header names that are dropped when a request is replayed.
     */
    static Set<String> excludeHeaderSet = new HashSet<String>(){
        {
            add("content-length");
            add("user-agent");
            add("host");
            add("x-forwarded-cluster");
            add("web-server-type");
        }
    };

    /**
     * Returns true only when the replayed call answers HTTP 200; false when the record or its
     * content is missing, or when the call throws.
     */
    public boolean retryAccessRecord(String recordId, String requestTime){
        AccessRecord record = this.getRichRecord(recordId, requestTime);
        if(record != null && record.getAccessContent() != null){
            HttpUtil.ResponseCus resp = null;
            Map<String,Object> params = null;
            Map<String,String> headers = null;
            String url = "http://localhost:" + serverProperties.getPort() + record.getAction();
            if(MapUtils.isNotEmpty(record.getAccessContent().getRequestHeader())){
                headers = new HashMap<>();
                for(Map.Entry<String,String> item : record.getAccessContent().getRequestHeader().entrySet()){
                    // The key is lowercased before the check, so "Host" and "HOST" are both
                    // dropped.
                    if(excludeHeaderSet.contains(item.getKey().toLowerCase())){
                        continue;
                    }
                    headers.put(item.getKey(), item.getValue());
                }
            }
            // params stays null when no request parameters were recorded; it is passed to the HTTP
            // call either way.
            if(MapUtils.isNotEmpty(record.getAccessContent().getRequestParam())){
                params = new HashMap<>();
                params.putAll(record.getAccessContent().getRequestParam());
            }
            try{
                // Methods other than GET, POST, DELETE, PUT and PATCH send nothing and leave resp
                // null.
                if (HttpMethod.GET.name().equalsIgnoreCase(record.getRequestMethod())){
                    resp = HttpUtil.doGetEntire(url, params, false, headers);
                } else if (HttpMethod.POST.name().equalsIgnoreCase(record.getRequestMethod())){
                    resp = HttpUtil.doPostJsonEntire(url, record.getAccessContent().getRequestBody(), headers, params);
                } else if (HttpMethod.DELETE.name().equalsIgnoreCase(record.getRequestMethod())){
                    HttpUtil.doDelete(url, headers, params);
                } else if (HttpMethod.PUT.name().equalsIgnoreCase(record.getRequestMethod())){
                    resp = HttpUtil.doPutPatchEntire(url, HttpMethod.PUT.name(), record.getAccessContent().getRequestBody(), headers, params);
                } else if (HttpMethod.PATCH.name().equalsIgnoreCase(record.getRequestMethod())){
                    resp = HttpUtil.doPutPatchEntire(url, HttpMethod.PATCH.name(), record.getAccessContent().getRequestBody(), headers, params);
                }
            }catch (Exception ex){
                // Any exception from the HTTP call is reported as false instead of being
                // propagated to the caller.
                return false;
            }
            // no response is kept for DELETE or unsupported methods
            return resp != null && resp.getStatus() == HttpStatus.OK.value();
        }
        return false;
    }
}

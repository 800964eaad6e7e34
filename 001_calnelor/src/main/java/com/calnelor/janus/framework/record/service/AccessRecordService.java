/*
 * Declares the access-record operations: paged querying, batch saving, content lookup by content
 * id and business type, fetching a plain or rich record within a tenant, and retrying a record.
 */
package com.calnelor.janus.framework.record.service;

import com.calnelor.janus.framework.dto.RecordPageParam;
import com.calnelor.janus.framework.record.domain.AccessContent;
import com.calnelor.janus.framework.record.domain.AccessRecord;
import com.calnelor.janus.framework.util.PageUtils;

import java.util.List;

public interface AccessRecordService{

    PageUtils queryForPage(RecordPageParam recordPageParam);

    boolean saveBatch(List<AccessRecord> records);

    AccessContent queryByConentId(String contentId, String bizType);

    AccessRecord getById(String tenantId, String id);

    AccessRecord getRichRecord(String tenantId, String id);

    /**
     * The retry is offered in two forms: by tenant and id here, or with an already loaded record
     * in the next method.
     */
    boolean retryAccessRecord(String tenantId, String id);

    boolean retryAccessRecord(AccessRecord accessRecord);

}

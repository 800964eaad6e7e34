/*
 * Retries a captured access record and reports whether it succeeded.
 */
package com.calnelor.janus.framework.record.portal;

import com.calnelor.janus.framework.record.domain.AccessRecord;

public interface RecordRetryHandler {
    boolean retry(AccessRecord accessRecord);
}

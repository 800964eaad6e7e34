/*
 * Declares two no-argument, void settlement upload operations for implementing services.
 */
package com.calnelor.janus.jjinn.service.settlement;

public interface SettlementService {

    void settlementUploadEbs();

    void settlementUpload();


}

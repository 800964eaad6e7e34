/*
 * Bundles one settlement header with its list of detail lines as a single upload payload.
 */
package com.calnelor.janus.jjinn.pojo.settlementupload;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *
 * 只是单纯的POJO
 * 不是组件Component
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class SettlementUpload {
    private SettlementMain settlementMain;
    /**
     * Null after the no-argument constructor until it is set.
     */
    private List<SettlementDetail> settlementDetails;


}

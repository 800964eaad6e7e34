package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class GetCustomsPaymentBookAuditResponse {
    private List<Result> result;

    @Data
    public static class Result {
        private List<Audit> audit;

        @Data
        public static class Audit {
            private String auditMsg;
            private String auditStatus;
        }
    }
}

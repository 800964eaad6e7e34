package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class GetExportBillResponse {
    private List<Result> result;

    @Data
    public static class Result {
        private List<Ckgd> ckgd;
        private String imageUrl;

        @Data
        public static class Ckgd {
            private String approvalNum;
            private String attachedDocuments;
            private String carriage;
            private String caseNum;
            private String consigneeConsigner;
            private String containerCode;
            private String contractNumber;
            private String countryTrade;
            private String customsCode;
            private String declareDate;
            private String declareOrgName;
            private String deliveryNum;
            private String destinationCountry;
            private String destinationPort;
            private List<Detail> detail;
            private String exportDate;
            private String exportPort;
            private String importPort;
            private String incidentals;
            private String licenseKey;
            private String manufacturer;
            private String natureExemption;
            private String netWeight;
            private String operationOrgName;
            private Integer packageType;
            private String premium;
            private String productionSales;
            private String recordsNum;
            private String roughWeight;
            private String settlementMode;
            private String shipmentsOrgName;
            private String supervisionMethod;
            private String tagLableNumRemark;
            private String termsDelivery;
            private String tradeMode;
            private String transportName;
            private Integer transportType;
            private String ylDeclarationCode;

            @Data
            public static class Detail {
                private List<Ckgdsp> ckgdsp;

                @Data
                public static class Ckgdsp {
                    private String ahallBe;
                    private String currencySystem;
                    private String destination;
                    private String itemNum;
                    private String num;
                    private String productName;
                    private String productNum;
                    private String standards;
                    private String unit;
                    private String unitMoney;
                }
            }
        }
    }
}

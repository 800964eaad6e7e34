package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class GetCustomsPaymentResponse {
    private List<Result> result;

    @Data
    public static class Result {
        private List<Zyjks> zyjks;

        @Data
        public static class Zyjks {
            private String amountRmb;
            private String applicantOrgCode;
            private String bgdbh;
            private String budgetaryLevels;
            private String chargeNum;
            private String contractNum;
            private String customName;
            private List<Detail> detail;
            private String dutyOperator;
            private String electronicPayPeriod;
            private String ieport;
            private String incomeSystem;
            private String issuingDate;
            private String operationOrgName;
            private String ownerOrgName;
            private String payOrgAccount;
            private String payOrgBank;
            private String payOrgCode;
            private String payOrgName;
            private String payeeTreasury;
            private String pickLoadCode;
            private String remark;
            private String revenueAuthority;
            private String subject;
            private String taxType;
            private String taxyregNo;
            private String total;
            private String tradeMode;
            private String trafName;

            @Data
            public static class Detail {
                private List<Zyjkssp> zyjkssp;

                @Data
                public static class Zyjkssp {
                    private String currency;
                    private String exchangeRate;
                    private String goodsName;
                    private String goodsNo;
                    private String goodsQty;
                    private String goodsUnit;
                    private String rate;
                    private String taxMoney;
                    private String taxNum;
                    private String taxPayMoney;
                }
            }
        }
    }
}

/*
 * Holds the PIM module's shared constants: import template and sheet names, cache-key prefixes,
 * size and batch limits, regex patterns, and lookup tables that turn short keywords into query
 * conditions. paramMap maps an operator keyword to a pair of SQL operator and value transformer.
 * itemParamMap maps an invoice-item field name to a setter on the item example criteria.
 * AUTH_SATISFY_MAP pairs, for each condition code, a check on one invoice entity with a filter
 * that adds the same condition to a query. All maps are plain HashMaps built once at class load
 * and shared by every caller.
 */
package com.calnelor.phoenix.pim.common;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.common.enums.OriginFileEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.AuditStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.PaymentStatusEnum;
import com.calnelor.phoenix.tools.enums.SaleConfirmStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.collections4.functors.NOPClosure;

/**
 * <pre>
 * pim常量类
 * </pre>
 *
 */
public class PimConstants {
    /**
     * 下划线
     */
    public static final String UNDERLINE = "_";
    /**
     * 发票付款状态批量修改模板地址
     */
    public static final String MODIFY_PAYMENT_STATUS_TEMPLATE = "template/import/invoiceModifyPaymentStatusTemplate.xlsx";
    /**
     * 发票付款状态批量修改Sheet
     */
    public static final String PAYMENT_STATUS_SHEETNAME = "付款状态修改列表";
    /**
     * 附件限制大小 默认2M
     */
    public static final Integer MODIFY_PAYMENT_STATUS_UPLOAD_FILE_SIZE = 1024*1024*2;
    /**
     * url超时连接时间
     */
    public static final Integer CONNECT_OUT_TIME = 15000;

    /**
     * Appid常量
     */
    public static final String APPID = "phoenix-pim-service";

    /**
     * 获取中台token key
     */
    public static final String PIM_GET_MIDDLE_TOKEN = "pimGetMiddleToken";

    /**
     * 根据集团查询集团所在租户ID redisKey 前缀
     */
    public static final String GET_TENANT_ORGID = "getTenantOrgId_";

    /**
     * 根据纳税人识别号查询部门信息 redisKey 前缀
     */
    public static final String GET_COMPANY_ORGID = "getCompanyOrgId_";

    /**
     * 查询部门扩展信息
     */
    public static final String GET_ORG_EXTENSION = "getOrgExtension_";

    /**
     * Scope of an operation, carried as an Integer code: GROUP is 1 and COMPANY is 2.
     */
    public enum OperateRange{
        /**
         * 全集团
         */
        GROUP(1),
        /**
         * 仅公司
         */
        COMPANY(2);

        private Integer range;
        private OperateRange(Integer range){
            this.range = range;
        }
        /**
         * Returns the boxed code given at construction, so COMPANY.range() yields 2.
         */
        public Integer range(){
            return this.range;
        }
    }


    /**
     * pim常量
     */
    public static final String NOTEQ = "noteq";

    /**
     * Unlike NOTEQ, this keyword is not one of the keys put into paramMap below, so looking it up
     * there returns null.
     */
    public static final String NOTIN = "notIn";

    /**
     * Also absent from paramMap, so it must be handled apart from the operator lookup.
     */
    public static final String ISEMPTY = "isEmpty";

    /**
     * 查询条件参数
     */
    public static final Map<String, Tuple2<String, Function<Object, Object>>> paramMap = new HashMap<String, Tuple2<String, Function<Object, Object>>>() {
        {
            // Each entry's first element is the SQL operator and its second rewrites the bound
            // value; the plain comparison entries return the value unchanged.
            put("eq", Tuple.of("=", r -> r));
            put("gt", Tuple.of(">", r -> r));
            put("gteq", Tuple.of(">=", r -> r));
            put("lt", Tuple.of("<", r -> r));
            put("lteq", Tuple.of("<=", r -> r));
            // Appends a trailing wildcard, so "abc" becomes "abc%" and matches values that start
            // with abc.
            put("leftlike", Tuple.of("like", (Function<Object, Object>) r -> r + "%"));
            // Prepends the wildcard, so "abc" becomes "%abc" and matches values that end with abc.
            put("rightlike", Tuple.of("like", (Function<Object, Object>) r -> "%" + r));
            // Wraps the value on both sides, so "abc" becomes "%abc%" and matches it anywhere.
            put("fulllike", Tuple.of("like", (Function<Object, Object>) r -> "%" + r + "%"));
            // The value passes through untouched, so the caller supplies it in whatever form the
            // in operator needs.
            put("in", Tuple.of("in", r -> r));
            // Uses the NOTEQ constant as its key, so "noteq" maps to the "<>" operator.
            put(NOTEQ, Tuple.of("<>", r -> r));
        }
    };

    /**
     * 0的默认时间
     */
    public static final Long DEFAULT_DATE = 28800000L - 14400000L;

    /**
     * 认证可查询的时间
     */
    public static final String ALLOW_AUTH_DATE = "20170101";

    /**
     * 模糊查询通配符
     */
    public static final String STAR = "*";

    /**
     * 0 税号
     */
    public static final String ZERO_TAX_NO = "000000000000000";

    /**
     * 0 Integer类型
     */
    public static final Integer INT_ZERO = 0;

    /**
     * 0 Long类型
     */
    public static final Long LONG_ZERO = 0L;

    /**
     * 批量处理数量
     */
    public static final int BATCH_COUNT = 500;

    /**
     * 海关接口
     */
    public static final String PIM_CUSTOMS = "pim.customs";
    /**
     * Date pattern for the customs interface, for example 2020-01-31.
     */
    public static final String CUSTOMS_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 匹配规则
     */
    public static final String STANDARD_RULE = "DEFAULT";
    public static final String INREQ = "inReq";
    public static final String OUTREQ = "outReq";

    /**
     * Builds itemParamMap, which maps a request field name to an action that adds one condition to
     * the invoice item criteria. cargoName becomes a contains match, so "pen" is sent as "%pen%",
     * while taxRate must match exactly.
     */
    private static Map<String, BiConsumer<PimInvoiceItemExample.Criteria, String>> init() {
        Map<String, BiConsumer<PimInvoiceItemExample.Criteria, String>> map = Maps.newHashMap();

        map.put("cargoName", (BiConsumer<PimInvoiceItemExample.Criteria, String>) (k, v) -> {
            k.andCargoNameLike("%" + v + "%");
        });
        map.put("taxRate", (BiConsumer<PimInvoiceItemExample.Criteria, String>) (k, v) -> {
            k.andTaxRateEqualTo(v);
        });

        return map;
    }

    /**
     * Any other field name returns null from get; itemParamMapDummy has the same signature and can
     * serve as a no-op fallback.
     */
    public static Map<String, BiConsumer<PimInvoiceItemExample.Criteria, String>> itemParamMap = init();


    /**
     * Ignores both the criteria and the value, so applying it adds no condition.
     */
    public static BiConsumer<PimInvoiceItemExample.Criteria, String> itemParamMapDummy = (k, v) -> {
        NOPClosure.nopClosure().execute(null);
    };

    /**
     * 特殊字符
     */
    public static final String REGEX = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]";

    /**
     * 代开企业税号正则
     */
    public static final String ISSUE_TAX_NO_REGEX = "代开企业税号:[a-zA-Z0-9]+";

    /**
     * 代开企业名称正则
     */
    public static final String ISSUE_NAME_REGEX = "代开企业名称:[一-龥]+";

    /**
     * 发票认证查询条件
     */
    public static Map<String, Tuple2<Function<PimInvoiceMainEntity, Boolean>, BiConsumer<PimInvoiceMainExample.Criteria, Boolean>>> AUTH_SATISFY_MAP = createAuthSatifyMap();

    /**
     * For each condition code, the first function returns true when one invoice fails the
     * condition. The second adds the opposite filter to a query, so only invoices that meet it are
     * selected. The Boolean argument is read only by seNeedOfd; the coded entries ignore it.
     */
    private static Map<String, Tuple2<Function<PimInvoiceMainEntity, Boolean>, BiConsumer<PimInvoiceMainExample.Criteria, Boolean>>> createAuthSatifyMap() {
        return new HashMap<String, Tuple2<Function<PimInvoiceMainEntity, Boolean>, BiConsumer<PimInvoiceMainExample.Criteria, Boolean>>>() {{

            // An invoice fails when its recognition id equals 0; the query keeps ids above 0L.
            put("C01", Tuple.of(entity -> entity.getRecogInvoiceId() == 0, (criteria, flag) -> {
                criteria.andRecogInvoiceIdGreaterThan(0L);
            }));

            // Here the failing state is a match on COORDINATION_NOT_ARRIVED, so the check tests
            // equality and the filter uses not-equal.
            put("C02", Tuple.of(entity -> PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(entity.getSellerSyncStatus()), (criteria, flag) -> {
                criteria.andSellerSyncStatusNotEqualTo(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code());
            }));

            // Where success is a single state, the check is negated: the invoice fails unless its
            // status is SUCCESS_VERIFY, and the filter requires that state.
            put("C03", Tuple.of(entity -> !PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(entity.getVeriStatus()), (criteria, flag) -> {
                criteria.andVeriStatusEqualTo(PimVeriStatusEnum.SUCCESS_VERIFY.code());
            }));

            // Same shape as C02: the ERROR title flag fails the check and is excluded by the
            // filter.
            put("C04", Tuple.of(entity -> PimTitleOkFlagEnum.ERROR.code().equals(entity.getTitleOkFlag()), (criteria, flag) -> {
                criteria.andTitleOkFlagNotEqualTo(PimTitleOkFlagEnum.ERROR.code());
            }));

            // Same negated shape as C03: anything other than COMPLETE_MATCH fails, and the query
            // requires COMPLETE_MATCH.
            put("C05", Tuple.of(entity -> !MatchStatusEnum.COMPLETE_MATCH.value().equals(entity.getMatchStatus()), (criteria, flag) -> {
                criteria.andMatchStatusEqualTo(MatchStatusEnum.COMPLETE_MATCH.value());
            }));

            // NON_COMPLIANCE fails the check and is excluded from the query.
            put("C06", Tuple.of(entity -> PimComplianceStatusEnum.NON_COMPLIANCE.code().equals(entity.getComplianceStatus()), (criteria, flag) -> {
                criteria.andComplianceStatusNotEqualTo(PimComplianceStatusEnum.NON_COMPLIANCE.code());
            }));

            // Only a completed sale confirmation passes, and the query requires it.
            put("C07", Tuple.of(entity -> !SaleConfirmStatusEnum.COMPLETE_SALE_CONFIRM.value().equals(entity.getSaleConfirmStatus()), (criteria, flag) -> {
                criteria.andSaleConfirmStatusEqualTo(SaleConfirmStatusEnum.COMPLETE_SALE_CONFIRM.value());
            }));

            // Only COMPLETE_PAY passes, and the query requires it.
            put("C08", Tuple.of(entity -> !PaymentStatusEnum.COMPLETE_PAY.value().equals(entity.getPaymentStatus()), (criteria, flag) -> {
                criteria.andPaymentStatusEqualTo(PaymentStatusEnum.COMPLETE_PAY.value());
            }));

            // Only the CHARGE state passes, and the query requires it.
            put("C09", Tuple.of(entity -> !ChargeUpStatusEnum.CHARGE.value().equals(entity.getChargeUpStatus()), (criteria, flag) -> {
                criteria.andChargeUpStatusEqualTo(ChargeUpStatusEnum.CHARGE.value());
            }));

            // Only SUCCESS_AUDIT passes, and the query requires it.
            put("C10", Tuple.of(entity -> !AuditStatusEnum.SUCCESS_AUDIT.value().equals(entity.getAuditStatus()), (criteria, flag) -> {
                criteria.andAuditStatusEqualTo(AuditStatusEnum.SUCCESS_AUDIT.value());
            }));

            // Only SIGN_FOR passes, and the query requires it.
            put("C11", Tuple.of(entity -> !SignForStatusEnum.SIGN_FOR.value().equals(entity.getSignForStatus()), (criteria, flag) -> {
                criteria.andSignForStatusEqualTo(SignForStatusEnum.SIGN_FOR.value());
            }));

            // The check fails a special electronic invoice whose origin file is not OFD; it calls
            // equals on getInvoiceType() and getOriginFile(), so both must be non-null. With flag
            // false, the filter limits invoice types to special, traffic and vehicle, which leaves
            // out special electronic invoices altogether.
            put("seNeedOfd", Tuple.of(entity -> entity.getInvoiceType().equals(InvoiceTypeEnum.SPECIAL_ELECTRONIC.value()) && !entity.getOriginFile().equals(OriginFileEnum.OFD.getCode()), (criteria, flag) -> {
                if (flag) {//发票是专用电子发票 and 认证文件不属于ofd 要满足
                    criteria.andInvoiceTypeEqualTo(InvoiceTypeEnum.SPECIAL_ELECTRONIC.value()).andOriginFileEqualTo(OriginFileEnum.OFD.getCode());
                } else {//不满足 发票不是专用电子
                    criteria.andInvoiceTypeIn(Arrays.asList(InvoiceTypeEnum.SPECIAL.value(), InvoiceTypeEnum.TRAFFIC.value(), InvoiceTypeEnum.VEHICLE.value()));
                }
            }));
        }};
    }

}

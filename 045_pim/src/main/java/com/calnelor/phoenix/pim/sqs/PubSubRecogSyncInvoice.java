/*
 * Takes a pub/sub SealedMessage whose payload is invoice recognition data as JSON and parses it
 * into the nested DiscernData classes declared below. Some expense or account bills are dropped,
 * depending on their status fields. Every other message is mapped into an
 * MsPimInvoiceSyncRecognizeRequest and serialized as the message body. Four routing fields from
 * invoiceMain, plus a data-source tag, go into the headers, and the message is sent to the
 * RabbitMQ queue "pim.req.recognize.queue". The three collaborators are set once in the
 * constructor and shared by every call, and no per-message state is kept between calls.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.common.mapstuct.PimSyncRecogMapper;
import com.calnelor.phoenix.pim.sqs.pubsub.PubSubChooser;
import com.calnelor.phoenix.pim.sqs.pubsub.PubSubNameEnum;
import com.calnelor.phoenix.tools.enums.BillTypeEnum;
import com.calnelor.phoenix.tools.enums.DataSourceEnum;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import com.calnelor.xplatsecurity.util.JsonUtils;

import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * desc:接收识别信息并转发到识别队列
 *
 */
@Component
public class PubSubRecogSyncInvoice implements PubSubChooser {

    private static final Logger log = LoggerFactory.getLogger(PubSubRecogSyncInvoice.class);

    private RabbitmqService rabbitmqService;

    private PimSyncRecogMapper pimSyncRecogMapper;

    private IDGenerator idGenerator;


    /**
     * Constructor injection is the only place the three collaborators are assigned; solve relies
     * on all of them being present.
     */
    public PubSubRecogSyncInvoice(final RabbitmqService rabbitmqService, final PimSyncRecogMapper pimSyncRecogMapper, final IDGenerator idGenerator){
        this.rabbitmqService = rabbitmqService;
        this.pimSyncRecogMapper = pimSyncRecogMapper;
        this.idGenerator = idGenerator;
    }

    /**
     * Always returns the name of the PHOENIX constant of PubSubNameEnum, so the value never varies
     * per message.
     */
    @Override
    public String requestName() {
        return PubSubNameEnum.PHOENIX.getName();
    }

    @Override
    public boolean solve(final SealedMessage sealedMessage) {
        // The payload object is read as text through toString, so an empty string and a null
        // payload are both rejected with false before any parsing.
        Object payload = sealedMessage.getPayload().getObj();
        if (payload == null || StringUtils.isEmpty(payload.toString())) {
            return false;
        }
        // Parsing uses fastjson into DiscernData, so JSON keys must match the nested field names;
        // keys that match nothing are not copied into any field.
        DiscernData discernData = JSON.parseObject(payload.toString(), DiscernData.class);
        log.info("PubSubRecogSyncInvoice,message:{}",discernData);
        // Guards against the parser yielding null; the check comes after the log line, so a null
        // result is still logged before false is returned.
        if(null == discernData){
            return false;
        }
        //单据类型
        String billEntityCode = discernData.getInvoiceMain().getBillEntityCode();

        //发票状态
        String ticketStatus = discernData.getInvoiceMain().getTicketStatus();

        //失败类型
        String backType = discernData.getInvoiceMain().getBackType();

        //外部单号
        String billCode = discernData.getInvoiceMain().getBillCode();

        //报销单的失败发票直接抛弃
        if(StringUtils.isNotEmpty(billEntityCode)
                && (BillTypeEnum.EXPENSES_BILL.getDescription().equals(billEntityCode)
                || BillTypeEnum.ACCOUNT_BILL.getDescription().equals(billEntityCode))
                && ("0".equals(ticketStatus) || "1".equals(ticketStatus) || "2".equals(backType))){

            // Returns true without forwarding anything. For example, billEntityCode equal to the
            // EXPENSES_BILL description with ticketStatus "3" and backType "2" is dropped because
            // backType matches. An empty billEntityCode never matches, so such a message is always
            // forwarded.
            return true;
        }

        // The ID generator is handed to the mapper, so any IDs in the request are produced during
        // mapping, not in this class.
        MsPimInvoiceSyncRecognizeRequest msPimInvoiceSyncRecognizeRequest = pimSyncRecogMapper.convertRecogPimInvoiceRequest(discernData,idGenerator);
        // Only the mapped request goes into the body; the raw DiscernData fields reach the queue
        // only through the headers added below.
        String message = JsonUtils.writeObjectToJson(msPimInvoiceSyncRecognizeRequest);

        // Header values come straight from invoiceMain, so a field absent from the JSON is placed
        // in the map as a null value.
        Map<String, Object> headers = Maps.newHashMap();
        //表单的其他属性放到消息的headers里
        //单据类型
        headers.put("billEntityCode", billEntityCode);
        //发票的状态
        headers.put("ticketStatus", ticketStatus);

        //失败类型
        headers.put("backType", backType);

        //外部billcode
        headers.put("billCode", billCode);

        // This data-source header is a constant added to every forwarded message rather than taken
        // from the payload.
        headers.put("recogDataSource",DataSourceEnum.EXTERNAL_RECOG.value());
        log.info("PubSubRecogSyncInvoice,headers:{}",headers);

        // Sending happens after the discard check, so only messages that pass it reach the queue;
        // solve then returns true.
        this.rabbitmqService.send("pim.req.recognize.queue",message,headers);
        return true;
    }

    /**
     * Recognition
     */
    @ToString
    @Setter
    @Getter
    @EqualsAndHashCode
    public static class DiscernData{
        /**
         * No default value, so a payload without an invoiceMain object leaves this null.
         */
        private DiscernInvoiceMain invoiceMain;
        /**
         * Starts as an empty list, so JSON that omits the array leaves an empty list rather than
         * null.
         */
        private List<DiscernInvoiceItem> invoiceDetails = Lists.newArrayList();
        private List<TicketAttachment> ticketAttachment = Lists.newArrayList();
    }

    /**
     * Every line-item value, including quantities, rates and amounts, is held as a String exactly
     * as received, with no numeric parsing here.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class DiscernInvoiceItem{
        //商品
        private String cargoName;
        //规格型号
        private String itemSpec;
        //计量单位
        private String quantityUnit;
        //数量
        private String quantity;
        //税率
        private String taxRate;
        //单价
        private String unitPrice;
        //不含税额
        private String amountWithoutTax;
        //税额
        private String taxAmount;
        //含税额
        private String amountWithTax;
        //当期开始
        private String currentDateStart;
        //当期结束
        private String currentDateEnd;
        //车牌号
        private String licensePlateNum;
    }

    /**
     * 图片附件
     */
    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class TicketAttachment{
        //发票图片id
        private String imageId ;
        //图片原始文件连接
        private String imageUrl;
    }

    /**
     * invoice
     */
    @ToString
    @Getter
    @Setter
    @EqualsAndHashCode
    public static class DiscernInvoiceMain{
        private String tenantId;
        //组织
        private String orgId;

        //组织代码
        private String orgCode;

        //组织名称
        private String orgName;
        private String imageId;
        private String billCode;
        /**
         * Being a primitive int, this reads as 0 when the JSON omits it, and so does every other
         * int field in this class.
         */
        private int checkStatus;
        private String checkRemark;
        //发票号码
        private String invoiceNo;

        //发票代码
        private String invoiceCode;

        //发票状态
        private int invoiceStatus;

        //负数发票号码
        private String originInvoiceNo;

        //负数发票代码
        private String originInvoiceCode;

        //购买方名称
        private String purchaserName;
        //购买方tax no
        private String purchaserTaxNo;
        //购买方电话地址
        private String purchaserAddrTel;
        //购买方地址
        private String purchaserAddress;
        //购买方电话
        private String purchaserTel;
        //購買方开户行
        private String purchaserBankName;

        //購買方银行账号
        private String purchaserBankAccount;

        //購買方银行信息
        private String purchaserBankInfo;
        //销售方名称
        private String sellerName;
        //销售方tax no
        private String sellerTaxNo;
        //销售方地址
        private String sellerAddress;
        //销售方电话
        private String sellerTel;

        //销售方电话地址
        private String sellerAddrTel;
        //销售方开户行
        private String sellerBankName;
        //销售方银行账户
        private String sellerBankAccount;
        //销售方银行信息
        private String sellerBankInfo;
        //开票日期
        private String paperDrewDate;

        //校验码
        private String checkCode;
        //联次
        private int invoiceSheet;
        //发票类型
        private String invoiceType;
        //是否专用发票
        private int specialInvoiceFlag;
        //是否换票
        private String isReplace;
        //机器编号
        private String machineCode;
        //密码区
        private String cipherText;
        //税率 多个
        private String taxRate;
        //税额
        private String taxAmount;
        //含税金额
        private String amountWithTax;
        //不含税金额
        private String amountWithoutTax;
        //收款人
        private String cashierName;
        //复核人
        private String checkerName;
        //开票人
        private String invoicerName;
        //备注
        private String remark;
        //车辆类型
        private String vehicleType;

        //厂牌型号
        private String vehicleBrand;

        //产地
        private String productionArea;

        //发动机号
        private String engineNo;

        //吨位
        private String tonnage;

        //最大载人
        private String maxCapacity;

        //完税凭证号
        private String taxPaidProof;

        //图片地址
        private String imageUrl;

        //来源文件地址
        private String sourceFileUrl;

        //单据类型
        private String billEntityCode;

        //发票状态
        private String ticketStatus;

        //失败类型
        private String backType;
    }

}

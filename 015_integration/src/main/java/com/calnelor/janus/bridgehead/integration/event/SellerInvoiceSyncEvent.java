/*
 * Receives a seller invoice pushed as a "sellerInvoiceSync" TCP message, stores it, and relays it
 * to downstream callback endpoints. before() does all the work: it turns away messages whose
 * header carries a systemOrign, maps the payload into a SellerInvoiceMain plus a list of
 * SellerInvoiceDetails, and upserts them through saveOrUpdateInvoice and insertOrUpdate. It then
 * splits the settlement number to find the parking order and chooses which callbacks to post.
 * Replies go back to the sender through sendSyn: true once handling completes, or false with the
 * exception message when a step inside the try block throws.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.dto.CapitalandDto;
import com.calnelor.janus.bridgehead.integration.model.SellerInvoiceDetails;
import com.calnelor.janus.bridgehead.integration.model.SellerInvoiceItemVO;
import com.calnelor.janus.bridgehead.integration.model.SellerInvoiceMain;
import com.calnelor.janus.bridgehead.integration.model.SellerInvoiceParam;
import com.calnelor.janus.bridgehead.integration.model.SellerInvoiceSync;
import com.calnelor.janus.bridgehead.integration.model.TCarparkOrder;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceDetailService;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceService;
import com.calnelor.janus.bridgehead.integration.service.TCarparkOrderService;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.HttpConnUtils;
import com.calnelor.janus.bridgehead.integration.tools.HttpTools;
import com.calnelor.janus.bridgehead.integration.tools.MDUtil;
import com.calnelor.janus.bridgehead.integration.tools.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 发票池销项发票下发
 */
@Component
public class SellerInvoiceSyncEvent implements TcpMsgHandler {
    private static final Logger log = LoggerFactory.getLogger(SellerInvoiceSyncEvent.class);

    private static final String requestName = "sellerInvoiceSync";

    @Autowired
    private ITSellerInvoiceService sellerInvoiceService;

    @Autowired
    private ITSellerInvoiceDetailService sellerInvoiceDetailService;

    /**
     * Sends every reply back to the message sender, both the early rejection and the success or
     * failure results.
     */
    @Autowired
    private HttpConnUtils httpConnUtils;

    // VAT发票回写接口地址
    @Value("${vat.invoiceCallback}")
    private String invoiceCallback;

    // RCCQ发票回写接口地址
    @Value("${vat.rccqInvoiceCallBack}")
    private String rccqInvoiceCallBack;

    /**
     * Base address for the upload URL built in sendCapitaland, which appends the path and a signed
     * query string.
     */
    @Value("${vat.kdxInvoiceCallBack}")
    private String kdxInvoiceCallBack;

    @Autowired
    private TCarparkOrderService tCarparkOrderService;

    /**
     * Only this hook does work. Failures after parsing are caught and answered with a false reply,
     * so the method returns normally; the systemOrign check and outer JSON parse sit outside the
     * try.
     */
    @Override
    public void before(SealedMessage sealedMessage) throws Exception {
        Object object = sealedMessage.getPayload().getObj();
        String json = (String) object;
        String result = "";
        boolean replied = false;
        log.info("发票池销项发票下发sellerInvoiceSync:{}", json);
        // A missing key yields "", so only a non-empty systemOrign causes the early return, and
        // that message is still acknowledged with true.
        String systemOrign = (String) sealedMessage.getHeader().getOthers().getOrDefault("systemOrign", "");
        // systemOrign不为空时，为非发票管家下发信息，不接收
        if (StringUtils.isNotEmpty(systemOrign)) {
            httpConnUtils.sendSyn(sealedMessage, "非发票管家下发不接收该协同", true);
            return;
        }

        // Runs outside the try block, so malformed outer JSON throws out of before() with no reply
        // sent.
        JSONObject jsonObject = JSON.parseObject(json);
        String data = jsonObject.getString("data");

        try {
            log.info("解析sellerInvoiceSync:{}", data);
            // 将接收的消息转换成sellerInvoiceSync对象
            SellerInvoiceSync sellerInvoiceSync = (SellerInvoiceSync) JSONObject.parseObject(data, SellerInvoiceSync.class);
            // 按字段存取销项单据头
            SellerInvoiceMain sellerInvoiceMain = new SellerInvoiceMain();
            // Copies same-named fields from the incoming object. The invoice type is then
            // normalized by CommonTools.invoiceTypeDeal, and the PDF path from invoiceExtend
            // becomes the header's e-invoice URL.
            CommonTools.copyProperties(sellerInvoiceSync, sellerInvoiceMain);
            sellerInvoiceMain.setInvoiceType(CommonTools.invoiceTypeDeal(sellerInvoiceSync.getInvoiceType()));
            sellerInvoiceMain.setEUrl(sellerInvoiceSync.getInvoiceExtend().getPdf_path());
            // 按字段存取销项单据明细
            List<SellerInvoiceDetails> sellerInvoiceDetailsList = new ArrayList<>();
            List<SellerInvoiceItemVO> sellerInvoiceItemVOList = sellerInvoiceSync.getSellerInvoiceItemVOList();
            // Each item becomes one detail whose seller invoice id and settlement item id are both
            // the item's id as a string.
            sellerInvoiceItemVOList.stream().forEach(item -> {
                SellerInvoiceDetails sellerInvoiceDetails = new SellerInvoiceDetails();
                CommonTools.copyProperties(item, sellerInvoiceDetails);
                sellerInvoiceDetails.setSellerInvoiceId(item.getId().toString());
                sellerInvoiceDetails.setSettlementItemId(item.getId().toString());
                // 发票颜色为2时取发票扩展中的业务单号，否则取业务扩展中的订单号
                if ("2".equals(sellerInvoiceSync.getInvoiceColor())) {
                    // The header's settlement and POS numbers are overwritten on every item, so
                    // the last item's number is the one kept.
                    sellerInvoiceMain.setSettlementNo(item.getInvoiceExtend().getBusiness_no());
                    sellerInvoiceMain.setPosNo(item.getInvoiceExtend().getBusiness_no());
                    sellerInvoiceDetails.setOrderNo(item.getInvoiceExtend().getBusiness_no());
                } else {
                    sellerInvoiceMain.setSettlementNo(item.getBusinessExtend().getInvoiceManagerSeller().getOrderNo());
                    sellerInvoiceMain.setPosNo(item.getBusinessExtend().getInvoiceManagerSeller().getOrderNo());
                    sellerInvoiceDetails.setOrderNo(item.getBusinessExtend().getInvoiceManagerSeller().getOrderNo());
                }
                // Scales the rate to a percentage: 0.13 becomes 13.00.
                sellerInvoiceDetails.setTaxRate(item.getTaxRate().multiply(new BigDecimal(100)));
                sellerInvoiceDetailsList.add(sellerInvoiceDetails);
            });

            SellerInvoiceParam sellerInvoiceParam = new SellerInvoiceParam();
            sellerInvoiceParam.setSellerInvoiceMain(sellerInvoiceMain);
            // The same param object is changed later (store code, POS number) and sent in
            // callbacks, after it has already been persisted.
            sellerInvoiceParam.setSellerInvoiceDetails(sellerInvoiceDetailsList);
            // 存发票账单表main和details
            saveOrUpdateInvoice(sellerInvoiceParam);

            // 再回写下游系统
            String orderNo = sellerInvoiceMain.getSettlementNo();
            // 按下划线拆分结算单号：系统编码_门店编码_订单号
            String storeCode = "";
            // Reads settlement numbers as system_store_order: "A_B_C" gives orderNo "C" and
            // storeCode "B". With two or fewer parts, the whole string stays the order number and
            // storeCode stays "". orderNos is reused by later branches.
            String[] orderNos = orderNo.split("_");
            if (orderNos.length > 2) {
                orderNo = orderNos[2];
                storeCode = orderNos[1];
            }
            // 金额为负时，取已存发票的结算单号
            if (sellerInvoiceMain.getAmountWithTax().compareTo(new BigDecimal(0)) < 0) {
                // For a negative amount, the original invoice is looked up by origin number and
                // code, and its stored settlement number supplies the order number and store code.
                // If nothing is found, the values from this invoice remain.
                TSellerInvoice tSellerInvoice = new TSellerInvoice();
                tSellerInvoice.setInvoiceNo(sellerInvoiceMain.getOriginInvoiceNo());
                tSellerInvoice.setInvoiceCode(sellerInvoiceMain.getOriginInvoiceCode());
                List<TSellerInvoice> tSellerInvoiceList = sellerInvoiceService.selectTSellerInvoiceByInvoiceVo(tSellerInvoice);
                if (tSellerInvoiceList.size() > 0) {
                    String originSettlementNo = tSellerInvoiceList.get(0).getSettlementNo();
                    String[] originOrderNos = originSettlementNo.split("_");
                    orderNo = originSettlementNo;
                    if (originOrderNos.length > 2) {
                        orderNo = originOrderNos[2];
                        storeCode = originOrderNos[1];
                    }
                }
            }
            // Finds the parking order by order number and store code. Only the first match
            // supplies the system code and order number.
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("orderNo", orderNo);
            queryMap.put("storeCode", storeCode);
            List<TCarparkOrder> carparkOrderList = tCarparkOrderService.selectOrderList(queryMap);
            if (carparkOrderList.size() > 0) {
                String systemCode = carparkOrderList.get(0).getSystemCode();
                String posNo = carparkOrderList.get(0).getOrderNo();
                log.info("原始订单信息获取成功:{},{}", systemCode, posNo);
                // System code "30" posts header and details as a map to the RCCQ callback, with
                // the POS number set to the full settlement number. The same code also enters the
                // VAT branch below, so two callbacks are posted and two replies are sent.
                if ("30".equals(systemCode)) {
                    log.info("回写凯德星:{},{}", sellerInvoiceMain.getInvoiceNo(), sellerInvoiceMain.getInvoiceCode());
                    sellerInvoiceParam.getSellerInvoiceMain().setStoreCode(storeCode);
                    sellerInvoiceParam.getSellerInvoiceMain().setPosNo(sellerInvoiceMain.getSettlementNo());
                    Map<String, Object> kdxMap = new HashMap<>();
                    kdxMap.put("main", sellerInvoiceParam.getSellerInvoiceMain());
                    kdxMap.put("details", sellerInvoiceParam.getSellerInvoiceDetails());
                    log.info("开始调用RCCQ发票回写接口:{}", CommonTools.writeMapToJson(kdxMap));
                    result = HttpTools.sendPost(rccqInvoiceCallBack, CommonTools.writeMapToJson(kdxMap));
                    log.info("调用RCCQ发票回写接口完成:{}", result);
                    // 给发票管家返回，通知接收成功
                    httpConnUtils.sendSyn(sealedMessage, result, true);
                    replied = true;
                }
                // Codes "11", "21" and "30" post the whole param object as JSON to the VAT
                // callback and reply with its response.
                if ("11".equals(systemCode) || "21".equals(systemCode) || "30".equals(systemCode)) {
                    log.info("回写VAT:{},{}", sellerInvoiceMain.getInvoiceNo(), sellerInvoiceMain.getInvoiceCode());
                    sellerInvoiceParam.getSellerInvoiceMain().setStoreCode(storeCode);
                    // For code "30" with four or more parts, the POS number joins parts 2 and 3:
                    // "A_B_C_D" gives "CD". Otherwise the parking order's order number is used.
                    // Either way this replaces the POS number set for RCCQ.
                    if ("30".equals(systemCode) && orderNos.length > 3) {
                        posNo = orderNos[2] + orderNos[3];
                    }
                    sellerInvoiceParam.getSellerInvoiceMain().setPosNo(posNo);
                    log.info("开始调用VAT发票回写接口:{}", CommonTools.writeObjectToJson(sellerInvoiceParam));
                    result = HttpTools.sendPost(invoiceCallback, CommonTools.writeObjectToJson(sellerInvoiceParam));
                    log.info("调用VAT发票回写接口完成:{}", result);
                    // 给发票管家返回，通知接收成功
                    httpConnUtils.sendSyn(sealedMessage, result, true);
                    replied = true;
                }
            }

            // 针对凯德星单据再取一遍
            if (orderNos.length > 0) {
                // Runs whatever the parking-order lookup found. A settlement number whose first
                // part is "1" and that has at least three parts is sent to the kdx URL signed by
                // sendCapitaland.
                String systemCode = orderNos[0];
                if ("1".equals(systemCode)) {
                    if (orderNos.length > 2) {
                        CapitalandDto capitalandDto = new CapitalandDto();
                        // 凯德星下发接口
                        capitalandDto.setPurchaserTaxNo(sellerInvoiceMain.getPurchaserTaxNo());
                        capitalandDto.setTitle(sellerInvoiceMain.getPurchaserName());
                        capitalandDto.setSettlementNo(orderNos[2]);
                        capitalandDto.setAmountWithoutTax(sellerInvoiceMain.getAmountWithoutTax());
                        capitalandDto.setInvoiceCode(sellerInvoiceMain.getInvoiceCode());
                        capitalandDto.setInvoiceNo(sellerInvoiceMain.getInvoiceNo());
                        capitalandDto.setTaxAmount(sellerInvoiceMain.getTaxAmount());
                        capitalandDto.setStatus(sellerInvoiceMain.getStatus());
                        capitalandDto.setPaperDrewDate(sellerInvoiceMain.getPaperDrewDate());
                        capitalandDto.setPdfUrl(sellerInvoiceMain.getEUrl());
                        capitalandDto.setSellerTaxNo(sellerInvoiceMain.getSellerTaxNo());

                        // 针对负发票，使用原发票号码和代码
                        String originInvoiceNo = sellerInvoiceMain.getOriginInvoiceNo();
                        String originInvoiceCode = sellerInvoiceMain.getOriginInvoiceCode();
                        // 非空表示为红发票
                        if (StringUtils.isNotEmpty(originInvoiceNo)) {
                            // A non-empty origin invoice number marks a reversal: status is forced
                            // to 0, and the original number and code replace the current ones.
                            capitalandDto.setStatus(0);
                            capitalandDto.setInvoiceCode(originInvoiceCode);
                            capitalandDto.setInvoiceNo(originInvoiceNo);
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("main", capitalandDto);
                        String url = sendCapitaland();

                        log.info("开始调用凯德星发票回写接口:{}", CommonTools.writeMapToJson(map));
                        // This callback goes through HttpUtil.doPostJson, while the others use
                        // HttpTools.sendPost.
                        String message = HttpUtil.doPostJson(url, CommonTools.writeMapToJson(map));
                        log.info("调用凯德星发票回写接口完成:{}", message);
                        // 给发票管家返回，通知接收成功
                        httpConnUtils.sendSyn(sealedMessage, message, true);
                        replied = true;
                    }
                }
            }
            // Sends one success reply when no branch replied. Its body is "", because result is
            // only assigned in branches that also set replied.
            if (!replied) {
                // 给发票管家返回，通知接收成功
                httpConnUtils.sendSyn(sealedMessage, result, true);
            }
        } catch (Exception e) {
            // Any exception in mapping, storing or posting is printed and reported back to the
            // sender with false and its message.
            e.printStackTrace();
            // 给发票管家返回，通知接收失败
            httpConnUtils.sendSyn(sealedMessage, e.getMessage(), false);
        }
    }

    /**
     * Left empty; all handling happens in before().
     */
    @Override
    public void after(SealedMessage sealedMessage) {

    }

    /**
     * No-op; the message is fully handled in before().
     */
    @Override
    public void doHanler(SealedMessage sealedMessage) throws Exception {

    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    /**
     * Fixed priority of 0 for this handler.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void doFinal() {

    }

    /**
     * 方法描述：分开存储销项发票明细和销项发票表单
     */
    public void saveOrUpdateInvoice(SellerInvoiceParam sellerInvoiceParam) {

        // 根据发票号码，发票代码查询主表数据，不存在则新增，存在则更新
        TSellerInvoice tSellerInvoice = new TSellerInvoice();
        // Copies the header fields, then uses the filled object as the query to decide between
        // insert and update.
        CommonTools.copyProperties(sellerInvoiceParam.getSellerInvoiceMain(), tSellerInvoice);
        // The period is the first six characters of the draw date. A null or shorter value throws
        // here, which before() turns into a failure reply.
        tSellerInvoice.setPeriodDate(tSellerInvoice.getPaperDrewDate().substring(0, 6));
        // Version and origin are fixed on every header written here, whatever the incoming values.
        tSellerInvoice.setVersionNo("4.0");
        tSellerInvoice.setSystemOrig("停车场");
        List<TSellerInvoice> tSellerInvoiceList = sellerInvoiceService.selectTSellerInvoiceByInvoiceVo(tSellerInvoice);
        // Both branches then rewrite the details in the same way, keyed by the header's invoice
        // number and code.
        if (tSellerInvoiceList.size() == 0) {
            sellerInvoiceService.insertTSellerInvoice(tSellerInvoice);
            log.info("新增销项发票主表成功,发票号码:{},发票代码:{}", tSellerInvoice.getInvoiceNo(), tSellerInvoice.getInvoiceCode());
            insertOrUpdate(sellerInvoiceParam.getSellerInvoiceDetails(),tSellerInvoice.getInvoiceNo(), tSellerInvoice.getInvoiceCode());
        } else {
            sellerInvoiceService.updateTSellerInvoice(tSellerInvoice);
            log.info("更新销项发票主表成功,发票号码:{},发票代码:{}", tSellerInvoice.getInvoiceNo(), tSellerInvoice.getInvoiceCode());
            insertOrUpdate(sellerInvoiceParam.getSellerInvoiceDetails(),tSellerInvoice.getInvoiceNo(), tSellerInvoice.getInvoiceCode());
        }
    }

    /**
     * 方法描述：保存发票明细
     *
     * @param sellerInvoiceDetails
     * @param invoiceNo
     * @param invoiceCode
     */
    private void insertOrUpdate(List<SellerInvoiceDetails> sellerInvoiceDetails,String invoiceNo ,String invoiceCode) {
        // 根据发票号码，发票代码删除已有明细数据，再新增明细数据
        TSellerInvoiceDetail sellerInvoiceDetail = new TSellerInvoiceDetail();
        // Details are matched only by invoice number and code.
        sellerInvoiceDetail.setInvoiceNo(invoiceNo);
        sellerInvoiceDetail.setInvoiceCode(invoiceCode);
        List<TSellerInvoiceDetail> invoiceSellerdetails = sellerInvoiceDetailService.selectTSellerInvoiceDetailByInvoiceVo(sellerInvoiceDetail);
        // Existing rows are deleted first, so re-sending an invoice replaces its details instead
        // of adding to them. An empty incoming list leaves the invoice with no details.
        if (invoiceSellerdetails.size() > 0) {
            sellerInvoiceDetailService.deleteTSellerInvoiceDetailByInvoiceVo(sellerInvoiceDetail);
        } 
        // Number and code are forced from the header so every new row matches the delete key used
        // above.
        for (SellerInvoiceDetails invoiceSellerdetail : sellerInvoiceDetails) {
            TSellerInvoiceDetail newDetail = new TSellerInvoiceDetail();
            CommonTools.copyProperties(invoiceSellerdetail, newDetail);
            newDetail.setInvoiceNo(invoiceNo);
            newDetail.setInvoiceCode(invoiceCode);
            sellerInvoiceDetailService.insertTSellerInvoiceDetail(newDetail);
            log.info("新增销项发票明细成功,发票号码:{},发票代码:{}", invoiceNo, invoiceCode);
        }
    }

    // 凯德星发送消息时加上键值取md5
    public String sendCapitaland() throws Exception {
        // Builds the kdx upload URL. Its timestamp and nonce query values must be the same ones
        // the sn signature is computed from.
        String url = this.kdxInvoiceCallBack + "/invoiceapi/ticket?tp=invoiceUpload&timestamp=";
        // Seconds since the epoch, so the signature changes every second.
        Long timestamp = System.currentTimeMillis() / 1000;
        String timestampStr = String.valueOf(timestamp);
        String[] sn = { timestampStr, "123456", "invoiceUpload" };

        // 字典排序
        Arrays.sort(sn); // 将参数排序
        // Sorting makes the joined string independent of array order. Digit strings sort before
        // "invoiceUpload" because digits come before lowercase letters in String ordering.
        String snStr = sn[0] + "^" + sn[1] + "^" + sn[2]; // 排序后参数拼接结果
        
        // Hashes twice: MD5 of the joined string, then the literal is inserted after its tenth
        // character, then MD5 again.
        String str = MDUtil.GetMd5Code(snStr);
        str = str.substring(0, 10) + "Companycn" + str.substring(10);
        str = MDUtil.GetMd5Code(str);
        // The nonce sent in the query is the same literal that was included in the signed array.
        url += timestampStr + "&nonce=123456" + "&sn=" + str;
        return url;
    }
}

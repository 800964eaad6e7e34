/*
 * Checks the main invoice record carried by six kinds of sync request (recognize, auth, verify,
 * and three seller variants) before they go further, with one public method per request type. Each
 * method returns a failure at once when the request or its main record is null. Otherwise it
 * builds a fresh PimValidBean and registers one PimValidField per rule: a field name, the value
 * read from the main record, a numeric rule code, and, for most codes, the rule's argument. It
 * then calls valid() once and maps the string OK to Response.ok, returning any other string as the
 * failure message. The methods share no state and the bean never leaves the call, so calls on this
 * Spring singleton do not affect each other.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimRedStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSaleListFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 六同步入参字段校验服务类.
 */
@Service
public class PimSyncValidateService extends BaseService {

  private static final Logger logger = LoggerFactory.getLogger(PimSyncValidateService.class);

  /**
   * 校验识别结果.
   *
   * @param recognizeRequest 识别结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateRecognize(MsPimInvoiceSyncRecognizeRequest recognizeRequest) {
    // Only the main record is read from the request. When the request or its main record is null,
    // no rules are built and the caller gets the fixed failure text instead of a per-field
    // message.
    if (recognizeRequest == null || recognizeRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    // The bean is created per call and never escapes this method, so the rules registered below
    // belong to this request alone.
    MsPimInvoiceSyncRecognizeMain main = recognizeRequest.getInvoiceMain();
    PimValidBean validBean = new PimValidBean();
    // Rule code 2 is always paired with an Object array of allowed values. Here the allowed
    // invoice types are the codes of eight PimInvoiceTypeEnum constants: S, C, CE, JU, CT, V, SE
    // and CD. Unlike the other five methods, this one adds no code-3 entry for invoiceType. It
    // also registers no status, redStatus or flag lists.
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    // Rule code 3 always takes a single integer. Each field gets the same integer here as in every
    // other method that registers it, for example 32 for invoiceNo and invoiceCode, 30 for the tax
    // numbers, and 100 for the party names.
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    // bussinessNo, purchaserExternalCode, sellerExternalCode and sellerUserName are registered
    // here and in the three seller methods, but not in validateAuth or validateVerify.
    validBean.addField(new PimValidField("bussinessNo", main.getBussinessNo(), 3, 100));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("purchaserExternalCode", main.getPurchaserExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerExternalCode", main.getSellerExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerUserName", main.getSellerUserName(), 3, 50));
    // taxRate is given 50 in all six methods, the same number as the user-name fields, and
    // amountWithTaxCapital is given 100 throughout.
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    // The 8 given to paperDrewDate matches the eight-digit form that its code-4 pattern accepts
    // further down. Any value that pattern accepts therefore also fits this number.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    // machineCode (12), checkCode (20) and cipherText (200) carry these same numbers in every
    // method.
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    // recogUserName appears only in this method. It takes 50 like the user-name fields of the
    // other methods (authRequestUserName, veriUserName, sellerUserName, redUserName).
    validBean.addField(new PimValidField("recogUserName", main.getRecogUserName(), 3, 50));
    validBean.addField(new PimValidField("bizTag1", main.getBizTag1(), 3, 200));
    validBean.addField(new PimValidField("bizTag2", main.getBizTag2(), 3, 200));
    validBean.addField(new PimValidField("bizTag3", main.getBizTag3(), 3, 200));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    // The combined address-and-telephone field gets 130, which is the sum of the separate address
    // number (100) and telephone number (30). The combined bank name-and-account field gets 160 in
    // the same way: 100 for the bank name plus 60 for the account. The seller side repeats both
    // sums.
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    // cashierName, checkerName and invoicerName get 20 in all six methods.
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    // Both recognition image URLs get 200 here, whereas validateVerify gives recogInvoiceImageUrl
    // 500. The same field name therefore carries different numbers depending on which request it
    // arrives in.
    validBean.addField(new PimValidField("recogDeductionImageUrl", main.getRecogDeductionImageUrl(), 3, 200));
    validBean.addField(new PimValidField("recogInvoiceImageUrl", main.getRecogInvoiceImageUrl(), 3, 200));
    // The run from vehicleType to taxAuthCode repeats with identical numbers in all six methods:
    // 64 for type, brand and area, 16 for tonnage, 8 for maxCapacity, 128 for taxAuthName, and 32
    // for the rest.
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    // remark gets 230 here, in validateAuth and in the three seller methods. Only validateVerify
    // uses 500.
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 230));

    // Rule code 1 is always registered without an argument. This method adds it only for
    // invoiceNo, invoiceCode and paperDrewDate. It is the one method with no code-1 entry for an
    // id field such as taxInvoiceId, veriInvoiceId or sellerInvoiceId.
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // Rule code 4 always takes a regular expression. This pattern accepts exactly eight digits
    // read as year, month and day. Days 01 to 28 fit any month 01 to 12. Days 29 and 30 fit every
    // month except 02. Day 31 fits only months 01, 03, 05, 07, 08, 10 and 12. The lookahead
    // rejects year 0000. Month-day 0229 has its own branch that needs a leap year: the last two
    // digits a multiple of four other than 00, or 00 with the first two digits a multiple of four.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));

    // Only the exact string OK counts as success. Because the constant is the receiver of equals,
    // a null result is treated as a failure rather than throwing.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      // The string from valid() is passed back unchanged as the failure text, so the wording the
      // caller sees comes entirely from the bean.
      return Response.failed(validResult);
    }

    // On success the response carries a fixed message, not the OK string returned by the bean.
    return Response.ok("校验通过");
  }

  /**
   * 校验认证结果.
   *
   * @param authRequest 认证结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateAuth(MsPimInvoiceSyncAuthRequest authRequest) {
    // Same guard as validateRecognize: only the main record is checked, and without it no field
    // rules run.
    if (authRequest == null || authRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    MsPimInvoiceSyncAuthMain main = authRequest.getInvoiceMain();
    PimValidBean validBean = new PimValidBean();
    // The same eight invoice-type codes as in validateRecognize are allowed.
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    // status accepts five PimStatusEnum codes here, including BE_RED, ABNORMAL and LOSE_CONTROL.
    // validateVerify and the three seller methods accept only NORMAL and CANCELED.
    validBean.addField(new PimValidField("status", main.getStatus(), 2,
        new Object[]{
            PimStatusEnum.NORMAL.code(), PimStatusEnum.CANCELED.code(), PimStatusEnum.BE_RED.code(),
            PimStatusEnum.ABNORMAL.code(), PimStatusEnum.LOSE_CONTROL.code()
        }));
    // redStatus is limited to DEFAULT and RED here. The seller methods also accept PRE_RED,
    // PRE_PART_RED, PART_RED and RED_SELF, and validateVerify registers no redStatus rule at all.
    validBean.addField(new PimValidField("redStatus", main.getRedStatus(), 2,
        new Object[]{PimRedStatusEnum.DEFAULT.code(), PimRedStatusEnum.RED.code()}));
    // The four specialInvoiceFlag codes (DEFAULT, TOLL, OIL, BLOCK_CHAIN) form the same list in
    // this method, validateVerify and the three seller methods.
    validBean.addField(new PimValidField("specialInvoiceFlag", main.getSpecialInvoiceFlag(), 2,
        new Object[]{
            PimSpecialInvoiceFlagEnum.DEFAULT.code(), PimSpecialInvoiceFlagEnum.TOLL.code(),
            PimSpecialInvoiceFlagEnum.OIL.code(), PimSpecialInvoiceFlagEnum.BLOCK_CHAIN.code()
        }));
    // authSyncStatus, with six allowed codes, is registered only in this method.
    validBean.addField(new PimValidField("authSyncStatus", main.getAuthSyncStatus(), 2,
        new Object[]{
            PimAuthSyncStatusEnum.NOT_ACQUIRED.code(), PimAuthSyncStatusEnum.UNCHECKED.code(),
            PimAuthSyncStatusEnum.CHECKED.code(), PimAuthSyncStatusEnum.FAIL_CONFIRM.code(),
            PimAuthSyncStatusEnum.CONFIRMED.code(), PimAuthSyncStatusEnum.NOT_ALLOW.code()
        }));
    // authStatus, with eight allowed PimAuthStatusEnum codes from DEFAULT to DEDUCTION_SUCCESS, is
    // also registered only in this method.
    validBean.addField(new PimValidField("authStatus", main.getAuthStatus(), 2,
        new Object[]{
            PimAuthStatusEnum.DEFAULT.code(), PimAuthStatusEnum.NOT_ALLOW.code(), PimAuthStatusEnum.PRE_AUTH.code(),
            PimAuthStatusEnum.IN_AUTH.code(), PimAuthStatusEnum.SUCCESS_AUTH.code(), PimAuthStatusEnum.FAIL_AUTH.code(),
            PimAuthStatusEnum.ABNORMAL_AUTH.code(), PimAuthStatusEnum.DEDUCTION_SUCCESS.code()
        }));
    // invoiceType is registered twice: once against the enum list above and once under code 3 with
    // 4. The same pair appears in validateVerify and the seller methods.
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 3, 4));
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    // authBussiDate gets 8 and authTaxPeriod gets 6. These match the eight-digit and six-digit
    // patterns registered for these fields at the end of the method.
    validBean.addField(new PimValidField("authBussiDate", main.getAuthBussiDate(), 3, 8));
    validBean.addField(new PimValidField("authTaxPeriod", main.getAuthTaxPeriod(), 3, 6));
    // authRequestUserName gets 50, the same as the other user-name fields.
    validBean.addField(new PimValidField("authRequestUserName", main.getAuthRequestUserName(), 3, 50));
    validBean.addField(new PimValidField("bizTag1", main.getBizTag1(), 3, 200));
    validBean.addField(new PimValidField("bizTag2", main.getBizTag2(), 3, 200));
    validBean.addField(new PimValidField("bizTag3", main.getBizTag3(), 3, 200));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    // The request-specific remark fields (authRemark here, veriRemark and redRemark elsewhere) all
    // get 200, while the general remark field keeps its own number.
    validBean.addField(new PimValidField("authRemark", main.getAuthRemark(), 3, 200));
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 230));

    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    // taxInvoiceId appears only in this code-1 group, with no code-3 entry. This differs from most
    // fields here, which carry a code-3 entry whether or not they also have a code-1 one.
    validBean.addField(new PimValidField("taxInvoiceId", main.getTaxInvoiceId(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // This is the same date pattern as in validateRecognize. Two traces: month-day 0431 fails,
    // because the day-31 group 0[13578]|1[02] excludes 04 and the 29/30 group does not cover 31.
    // Month-day 0230 fails, because the months of the 29/30 group, 0[13-9]|1[0-2], skip 02.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
    // authBussiDate is matched against the identical eight-digit pattern, so a value that passes
    // has the same year, month and day layout as paperDrewDate.
    validBean.addField(new PimValidField("authBussiDate", main.getAuthBussiDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
    // authTaxPeriod uses a shorter pattern: six digits made of a year other than 0000 and a month
    // from 01 to 12, with no day. A value ending in 13 or in 00 fails the month group, and a five-
    // or seven-digit value fails the anchors.
    validBean.addField(new PimValidField("authTaxPeriod", main.getAuthTaxPeriod(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));

    // The success test matches the other methods: only the literal OK passes, and any other
    // string, or null, becomes the failure message.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return Response.failed(validResult);
    }

    return Response.ok("校验通过");
  }

  /**
   * 校验验真结果.
   *
   * @param verifyRequest 验真结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateVerify(MsPimInvoiceSyncVerifyRequest verifyRequest) {
    // Same guard as the other methods; the main record is the only part of the request these rules
    // look at.
    if (verifyRequest == null || verifyRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    MsPimInvoiceSyncVerifyMain main = verifyRequest.getInvoiceMain();
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    // status accepts only NORMAL and CANCELED here, a narrower list than in validateAuth.
    validBean.addField(new PimValidField("status", main.getStatus(), 2,
        new Object[]{PimStatusEnum.NORMAL.code(), PimStatusEnum.CANCELED.code()}));
    // This is the four-code specialInvoiceFlag list shared with the other methods that register
    // it.
    validBean.addField(new PimValidField("specialInvoiceFlag", main.getSpecialInvoiceFlag(), 2,
        new Object[]{
            PimSpecialInvoiceFlagEnum.DEFAULT.code(), PimSpecialInvoiceFlagEnum.TOLL.code(),
            PimSpecialInvoiceFlagEnum.OIL.code(), PimSpecialInvoiceFlagEnum.BLOCK_CHAIN.code()
        }));
    // saleListFlag, with the three codes UNKNOWN, HAVE and NOT_HAVE, is registered only in this
    // method.
    validBean.addField(new PimValidField("saleListFlag", main.getSaleListFlag(), 2,
        new Object[]{
            PimSaleListFlagEnum.UNKNOWN.code(), PimSaleListFlagEnum.HAVE.code(),
            PimSaleListFlagEnum.NOT_HAVE.code()
        }));
    // invoiceType gets the code-3 entry with 4 in addition to the enum-list check above.
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 3, 4));
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    // veriUserName gets 50, the same as the other user-name fields.
    validBean.addField(new PimValidField("veriUserName", main.getVeriUserName(), 3, 50));
    validBean.addField(new PimValidField("bizTag1", main.getBizTag1(), 3, 200));
    validBean.addField(new PimValidField("bizTag2", main.getBizTag2(), 3, 200));
    validBean.addField(new PimValidField("bizTag3", main.getBizTag3(), 3, 200));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    // veriRemark gets 200, like authRemark and redRemark.
    validBean.addField(new PimValidField("veriRemark", main.getVeriRemark(), 3, 200));
    // remark gets 500 here, against 230 in the other five methods. pdfUrl and recogInvoiceImageUrl
    // also get 500, so all three long text fields of this request share one number.
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 500));
    validBean.addField(new PimValidField("pdfUrl", main.getPdfUrl(), 3, 500));
    validBean.addField(new PimValidField("recogInvoiceImageUrl", main.getRecogInvoiceImageUrl(), 3, 500));

    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    // veriInvoiceId is registered only under code 1, with no code-3 entry, just as taxInvoiceId is
    // in validateAuth.
    validBean.addField(new PimValidField("veriInvoiceId", main.getVeriInvoiceId(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // This is the shared eight-digit date pattern; paperDrewDate is the only field in this method
    // with a code-4 rule.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));

    // The result is mapped to a Response exactly as in the other methods.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return Response.failed(validResult);
    }

    return Response.ok("校验通过");
  }

  /**
   * 校验销方直连结果.
   *
   * @param sellerDirectRequest 销方直连结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateSellerDirect(MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest) {
    // Same guard as the other methods: a missing request or main record returns the fixed failure
    // text.
    if (sellerDirectRequest == null || sellerDirectRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    MsPimInvoiceSyncSellerDirectMain main = sellerDirectRequest.getInvoiceMain();
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    // status accepts only NORMAL and CANCELED, the same as validateVerify and the other two seller
    // methods.
    validBean.addField(new PimValidField("status", main.getStatus(), 2,
        new Object[]{PimStatusEnum.NORMAL.code(), PimStatusEnum.CANCELED.code()}));
    // redStatus accepts six PimRedStatusEnum codes. This list is identical in
    // validateSellerDirect, validateSellerExtract and validateSellerManual.
    validBean.addField(new PimValidField("redStatus", main.getRedStatus(), 2,
        new Object[]{
            PimRedStatusEnum.DEFAULT.code(), PimRedStatusEnum.PRE_RED.code(), PimRedStatusEnum.PRE_PART_RED.code(),
            PimRedStatusEnum.RED.code(), PimRedStatusEnum.PART_RED.code(), PimRedStatusEnum.RED_SELF.code()
        }));
    validBean.addField(new PimValidField("specialInvoiceFlag", main.getSpecialInvoiceFlag(), 2,
        new Object[]{
            PimSpecialInvoiceFlagEnum.DEFAULT.code(), PimSpecialInvoiceFlagEnum.TOLL.code(),
            PimSpecialInvoiceFlagEnum.OIL.code(), PimSpecialInvoiceFlagEnum.BLOCK_CHAIN.code()
        }));
    // As in validateAuth and validateVerify, invoiceType is registered under both the enum list
    // and code 3 with 4.
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 3, 4));
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("bussinessNo", main.getBussinessNo(), 3, 100));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("purchaserExternalCode", main.getPurchaserExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerExternalCode", main.getSellerExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerUserName", main.getSellerUserName(), 3, 50));
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    // The red-invoice fields (redNotificationNo with 40, redUserName with 50, and the origin
    // business and invoice numbers) are registered only in the three seller methods.
    validBean.addField(new PimValidField("redNotificationNo", main.getRedNotificationNo(), 3, 40));
    validBean.addField(new PimValidField("redUserName", main.getRedUserName(), 3, 50));
    // originBussinessNo is registered here and in validateSellerExtract but not in
    // validateSellerManual.
    validBean.addField(new PimValidField("originBussinessNo", main.getOriginBussinessNo(), 3, 100));
    // originInvoiceNo and originInvoiceCode get 32, the same as invoiceNo and invoiceCode.
    validBean.addField(new PimValidField("originInvoiceNo", main.getOriginInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("originInvoiceCode", main.getOriginInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    // pdfUrl gets 500 here, the same as in validateVerify and the other seller methods.
    validBean.addField(new PimValidField("pdfUrl", main.getPdfUrl(), 3, 500));
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    // redRemark gets 200, like the other request-specific remark fields.
    validBean.addField(new PimValidField("redRemark", main.getRedRemark(), 3, 200));
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 230));

    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    // sellerInvoiceId is registered only under code 1. The same holds in the other two seller
    // methods.
    validBean.addField(new PimValidField("sellerInvoiceId", main.getSellerInvoiceId(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // This is the shared eight-digit date pattern, applied to paperDrewDate only.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));

    // Only the literal OK passes; any other string, or null, is returned as the failure message.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return Response.failed(validResult);
    }

    return Response.ok("校验通过");
  }

  /**
   * 校验销方提取结果.
   *
   * @param sellerExtractRequest 销方提取结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateSellerExtract(MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest) {
    // Same guard as validateSellerDirect: without a main record, no rules are built.
    if (sellerExtractRequest == null || sellerExtractRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    MsPimInvoiceSyncSellerExtractMain main = sellerExtractRequest.getInvoiceMain();
    // The rules registered below match validateSellerDirect field for field, number for number and
    // in the same order. The two methods therefore impose identical checks on their respective
    // main records.
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    validBean.addField(new PimValidField("status", main.getStatus(), 2,
        new Object[]{PimStatusEnum.NORMAL.code(), PimStatusEnum.CANCELED.code()}));
    // This is the same six-code redStatus list as in the other seller methods.
    validBean.addField(new PimValidField("redStatus", main.getRedStatus(), 2,
        new Object[]{
            PimRedStatusEnum.DEFAULT.code(), PimRedStatusEnum.PRE_RED.code(), PimRedStatusEnum.PRE_PART_RED.code(),
            PimRedStatusEnum.RED.code(), PimRedStatusEnum.PART_RED.code(), PimRedStatusEnum.RED_SELF.code()
        }));
    validBean.addField(new PimValidField("specialInvoiceFlag", main.getSpecialInvoiceFlag(), 2,
        new Object[]{
            PimSpecialInvoiceFlagEnum.DEFAULT.code(), PimSpecialInvoiceFlagEnum.TOLL.code(),
            PimSpecialInvoiceFlagEnum.OIL.code(), PimSpecialInvoiceFlagEnum.BLOCK_CHAIN.code()
        }));
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 3, 4));
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("bussinessNo", main.getBussinessNo(), 3, 100));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("purchaserExternalCode", main.getPurchaserExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerExternalCode", main.getSellerExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerUserName", main.getSellerUserName(), 3, 50));
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    validBean.addField(new PimValidField("redNotificationNo", main.getRedNotificationNo(), 3, 40));
    validBean.addField(new PimValidField("redUserName", main.getRedUserName(), 3, 50));
    // originBussinessNo is present here, as in validateSellerDirect; it is absent only from
    // validateSellerManual.
    validBean.addField(new PimValidField("originBussinessNo", main.getOriginBussinessNo(), 3, 100));
    validBean.addField(new PimValidField("originInvoiceNo", main.getOriginInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("originInvoiceCode", main.getOriginInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    validBean.addField(new PimValidField("pdfUrl", main.getPdfUrl(), 3, 500));
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    validBean.addField(new PimValidField("redRemark", main.getRedRemark(), 3, 200));
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 230));

    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    // sellerInvoiceId again appears under code 1 only.
    validBean.addField(new PimValidField("sellerInvoiceId", main.getSellerInvoiceId(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // This is the shared eight-digit date pattern for paperDrewDate.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));

    // The bean's string result decides the response, as in every other method here.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return Response.failed(validResult);
    }

    return Response.ok("校验通过");
  }

  /**
   * 校验销方手工结果.
   *
   * @param sellerManualRequest 手工提取结果
   *
   * @return OK 校验通过；失败校验失败
   */
  public Response validateSellerManual(MsPimInvoiceSyncSellerManualRequest sellerManualRequest) {
    // Same guard as the other seller methods.
    if (sellerManualRequest == null || sellerManualRequest.getInvoiceMain() == null) {
      return Response.failed("传入对象为空");
    }

    MsPimInvoiceSyncSellerManualMain main = sellerManualRequest.getInvoiceMain();
    // The rules registered below are those of validateSellerDirect with one difference:
    // originBussinessNo is not registered, so that field is not checked for this request.
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 2,
        new Object[]{PimInvoiceTypeEnum.S.code(), PimInvoiceTypeEnum.C.code(), PimInvoiceTypeEnum.CE.code(),
            PimInvoiceTypeEnum.JU.code(), PimInvoiceTypeEnum.CT.code(), PimInvoiceTypeEnum.V.code(),
            PimInvoiceTypeEnum.SE.code(), PimInvoiceTypeEnum.CD.code()
        }));
    validBean.addField(new PimValidField("status", main.getStatus(), 2,
        new Object[]{PimStatusEnum.NORMAL.code(), PimStatusEnum.CANCELED.code()}));
    // This is the six-code redStatus list shared by all three seller methods.
    validBean.addField(new PimValidField("redStatus", main.getRedStatus(), 2,
        new Object[]{
            PimRedStatusEnum.DEFAULT.code(), PimRedStatusEnum.PRE_RED.code(), PimRedStatusEnum.PRE_PART_RED.code(),
            PimRedStatusEnum.RED.code(), PimRedStatusEnum.PART_RED.code(), PimRedStatusEnum.RED_SELF.code()
        }));
    validBean.addField(new PimValidField("specialInvoiceFlag", main.getSpecialInvoiceFlag(), 2,
        new Object[]{
            PimSpecialInvoiceFlagEnum.DEFAULT.code(), PimSpecialInvoiceFlagEnum.TOLL.code(),
            PimSpecialInvoiceFlagEnum.OIL.code(), PimSpecialInvoiceFlagEnum.BLOCK_CHAIN.code()
        }));
    validBean.addField(new PimValidField("invoiceType", main.getInvoiceType(), 3, 4));
    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("bussinessNo", main.getBussinessNo(), 3, 100));
    validBean.addField(new PimValidField("purchaserName", main.getPurchaserName(), 3, 100));
    validBean.addField(new PimValidField("purchaserTaxNo", main.getPurchaserTaxNo(), 3, 30));
    validBean.addField(new PimValidField("purchaserExternalCode", main.getPurchaserExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerName", main.getSellerName(), 3, 100));
    validBean.addField(new PimValidField("sellerTaxNo", main.getSellerTaxNo(), 3, 30));
    validBean.addField(new PimValidField("sellerExternalCode", main.getSellerExternalCode(), 3, 30));
    validBean.addField(new PimValidField("sellerUserName", main.getSellerUserName(), 3, 50));
    validBean.addField(new PimValidField("taxRate", main.getTaxRate(), 3, 50));
    validBean.addField(new PimValidField("amountWithTaxCapital", main.getAmountWithTaxCapital(), 3, 100));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 3, 8));
    validBean.addField(new PimValidField("machineCode", main.getMachineCode(), 3, 12));
    validBean.addField(new PimValidField("checkCode", main.getCheckCode(), 3, 20));
    validBean.addField(new PimValidField("cipherText", main.getCipherText(), 3, 200));
    validBean.addField(new PimValidField("redNotificationNo", main.getRedNotificationNo(), 3, 40));
    // Only redNotificationNo, redUserName and the two origin invoice fields are registered from
    // the red-invoice group; the origin business number is left out.
    validBean.addField(new PimValidField("redUserName", main.getRedUserName(), 3, 50));
    validBean.addField(new PimValidField("originInvoiceNo", main.getOriginInvoiceNo(), 3, 32));
    validBean.addField(new PimValidField("originInvoiceCode", main.getOriginInvoiceCode(), 3, 32));
    validBean.addField(new PimValidField("purchaserAddress", main.getPurchaserAddress(), 3, 100));
    validBean.addField(new PimValidField("purchaserTel", main.getPurchaserTel(), 3, 30));
    validBean.addField(new PimValidField("purchaserAddrTel", main.getPurchaserAddrTel(), 3, 130));
    validBean.addField(new PimValidField("purchaserBankName", main.getPurchaserBankName(), 3, 100));
    validBean.addField(new PimValidField("purchaserBankAccount", main.getPurchaserBankAccount(), 3, 60));
    validBean.addField(new PimValidField("purchaserBankNameAccount", main.getPurchaserBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("sellerAddress", main.getSellerAddress(), 3, 100));
    validBean.addField(new PimValidField("sellerTel", main.getSellerTel(), 3, 30));
    validBean.addField(new PimValidField("sellerAddrTel", main.getSellerAddrTel(), 3, 130));
    validBean.addField(new PimValidField("sellerBankName", main.getSellerBankName(), 3, 100));
    validBean.addField(new PimValidField("sellerBankAccount", main.getSellerBankAccount(), 3, 60));
    validBean.addField(new PimValidField("sellerBankNameAccount", main.getSellerBankNameAccount(), 3, 160));
    validBean.addField(new PimValidField("cashierName", main.getCashierName(), 3, 20));
    validBean.addField(new PimValidField("checkerName", main.getCheckerName(), 3, 20));
    validBean.addField(new PimValidField("invoicerName", main.getInvoicerName(), 3, 20));
    validBean.addField(new PimValidField("pdfUrl", main.getPdfUrl(), 3, 500));
    validBean.addField(new PimValidField("vehicleType", main.getVehicleType(), 3, 64));
    validBean.addField(new PimValidField("vehicleBrand", main.getVehicleBrand(), 3, 64));
    validBean.addField(new PimValidField("productionArea", main.getProductionArea(), 3, 64));
    validBean.addField(new PimValidField("certNo", main.getCertNo(), 3, 32));
    validBean.addField(new PimValidField("importCertNo", main.getImportCertNo(), 3, 32));
    validBean.addField(new PimValidField("inspectionNo", main.getInspectionNo(), 3, 32));
    validBean.addField(new PimValidField("engineNo", main.getEngineNo(), 3, 32));
    validBean.addField(new PimValidField("organizationCode", main.getOrganizationCode(), 3, 32));
    validBean.addField(new PimValidField("vin", main.getVin(), 3, 32));
    validBean.addField(new PimValidField("tonnage", main.getTonnage(), 3, 16));
    validBean.addField(new PimValidField("taxPaidProof", main.getTaxPaidProof(), 3, 32));
    validBean.addField(new PimValidField("maxCapacity", main.getMaxCapacity(), 3, 8));
    validBean.addField(new PimValidField("taxAuthName", main.getTaxAuthName(), 3, 128));
    validBean.addField(new PimValidField("taxAuthCode", main.getTaxAuthCode(), 3, 32));
    validBean.addField(new PimValidField("redRemark", main.getRedRemark(), 3, 200));
    validBean.addField(new PimValidField("remark", main.getRemark(), 3, 230));

    validBean.addField(new PimValidField("invoiceNo", main.getInvoiceNo(), 1));
    validBean.addField(new PimValidField("invoiceCode", main.getInvoiceCode(), 1));
    // sellerInvoiceId is registered only under code 1, as in the other seller methods.
    validBean.addField(new PimValidField("sellerInvoiceId", main.getSellerInvoiceId(), 1));
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 1));

    // This is the shared eight-digit date pattern; month-day 0229 passes only in a leap year as
    // the pattern defines it.
    validBean.addField(new PimValidField("paperDrewDate", main.getPaperDrewDate(), 4,
        "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));

    // Success is the literal OK only; anything else from valid() becomes the failure message.
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return Response.failed(validResult);
    }

    return Response.ok("校验通过");
  }
}

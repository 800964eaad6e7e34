/*
 * Converts invoice records and their related rows into the outbound bean shapes declared by
 * PimSendMapper, one target type per method. Each method follows the same pattern: a null guard, a
 * fresh target object, then a field-by-field copy. Monetary values are turned into text with
 * toString only when present, and timestamps go through dateToString. The methods that take
 * several arguments return null only when every argument is null; otherwise they return a partly
 * filled object. The class keeps no state, and the only internal calls are the list converters
 * delegating to their single-row converters.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImagesRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.PimComplianceRow;
import com.calnelor.phoenix.pim.client.model.PimDistributeAuthResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeDetailBean;
import com.calnelor.phoenix.pim.client.model.PimDistributeMatchResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeResultNew;
import com.calnelor.phoenix.pim.client.model.PimDistributeVerifyResult;
import com.calnelor.phoenix.pim.client.model.VehicleBean;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PimSendMapperImpl implements PimSendMapper {

    /**
     * Converts a whole list of compliance rows by handing each element to
     * msPimInvoiceComplianceRowToPimComplianceRow, which is the public single-row method below.
     * The output list has the same length and order as the input. For example, three source rows
     * produce three PimComplianceRow objects, at positions 0, 1 and 2 in the same order. The
     * result has the element type expected by the compliances parameter of
     * entityToCommonDistribute.
     */
    @Override
    public List<PimComplianceRow> convertComplianceToSend(List<MsPimInvoiceComplianceRow> source) {
        // A null input list gives a null result, not an empty list. An empty input list skips the
        // loop and returns a new empty list, so callers must tell these two cases apart.
        if (source == null) {
            return null;
        }

        // Sizing the ArrayList to source.size() lets it hold every converted row without growing.
        // The loop adds exactly one entry per source element.
        List<PimComplianceRow> list = new ArrayList<PimComplianceRow>(source.size());
        for (MsPimInvoiceComplianceRow msPimInvoiceComplianceRow : source) {
            // A null element in the source list is not skipped. The single-row converter returns
            // null for it, and that null is added at the same position, so indexes in the output
            // still line up with the input.
            list.add(msPimInvoiceComplianceRowToPimComplianceRow(msPimInvoiceComplianceRow));
        }

        // The returned list is newly built on each call, so changes to it do not affect the source
        // list. The PimComplianceRow elements inside it are also new objects.
        return list;
    }

    /**
     * Builds one outbound compliance row. The id, seqNum and content values are copied as they
     * are. Only the exception type is computed, and it is derived from the content text, not read
     * from any type field on the source row.
     */
    @Override
    public PimComplianceRow msPimInvoiceComplianceRowToPimComplianceRow(MsPimInvoiceComplianceRow msPimInvoiceComplianceRow) {
        // A null row maps to null. This is what lets the list converter keep null positions in
        // place instead of throwing.
        if (msPimInvoiceComplianceRow == null) {
            return null;
        }

        PimComplianceRow pimComplianceRow = new PimComplianceRow();

        pimComplianceRow.setId(msPimInvoiceComplianceRow.getId());
        pimComplianceRow.setSeqNum(msPimInvoiceComplianceRow.getSeqNum());
        pimComplianceRow.setContent(msPimInvoiceComplianceRow.getContent());
        // ExceptionTypeEnum.getCodeByMsg looks up a code string from the row's content, and
        // Integer.parseInt turns that string into an int. For example, a lookup result of "3"
        // becomes exceptionType 3. If the lookup gives null or any text that is not a plain
        // decimal integer (including one with surrounding spaces), parseInt throws
        // NumberFormatException. That exception propagates out of convertComplianceToSend as well
        // and aborts the rest of the list. Keep this ordering in mind if the content or the enum
        // lookup can change.
        pimComplianceRow.setExceptionType(Integer.parseInt(ExceptionTypeEnum.getCodeByMsg(msPimInvoiceComplianceRow.getContent())));

        return pimComplianceRow;
    }

    /**
     * Copies only the small set of identifying and status fields needed to describe an invoice to
     * the seller side: code, type, number, and four statuses. No amounts, dates or party details
     * are carried over.
     */
    @Override
    public PimCooperateBean triggerToSellerCopy(PimInvoiceMainEntity pimInvoiceMainEntity) {
        // A null entity gives a null bean, so callers must check the result before using it.
        if (pimInvoiceMainEntity == null) {
            return null;
        }

        // The four status fields below are guarded by null checks, so a missing status never calls
        // its setter. When the entity's value is null, the bean keeps whatever value it held when
        // it was constructed.
        PimCooperateBean pimCooperateBean = new PimCooperateBean();
        // If retreatStatus is null on the entity, setRetreatStatus is never called. The same rule
        // applies to authStatus, paymentStatus and status below.
        if (pimInvoiceMainEntity.getRetreatStatus() != null) {
            pimCooperateBean.setRetreatStatus(pimInvoiceMainEntity.getRetreatStatus());
        }
        if (pimInvoiceMainEntity.getAuthStatus() != null) {
            pimCooperateBean.setAuthStatus(pimInvoiceMainEntity.getAuthStatus());
        }
        // Unlike the statuses, the invoice code, type and number are copied with no check. A null
        // on the entity is therefore written into the bean as null.
        pimCooperateBean.setInvoiceCode(pimInvoiceMainEntity.getInvoiceCode());
        pimCooperateBean.setInvoiceType(pimInvoiceMainEntity.getInvoiceType());
        pimCooperateBean.setInvoiceNo(pimInvoiceMainEntity.getInvoiceNo());
        // paymentStatus follows the same skip-on-null rule as the statuses above.
        if (pimInvoiceMainEntity.getPaymentStatus() != null) {
            pimCooperateBean.setPaymentStatus(pimInvoiceMainEntity.getPaymentStatus());
        }
        if (pimInvoiceMainEntity.getStatus() != null) {
            pimCooperateBean.setStatus(pimInvoiceMainEntity.getStatus());
        }

        return pimCooperateBean;
    }

    /**
     * Produces the widest result shape, copying nearly every column of the invoice entity:
     * identity, audit users, buyer and seller details, amounts, and the recognition, verification,
     * authentication, red, match, charge-up, payment, turn-out, report, sign-for and audit groups.
     * It does not copy matchAmount, chargeUpPerson, sectionName or originFile, which
     * entityToCommonDistribute does include.
     */
    @Override
    public PimDistributeResult invoiceEntityToDistributeResult(PimInvoiceMainEntity pimInvoiceMainEntity) {
        // A null entity returns null before any object is created.
        if (pimInvoiceMainEntity == null) {
            return null;
        }

        PimDistributeResult pimDistributeResult = new PimDistributeResult();

        // Plain fields are passed straight from getter to setter. A null on the entity becomes
        // null in the result, because there are no per-field guards apart from the amount
        // conversions.
        pimDistributeResult.setId(pimInvoiceMainEntity.getId());
        pimDistributeResult.setInvoiceType(pimInvoiceMainEntity.getInvoiceType());
        pimDistributeResult.setInvoiceNo(pimInvoiceMainEntity.getInvoiceNo());
        pimDistributeResult.setInvoiceCode(pimInvoiceMainEntity.getInvoiceCode());
        pimDistributeResult.setStatus(pimInvoiceMainEntity.getStatus());
        // Timestamps go through dateToString rather than being copied. The result stores whatever
        // that method returns for the given value, including for a missing time.
        pimDistributeResult.setCreateTime(dateToString(pimInvoiceMainEntity.getCreateTime()));
        pimDistributeResult.setUpdateTime(dateToString(pimInvoiceMainEntity.getUpdateTime()));
        pimDistributeResult.setCreateUserId(pimInvoiceMainEntity.getCreateUserId());
        pimDistributeResult.setCreateUserName(pimInvoiceMainEntity.getCreateUserName());
        pimDistributeResult.setUpdateUserId(pimInvoiceMainEntity.getUpdateUserId());
        pimDistributeResult.setUpdateUserName(pimInvoiceMainEntity.getUpdateUserName());
        pimDistributeResult.setBussinessId(pimInvoiceMainEntity.getBussinessId());
        pimDistributeResult.setBussinessNo(pimInvoiceMainEntity.getBussinessNo());
        pimDistributeResult.setGroupFlag(pimInvoiceMainEntity.getGroupFlag());
        pimDistributeResult.setPurchaserName(pimInvoiceMainEntity.getPurchaserName());
        pimDistributeResult.setPurchaserTaxNo(pimInvoiceMainEntity.getPurchaserTaxNo());
        pimDistributeResult.setPurchaserGroupId(pimInvoiceMainEntity.getPurchaserGroupId());
        pimDistributeResult.setPurchaserCompanyId(pimInvoiceMainEntity.getPurchaserCompanyId());
        pimDistributeResult.setPurchaserOrgId(pimInvoiceMainEntity.getPurchaserOrgId());
        pimDistributeResult.setPurchaserExternalCode(pimInvoiceMainEntity.getPurchaserExternalCode());
        pimDistributeResult.setPurchaserNo(pimInvoiceMainEntity.getPurchaserNo());
        pimDistributeResult.setSellerName(pimInvoiceMainEntity.getSellerName());
        pimDistributeResult.setSellerTaxNo(pimInvoiceMainEntity.getSellerTaxNo());
        pimDistributeResult.setSellerGroupId(pimInvoiceMainEntity.getSellerGroupId());
        pimDistributeResult.setSellerCompanyId(pimInvoiceMainEntity.getSellerCompanyId());
        pimDistributeResult.setSellerOrgId(pimInvoiceMainEntity.getSellerOrgId());
        pimDistributeResult.setSellerSupplierOrgId(pimInvoiceMainEntity.getSellerSupplierOrgId());
        pimDistributeResult.setSellerExternalCode(pimInvoiceMainEntity.getSellerExternalCode());
        pimDistributeResult.setSellerNo(pimInvoiceMainEntity.getSellerNo());
        pimDistributeResult.setSellerInvoiceId(pimInvoiceMainEntity.getSellerInvoiceId());
        pimDistributeResult.setSellerViewImageFlag(pimInvoiceMainEntity.getSellerViewImageFlag());
        pimDistributeResult.setSellerSyncStatus(pimInvoiceMainEntity.getSellerSyncStatus());
        pimDistributeResult.setTaxRate(pimInvoiceMainEntity.getTaxRate());
        // Amounts are turned into text with toString, which needs a non-null value. When the
        // entity amount is null, setAmountWithoutTax is skipped instead of throwing
        // NullPointerException, and the result field keeps its initial value. The same guard
        // protects taxAmount and amountWithTax below.
        if (pimInvoiceMainEntity.getAmountWithoutTax() != null) {
            pimDistributeResult.setAmountWithoutTax(pimInvoiceMainEntity.getAmountWithoutTax().toString());
        }
        if (pimInvoiceMainEntity.getTaxAmount() != null) {
            pimDistributeResult.setTaxAmount(pimInvoiceMainEntity.getTaxAmount().toString());
        }
        if (pimInvoiceMainEntity.getAmountWithTax() != null) {
            pimDistributeResult.setAmountWithTax(pimInvoiceMainEntity.getAmountWithTax().toString());
        }
        // paperDrewDate is copied directly without dateToString. The setter accepts the getter's
        // type unchanged, so this field does not change form the way the Time fields do.
        pimDistributeResult.setPaperDrewDate(pimInvoiceMainEntity.getPaperDrewDate());
        pimDistributeResult.setMachineCode(pimInvoiceMainEntity.getMachineCode());
        pimDistributeResult.setCheckCode(pimInvoiceMainEntity.getCheckCode());
        pimDistributeResult.setCipherText(pimInvoiceMainEntity.getCipherText());
        pimDistributeResult.setInvoiceOrig(pimInvoiceMainEntity.getInvoiceOrig());
        pimDistributeResult.setSpecialInvoiceFlag(pimInvoiceMainEntity.getSpecialInvoiceFlag());
        pimDistributeResult.setTitleOkFlag(pimInvoiceMainEntity.getTitleOkFlag());
        pimDistributeResult.setSaleListFlag(pimInvoiceMainEntity.getSaleListFlag());
        pimDistributeResult.setDataOkFlag(pimInvoiceMainEntity.getDataOkFlag());
        pimDistributeResult.setRecogStatus(pimInvoiceMainEntity.getRecogStatus());
        pimDistributeResult.setRecogInvoiceId(pimInvoiceMainEntity.getRecogInvoiceId());
        // recogResponseTime follows the Time-field rule and is converted with dateToString. In
        // contrast, recogUserName and the status fields that follow are copied as they are.
        pimDistributeResult.setRecogResponseTime(dateToString(pimInvoiceMainEntity.getRecogResponseTime()));
        pimDistributeResult.setRecogUserName(pimInvoiceMainEntity.getRecogUserName());
        pimDistributeResult.setComplianceStatus(pimInvoiceMainEntity.getComplianceStatus());
        pimDistributeResult.setPurCompanyExceptionContent(pimInvoiceMainEntity.getPurCompanyExceptionContent());
        pimDistributeResult.setComplianceContent(pimInvoiceMainEntity.getComplianceContent());
        pimDistributeResult.setTaxInvoiceId(pimInvoiceMainEntity.getTaxInvoiceId());
        pimDistributeResult.setAuthSyncStatus(pimInvoiceMainEntity.getAuthSyncStatus());
        pimDistributeResult.setAuthSyncTime(dateToString(pimInvoiceMainEntity.getAuthSyncTime()));
        pimDistributeResult.setVeriInvoiceId(pimInvoiceMainEntity.getVeriInvoiceId());
        pimDistributeResult.setVeriStatus(pimInvoiceMainEntity.getVeriStatus());
        pimDistributeResult.setVeriRequestTime(dateToString(pimInvoiceMainEntity.getVeriRequestTime()));
        pimDistributeResult.setVeriResponseTime(dateToString(pimInvoiceMainEntity.getVeriResponseTime()));
        pimDistributeResult.setVeriUserName(pimInvoiceMainEntity.getVeriUserName());
        pimDistributeResult.setAuthStatus(pimInvoiceMainEntity.getAuthStatus());
        pimDistributeResult.setAuthStyle(pimInvoiceMainEntity.getAuthStyle());
        // authBussiDate and authTaxPeriod are copied without conversion. The request and response
        // times on the following lines are converted with dateToString.
        pimDistributeResult.setAuthBussiDate(pimInvoiceMainEntity.getAuthBussiDate());
        pimDistributeResult.setAuthTaxPeriod(pimInvoiceMainEntity.getAuthTaxPeriod());
        pimDistributeResult.setAuthRequestTime(dateToString(pimInvoiceMainEntity.getAuthRequestTime()));
        pimDistributeResult.setAuthResponseTime(dateToString(pimInvoiceMainEntity.getAuthResponseTime()));
        pimDistributeResult.setAuthRequestUserName(pimInvoiceMainEntity.getAuthRequestUserName());
        pimDistributeResult.setRedStatus(pimInvoiceMainEntity.getRedStatus());
        pimDistributeResult.setRedTime(dateToString(pimInvoiceMainEntity.getRedTime()));
        pimDistributeResult.setRedNotificationNo(pimInvoiceMainEntity.getRedNotificationNo());
        pimDistributeResult.setRetreatStatus(pimInvoiceMainEntity.getRetreatStatus());
        pimDistributeResult.setMatchStatus(pimInvoiceMainEntity.getMatchStatus());
        pimDistributeResult.setMatchTime(dateToString(pimInvoiceMainEntity.getMatchTime()));
        pimDistributeResult.setChargeUpStatus(pimInvoiceMainEntity.getChargeUpStatus());
        pimDistributeResult.setChargeUpNo(pimInvoiceMainEntity.getChargeUpNo());
        pimDistributeResult.setChargeUpPeriod(pimInvoiceMainEntity.getChargeUpPeriod());
        pimDistributeResult.setSaleConfirmStatus(pimInvoiceMainEntity.getSaleConfirmStatus());
        pimDistributeResult.setSaleConfirmNo(pimInvoiceMainEntity.getSaleConfirmNo());
        pimDistributeResult.setSaleConfirmPeriod(pimInvoiceMainEntity.getSaleConfirmPeriod());
        // paymentAmount gets the same null guard and toString conversion as the invoice totals. A
        // missing payment amount leaves the result field untouched.
        if (pimInvoiceMainEntity.getPaymentAmount() != null) {
            pimDistributeResult.setPaymentAmount(pimInvoiceMainEntity.getPaymentAmount().toString());
        }
        pimDistributeResult.setPaymentStatus(pimInvoiceMainEntity.getPaymentStatus());
        pimDistributeResult.setPaymentNo(pimInvoiceMainEntity.getPaymentNo());
        // paymentDate is passed through unchanged, while paymentTime on the next line is converted
        // with dateToString. The two date-like fields therefore come out in different forms.
        pimDistributeResult.setPaymentDate(pimInvoiceMainEntity.getPaymentDate());
        pimDistributeResult.setPaymentTime(dateToString(pimInvoiceMainEntity.getPaymentTime()));
        pimDistributeResult.setPaymentUserName(pimInvoiceMainEntity.getPaymentUserName());
        pimDistributeResult.setPaymentBatchNo(pimInvoiceMainEntity.getPaymentBatchNo());
        pimDistributeResult.setFreezeStatus(pimInvoiceMainEntity.getFreezeStatus());
        pimDistributeResult.setLoseStatus(pimInvoiceMainEntity.getLoseStatus());
        pimDistributeResult.setBlackStatus(pimInvoiceMainEntity.getBlackStatus());
        pimDistributeResult.setBlackRemark(pimInvoiceMainEntity.getBlackRemark());
        // checkTime is converted with dateToString, like the other Time fields in this block.
        pimDistributeResult.setCheckTime(dateToString(pimInvoiceMainEntity.getCheckTime()));
        pimDistributeResult.setBizTag1(pimInvoiceMainEntity.getBizTag1());
        pimDistributeResult.setBizTag2(pimInvoiceMainEntity.getBizTag2());
        pimDistributeResult.setBizTag3(pimInvoiceMainEntity.getBizTag3());
        pimDistributeResult.setExt1(pimInvoiceMainEntity.getExt1());
        pimDistributeResult.setExt2(pimInvoiceMainEntity.getExt2());
        pimDistributeResult.setExt21(pimInvoiceMainEntity.getExt21());
        pimDistributeResult.setPurchaserAddress(pimInvoiceMainEntity.getPurchaserAddress());
        pimDistributeResult.setPurchaserTel(pimInvoiceMainEntity.getPurchaserTel());
        pimDistributeResult.setPurchaserAddrTel(pimInvoiceMainEntity.getPurchaserAddrTel());
        pimDistributeResult.setPurchaserBankName(pimInvoiceMainEntity.getPurchaserBankName());
        pimDistributeResult.setPurchaserBankAccount(pimInvoiceMainEntity.getPurchaserBankAccount());
        pimDistributeResult.setPurchaserBankNameAccount(pimInvoiceMainEntity.getPurchaserBankNameAccount());
        pimDistributeResult.setSellerAddress(pimInvoiceMainEntity.getSellerAddress());
        pimDistributeResult.setSellerTel(pimInvoiceMainEntity.getSellerTel());
        pimDistributeResult.setSellerAddrTel(pimInvoiceMainEntity.getSellerAddrTel());
        pimDistributeResult.setSellerBankName(pimInvoiceMainEntity.getSellerBankName());
        pimDistributeResult.setSellerBankAccount(pimInvoiceMainEntity.getSellerBankAccount());
        pimDistributeResult.setSellerBankNameAccount(pimInvoiceMainEntity.getSellerBankNameAccount());
        pimDistributeResult.setCashierName(pimInvoiceMainEntity.getCashierName());
        pimDistributeResult.setCheckerName(pimInvoiceMainEntity.getCheckerName());
        pimDistributeResult.setInvoicerName(pimInvoiceMainEntity.getInvoicerName());
        // The image and PDF locations are copied as they are, with no checks or rewriting.
        pimDistributeResult.setRecogDeductionImageUrl(pimInvoiceMainEntity.getRecogDeductionImageUrl());
        pimDistributeResult.setRecogInvoiceImageUrl(pimInvoiceMainEntity.getRecogInvoiceImageUrl());
        pimDistributeResult.setPdfUrl(pimInvoiceMainEntity.getPdfUrl());
        pimDistributeResult.setAuthRemark(pimInvoiceMainEntity.getAuthRemark());
        pimDistributeResult.setRetreatRemark(pimInvoiceMainEntity.getRetreatRemark());
        pimDistributeResult.setRemark(pimInvoiceMainEntity.getRemark());
        // effectiveTaxAmount is the fourth amount to receive the null-guarded toString conversion.
        if (pimInvoiceMainEntity.getEffectiveTaxAmount() != null) {
            pimDistributeResult.setEffectiveTaxAmount(pimInvoiceMainEntity.getEffectiveTaxAmount().toString());
        }
        pimDistributeResult.setAuthUse(pimInvoiceMainEntity.getAuthUse());
        pimDistributeResult.setCustomerNo(pimInvoiceMainEntity.getCustomerNo());
        pimDistributeResult.setTaxReformFlag(pimInvoiceMainEntity.getTaxReformFlag());
        pimDistributeResult.setSenseWord(pimInvoiceMainEntity.getSenseWord());
        pimDistributeResult.setSenseWordLevel(pimInvoiceMainEntity.getSenseWordLevel());
        pimDistributeResult.setCustomRemark(pimInvoiceMainEntity.getCustomRemark());
        pimDistributeResult.setWarnHandleStatus(pimInvoiceMainEntity.getWarnHandleStatus());
        pimDistributeResult.setTurnOutStatus(pimInvoiceMainEntity.getTurnOutStatus());
        pimDistributeResult.setTurnOutType(pimInvoiceMainEntity.getTurnOutType());
        pimDistributeResult.setTurnOutPeriod(pimInvoiceMainEntity.getTurnOutPeriod());
        // turnOutAmount is the last guarded amount conversion. Every amount in this method uses
        // the same skip-on-null rule, so none of them can throw on a missing value.
        if (pimInvoiceMainEntity.getTurnOutAmount() != null) {
            pimDistributeResult.setTurnOutAmount(pimInvoiceMainEntity.getTurnOutAmount().toString());
        }
        pimDistributeResult.setReportNo(pimInvoiceMainEntity.getReportNo());
        pimDistributeResult.setReportStatus(pimInvoiceMainEntity.getReportStatus());
        pimDistributeResult.setSignForStatus(pimInvoiceMainEntity.getSignForStatus());
        pimDistributeResult.setSignForPeriod(pimInvoiceMainEntity.getSignForPeriod());
        pimDistributeResult.setSignForTime(dateToString(pimInvoiceMainEntity.getSignForTime()));
        pimDistributeResult.setBusinessTag(pimInvoiceMainEntity.getBusinessTag());
        pimDistributeResult.setAuditStatus(pimInvoiceMainEntity.getAuditStatus());
        pimDistributeResult.setAuditName(pimInvoiceMainEntity.getAuditName());
        // auditTime is the last field copied. The audit status and name before it are copied
        // directly, and only the time is converted.
        pimDistributeResult.setAuditTime(dateToString(pimInvoiceMainEntity.getAuditTime()));

        // Each call returns a new, independent result object. Nothing in it is shared with the
        // entity except references to immutable values or to objects returned by the getters.
        return pimDistributeResult;
    }

    /**
     * Builds the result used for match notifications. It combines a subset of invoice fields with
     * the separately supplied matchType and list of original business numbers. Each of the three
     * inputs is optional on its own.
     */
    @Override
    public PimDistributeMatchResult entityToMatchDistribute(PimInvoiceMainEntity pimInvoice, Integer matchType, List<String> originalBussinessNos) {
        // Null is returned only when all three arguments are null. For example,
        // entityToMatchDistribute(null, 2, null) still returns an object, with only matchType set
        // to 2 and every invoice field left unset.
        if (pimInvoice == null && matchType == null && originalBussinessNos == null) {
            return null;
        }

        // The result object is created before any checks on individual arguments. This lets each
        // argument contribute its fields independently of the others.
        PimDistributeMatchResult pimDistributeMatchResult = new PimDistributeMatchResult();

        // The invoice block runs only for a non-null entity. A null entity therefore leaves every
        // invoice-derived field unset while still allowing matchType and originalBussinessNos to
        // be filled.
        if (pimInvoice != null) {
            pimDistributeMatchResult.setId(pimInvoice.getId());
            pimDistributeMatchResult.setInvoiceType(pimInvoice.getInvoiceType());
            pimDistributeMatchResult.setInvoiceNo(pimInvoice.getInvoiceNo());
            pimDistributeMatchResult.setInvoiceCode(pimInvoice.getInvoiceCode());
            pimDistributeMatchResult.setStatus(pimInvoice.getStatus());
            // The three totals use the same null-guarded toString conversion as the full result,
            // so a missing amount leaves its field unset.
            if (pimInvoice.getAmountWithoutTax() != null) {
                pimDistributeMatchResult.setAmountWithoutTax(pimInvoice.getAmountWithoutTax().toString());
            }
            if (pimInvoice.getTaxAmount() != null) {
                pimDistributeMatchResult.setTaxAmount(pimInvoice.getTaxAmount().toString());
            }
            if (pimInvoice.getAmountWithTax() != null) {
                pimDistributeMatchResult.setAmountWithTax(pimInvoice.getAmountWithTax().toString());
            }
            pimDistributeMatchResult.setTaxRate(pimInvoice.getTaxRate());
            pimDistributeMatchResult.setPaperDrewDate(pimInvoice.getPaperDrewDate());
            pimDistributeMatchResult.setPurchaserName(pimInvoice.getPurchaserName());
            pimDistributeMatchResult.setPurchaserTaxNo(pimInvoice.getPurchaserTaxNo());
            pimDistributeMatchResult.setPurchaserGroupId(pimInvoice.getPurchaserGroupId());
            pimDistributeMatchResult.setSellerName(pimInvoice.getSellerName());
            pimDistributeMatchResult.setSellerTaxNo(pimInvoice.getSellerTaxNo());
            pimDistributeMatchResult.setSellerGroupId(pimInvoice.getSellerGroupId());
            pimDistributeMatchResult.setGroupFlag(pimInvoice.getGroupFlag());
            pimDistributeMatchResult.setSpecialInvoiceFlag(pimInvoice.getSpecialInvoiceFlag());
            pimDistributeMatchResult.setSaleListFlag(pimInvoice.getSaleListFlag());
            pimDistributeMatchResult.setPurchaserAddress(pimInvoice.getPurchaserAddress());
            pimDistributeMatchResult.setPurchaserTel(pimInvoice.getPurchaserTel());
            pimDistributeMatchResult.setPurchaserAddrTel(pimInvoice.getPurchaserAddrTel());
            pimDistributeMatchResult.setPurchaserBankName(pimInvoice.getPurchaserBankName());
            pimDistributeMatchResult.setPurchaserBankAccount(pimInvoice.getPurchaserBankAccount());
            pimDistributeMatchResult.setPurchaserBankNameAccount(pimInvoice.getPurchaserBankNameAccount());
            pimDistributeMatchResult.setSellerAddress(pimInvoice.getSellerAddress());
            pimDistributeMatchResult.setSellerTel(pimInvoice.getSellerTel());
            pimDistributeMatchResult.setSellerAddrTel(pimInvoice.getSellerAddrTel());
            pimDistributeMatchResult.setSellerBankName(pimInvoice.getSellerBankName());
            pimDistributeMatchResult.setSellerBankAccount(pimInvoice.getSellerBankAccount());
            pimDistributeMatchResult.setSellerBankNameAccount(pimInvoice.getSellerBankNameAccount());
            pimDistributeMatchResult.setCashierName(pimInvoice.getCashierName());
            pimDistributeMatchResult.setCheckerName(pimInvoice.getCheckerName());
            pimDistributeMatchResult.setInvoicerName(pimInvoice.getInvoicerName());
            pimDistributeMatchResult.setPdfUrl(pimInvoice.getPdfUrl());
            pimDistributeMatchResult.setCustomerNo(pimInvoice.getCustomerNo());
            pimDistributeMatchResult.setRemark(pimInvoice.getRemark());
            // bussinessNo is the invoice's own business number. It is copied as it is and kept
            // separate from the originalBussinessNos list supplied by the caller.
            pimDistributeMatchResult.setBussinessNo((pimInvoice.getBussinessNo()));
            pimDistributeMatchResult.setMatchStatus(pimInvoice.getMatchStatus());
            // matchAmount is converted to text only when present. It is the one amount in this
            // shape that the full invoiceEntityToDistributeResult does not carry.
            if (pimInvoice.getMatchAmount() != null) {
                pimDistributeMatchResult.setMatchAmount(pimInvoice.getMatchAmount().toString());
            }
            // matchTime goes through dateToString, the only timestamp in this shape.
            pimDistributeMatchResult.setMatchTime(dateToString(pimInvoice.getMatchTime()));
        }

        // matchType is set only when supplied, so a null argument leaves the field at its initial
        // value instead of writing null explicitly.
        if (matchType != null) {
            pimDistributeMatchResult.setMatchType(matchType);
        }
        // The caller's business-number list is copied into a new ArrayList. Later additions or
        // removals on the caller's list therefore do not show up in the result. The String
        // elements themselves are shared.
        if (originalBussinessNos != null) {
            List<String> list1 = originalBussinessNos;
            if (list1 != null) {
                pimDistributeMatchResult.setOriginalBussinessNos(new ArrayList<>(list1));
            }
        }

        // A partly filled object is returned whenever at least one argument was non-null, so
        // callers cannot rely on every field being present.
        return pimDistributeMatchResult;
    }

    /**
     * Builds the result used for verification notifications. It holds invoice header fields
     * together with the fields that verification relies on: machineCode, checkCode, cipherText and
     * the veri status, times and user. It also carries the invoice's detail lines converted into
     * PimDistributeDetailBean objects.
     */
    @Override
    public PimDistributeVerifyResult entityToVerifyDistribute(PimInvoiceMainEntity pimInvoice, List<MsPimInvoiceDetailRow> details) {
        // Null is returned only when both the entity and the detail list are null. Passing only
        // details gives an object with the line items but no header fields.
        if (pimInvoice == null && details == null) {
            return null;
        }

        PimDistributeVerifyResult pimDistributeVerifyResult = new PimDistributeVerifyResult();

        // Header fields are copied only when an entity is given, using the same amount and date
        // rules as the other shapes.
        if (pimInvoice != null) {
            pimDistributeVerifyResult.setId(pimInvoice.getId());
            pimDistributeVerifyResult.setInvoiceType(pimInvoice.getInvoiceType());
            pimDistributeVerifyResult.setInvoiceNo(pimInvoice.getInvoiceNo());
            pimDistributeVerifyResult.setInvoiceCode(pimInvoice.getInvoiceCode());
            pimDistributeVerifyResult.setStatus(pimInvoice.getStatus());
            if (pimInvoice.getAmountWithoutTax() != null) {
                pimDistributeVerifyResult.setAmountWithoutTax(pimInvoice.getAmountWithoutTax().toString());
            }
            if (pimInvoice.getTaxAmount() != null) {
                pimDistributeVerifyResult.setTaxAmount(pimInvoice.getTaxAmount().toString());
            }
            if (pimInvoice.getAmountWithTax() != null) {
                pimDistributeVerifyResult.setAmountWithTax(pimInvoice.getAmountWithTax().toString());
            }
            pimDistributeVerifyResult.setTaxRate(pimInvoice.getTaxRate());
            pimDistributeVerifyResult.setPaperDrewDate(pimInvoice.getPaperDrewDate());
            pimDistributeVerifyResult.setPurchaserName(pimInvoice.getPurchaserName());
            pimDistributeVerifyResult.setPurchaserTaxNo(pimInvoice.getPurchaserTaxNo());
            pimDistributeVerifyResult.setPurchaserGroupId(pimInvoice.getPurchaserGroupId());
            pimDistributeVerifyResult.setSellerName(pimInvoice.getSellerName());
            pimDistributeVerifyResult.setSellerTaxNo(pimInvoice.getSellerTaxNo());
            pimDistributeVerifyResult.setSellerGroupId(pimInvoice.getSellerGroupId());
            pimDistributeVerifyResult.setGroupFlag(pimInvoice.getGroupFlag());
            pimDistributeVerifyResult.setSpecialInvoiceFlag(pimInvoice.getSpecialInvoiceFlag());
            pimDistributeVerifyResult.setSaleListFlag(pimInvoice.getSaleListFlag());
            pimDistributeVerifyResult.setPurchaserAddress(pimInvoice.getPurchaserAddress());
            pimDistributeVerifyResult.setPurchaserTel(pimInvoice.getPurchaserTel());
            pimDistributeVerifyResult.setPurchaserAddrTel(pimInvoice.getPurchaserAddrTel());
            pimDistributeVerifyResult.setPurchaserBankName(pimInvoice.getPurchaserBankName());
            pimDistributeVerifyResult.setPurchaserBankAccount(pimInvoice.getPurchaserBankAccount());
            pimDistributeVerifyResult.setPurchaserBankNameAccount(pimInvoice.getPurchaserBankNameAccount());
            pimDistributeVerifyResult.setSellerAddress(pimInvoice.getSellerAddress());
            pimDistributeVerifyResult.setSellerTel(pimInvoice.getSellerTel());
            pimDistributeVerifyResult.setSellerAddrTel(pimInvoice.getSellerAddrTel());
            pimDistributeVerifyResult.setSellerBankName(pimInvoice.getSellerBankName());
            pimDistributeVerifyResult.setSellerBankAccount(pimInvoice.getSellerBankAccount());
            pimDistributeVerifyResult.setSellerBankNameAccount(pimInvoice.getSellerBankNameAccount());
            pimDistributeVerifyResult.setCashierName(pimInvoice.getCashierName());
            pimDistributeVerifyResult.setCheckerName(pimInvoice.getCheckerName());
            pimDistributeVerifyResult.setInvoicerName(pimInvoice.getInvoicerName());
            pimDistributeVerifyResult.setPdfUrl(pimInvoice.getPdfUrl());
            pimDistributeVerifyResult.setCustomerNo(pimInvoice.getCustomerNo());
            pimDistributeVerifyResult.setRemark(pimInvoice.getRemark());
            // These three values are included in the verify shape and the full shapes, but not in
            // the match or auth shapes.
            pimDistributeVerifyResult.setMachineCode(pimInvoice.getMachineCode());
            pimDistributeVerifyResult.setCheckCode(pimInvoice.getCheckCode());
            pimDistributeVerifyResult.setCipherText(pimInvoice.getCipherText());
            // The verification status and user are copied directly, and the two verification times
            // are converted with dateToString.
            pimDistributeVerifyResult.setVeriStatus(pimInvoice.getVeriStatus());
            pimDistributeVerifyResult.setVeriRequestTime(dateToString(pimInvoice.getVeriRequestTime()));
            pimDistributeVerifyResult.setVeriResponseTime(dateToString(pimInvoice.getVeriResponseTime()));
            pimDistributeVerifyResult.setVeriUserName(pimInvoice.getVeriUserName());
        }

        // Details are converted one by one through the protected list helper, which creates new
        // detail beans. An empty list gives an empty details list, while a null list leaves
        // details unset.
        if (details != null) {
            pimDistributeVerifyResult.setDetails(msPimInvoiceDetailRowListToPimDistributeDetailBeanList(details));
        }

        // Each call returns a new result object, and the converted detail beans belong only to
        // that result.
        return pimDistributeVerifyResult;
    }

    /**
     * Builds the result used for authentication notifications. It holds the shared header fields
     * plus the auth status, style, business date, tax period, request and response times,
     * requester, checkTime, effective tax amount, auth use and auth remark.
     */
    @Override
    public PimDistributeAuthResult entityToAuthDistribute(PimInvoiceMainEntity pimInvoice) {
        // Unlike the match and verify shapes, this method takes a single argument, so a null
        // entity simply returns null.
        if (pimInvoice == null) {
            return null;
        }

        PimDistributeAuthResult pimDistributeAuthResult = new PimDistributeAuthResult();

        // The header block here is identical to the one in the match and verify shapes up to
        // remark, including the null-guarded conversion of the three totals.
        pimDistributeAuthResult.setId(pimInvoice.getId());
        pimDistributeAuthResult.setInvoiceType(pimInvoice.getInvoiceType());
        pimDistributeAuthResult.setInvoiceNo(pimInvoice.getInvoiceNo());
        pimDistributeAuthResult.setInvoiceCode(pimInvoice.getInvoiceCode());
        pimDistributeAuthResult.setStatus(pimInvoice.getStatus());
        if (pimInvoice.getAmountWithoutTax() != null) {
            pimDistributeAuthResult.setAmountWithoutTax(pimInvoice.getAmountWithoutTax().toString());
        }
        if (pimInvoice.getTaxAmount() != null) {
            pimDistributeAuthResult.setTaxAmount(pimInvoice.getTaxAmount().toString());
        }
        if (pimInvoice.getAmountWithTax() != null) {
            pimDistributeAuthResult.setAmountWithTax(pimInvoice.getAmountWithTax().toString());
        }
        pimDistributeAuthResult.setTaxRate(pimInvoice.getTaxRate());
        pimDistributeAuthResult.setPaperDrewDate(pimInvoice.getPaperDrewDate());
        pimDistributeAuthResult.setPurchaserName(pimInvoice.getPurchaserName());
        pimDistributeAuthResult.setPurchaserTaxNo(pimInvoice.getPurchaserTaxNo());
        pimDistributeAuthResult.setPurchaserGroupId(pimInvoice.getPurchaserGroupId());
        pimDistributeAuthResult.setSellerName(pimInvoice.getSellerName());
        pimDistributeAuthResult.setSellerTaxNo(pimInvoice.getSellerTaxNo());
        pimDistributeAuthResult.setSellerGroupId(pimInvoice.getSellerGroupId());
        pimDistributeAuthResult.setGroupFlag(pimInvoice.getGroupFlag());
        pimDistributeAuthResult.setSpecialInvoiceFlag(pimInvoice.getSpecialInvoiceFlag());
        pimDistributeAuthResult.setSaleListFlag(pimInvoice.getSaleListFlag());
        pimDistributeAuthResult.setPurchaserAddress(pimInvoice.getPurchaserAddress());
        pimDistributeAuthResult.setPurchaserTel(pimInvoice.getPurchaserTel());
        pimDistributeAuthResult.setPurchaserAddrTel(pimInvoice.getPurchaserAddrTel());
        pimDistributeAuthResult.setPurchaserBankName(pimInvoice.getPurchaserBankName());
        pimDistributeAuthResult.setPurchaserBankAccount(pimInvoice.getPurchaserBankAccount());
        pimDistributeAuthResult.setPurchaserBankNameAccount(pimInvoice.getPurchaserBankNameAccount());
        pimDistributeAuthResult.setSellerAddress(pimInvoice.getSellerAddress());
        pimDistributeAuthResult.setSellerTel(pimInvoice.getSellerTel());
        pimDistributeAuthResult.setSellerAddrTel(pimInvoice.getSellerAddrTel());
        pimDistributeAuthResult.setSellerBankName(pimInvoice.getSellerBankName());
        pimDistributeAuthResult.setSellerBankAccount(pimInvoice.getSellerBankAccount());
        pimDistributeAuthResult.setSellerBankNameAccount(pimInvoice.getSellerBankNameAccount());
        pimDistributeAuthResult.setCashierName(pimInvoice.getCashierName());
        pimDistributeAuthResult.setCheckerName(pimInvoice.getCheckerName());
        pimDistributeAuthResult.setInvoicerName(pimInvoice.getInvoicerName());
        pimDistributeAuthResult.setPdfUrl(pimInvoice.getPdfUrl());
        pimDistributeAuthResult.setCustomerNo(pimInvoice.getCustomerNo());
        pimDistributeAuthResult.setRemark(pimInvoice.getRemark());
        // The auth-specific group starts here. The status, style, business date and tax period are
        // copied as they are.
        pimDistributeAuthResult.setAuthStatus(pimInvoice.getAuthStatus());
        pimDistributeAuthResult.setAuthStyle(pimInvoice.getAuthStyle());
        pimDistributeAuthResult.setAuthBussiDate(pimInvoice.getAuthBussiDate());
        pimDistributeAuthResult.setAuthTaxPeriod(pimInvoice.getAuthTaxPeriod());
        pimDistributeAuthResult.setAuthRequestTime(dateToString(pimInvoice.getAuthRequestTime()));
        // checkTime is placed between the two auth times but is converted the same way. The order
        // of setter calls has no effect on the result.
        pimDistributeAuthResult.setCheckTime(dateToString(pimInvoice.getCheckTime()));
        pimDistributeAuthResult.setAuthResponseTime(dateToString(pimInvoice.getAuthResponseTime()));
        pimDistributeAuthResult.setAuthRequestUserName(pimInvoice.getAuthRequestUserName());
        // effectiveTaxAmount is converted to text only when present, so a missing value leaves the
        // field unset.
        if (pimInvoice.getEffectiveTaxAmount() != null) {
            pimDistributeAuthResult.setEffectiveTaxAmount(pimInvoice.getEffectiveTaxAmount().toString());
        }
        pimDistributeAuthResult.setAuthUse(pimInvoice.getAuthUse());
        pimDistributeAuthResult.setAuthRemark(pimInvoice.getAuthRemark());

        // A new auth result is returned on every call, and nothing is cached between calls.
        return pimDistributeAuthResult;
    }

    /**
     * Builds the combined result shape. It merges almost every invoice field with converted detail
     * lines, attachment images, compliance rows and original business numbers. Each of the five
     * inputs may be null on its own, and a null input simply leaves its part of the result unset.
     */
    @Override
    public PimDistributeResultNew entityToCommonDistribute(
            PimInvoiceMainEntity pimInvoice,
            List<MsPimInvoiceDetailRow> details,
            List<MsPimInvoiceAttachImagesRow> attachImages,
            List<PimComplianceRow> compliances,
            List<String> originalBussinessNos) {
        // Null is returned only when all five arguments are null. For example, a call with just a
        // compliance list still returns an object carrying that list and no invoice fields.
        if (pimInvoice == null && details == null && attachImages == null
                && compliances == null && originalBussinessNos == null) {
            return null;
        }

        PimDistributeResultNew pimDistributeResultNew = new PimDistributeResultNew();

        // This block covers the fields of invoiceEntityToDistributeResult and adds matchAmount,
        // chargeUpPerson, sectionName and originFile. It leaves out the audit user ids and names
        // and the buyer and seller addrTel-style pairs only where those are not set below.
        if (pimInvoice != null) {
            pimDistributeResultNew.setId(pimInvoice.getId());
            pimDistributeResultNew.setInvoiceType(pimInvoice.getInvoiceType());
            pimDistributeResultNew.setInvoiceNo(pimInvoice.getInvoiceNo());
            pimDistributeResultNew.setInvoiceCode(pimInvoice.getInvoiceCode());
            pimDistributeResultNew.setStatus(pimInvoice.getStatus());
            if (pimInvoice.getAmountWithoutTax() != null) {
                pimDistributeResultNew.setAmountWithoutTax(pimInvoice.getAmountWithoutTax().toString());
            }
            if (pimInvoice.getTaxAmount() != null) {
                pimDistributeResultNew.setTaxAmount(pimInvoice.getTaxAmount().toString());
            }
            if (pimInvoice.getAmountWithTax() != null) {
                pimDistributeResultNew.setAmountWithTax(pimInvoice.getAmountWithTax().toString());
            }
            pimDistributeResultNew.setTaxRate(pimInvoice.getTaxRate());
            pimDistributeResultNew.setPaperDrewDate(pimInvoice.getPaperDrewDate());
            pimDistributeResultNew.setPurchaserName(pimInvoice.getPurchaserName());
            pimDistributeResultNew.setPurchaserTaxNo(pimInvoice.getPurchaserTaxNo());
            pimDistributeResultNew.setPurchaserGroupId(pimInvoice.getPurchaserGroupId());
            pimDistributeResultNew.setSellerName(pimInvoice.getSellerName());
            pimDistributeResultNew.setSellerTaxNo(pimInvoice.getSellerTaxNo());
            pimDistributeResultNew.setSellerGroupId(pimInvoice.getSellerGroupId());
            pimDistributeResultNew.setGroupFlag(pimInvoice.getGroupFlag());
            pimDistributeResultNew.setSpecialInvoiceFlag(pimInvoice.getSpecialInvoiceFlag());
            pimDistributeResultNew.setSaleListFlag(pimInvoice.getSaleListFlag());
            pimDistributeResultNew.setPurchaserAddress(pimInvoice.getPurchaserAddress());
            pimDistributeResultNew.setPurchaserTel(pimInvoice.getPurchaserTel());
            pimDistributeResultNew.setPurchaserAddrTel(pimInvoice.getPurchaserAddrTel());
            pimDistributeResultNew.setPurchaserBankName(pimInvoice.getPurchaserBankName());
            pimDistributeResultNew.setPurchaserBankAccount(pimInvoice.getPurchaserBankAccount());
            pimDistributeResultNew.setPurchaserBankNameAccount(pimInvoice.getPurchaserBankNameAccount());
            pimDistributeResultNew.setSellerAddress(pimInvoice.getSellerAddress());
            pimDistributeResultNew.setSellerTel(pimInvoice.getSellerTel());
            pimDistributeResultNew.setSellerAddrTel(pimInvoice.getSellerAddrTel());
            pimDistributeResultNew.setSellerBankName(pimInvoice.getSellerBankName());
            pimDistributeResultNew.setSellerBankAccount(pimInvoice.getSellerBankAccount());
            pimDistributeResultNew.setSellerBankNameAccount(pimInvoice.getSellerBankNameAccount());
            pimDistributeResultNew.setCashierName(pimInvoice.getCashierName());
            pimDistributeResultNew.setCheckerName(pimInvoice.getCheckerName());
            pimDistributeResultNew.setInvoicerName(pimInvoice.getInvoicerName());
            pimDistributeResultNew.setPdfUrl(pimInvoice.getPdfUrl());
            pimDistributeResultNew.setCustomerNo(pimInvoice.getCustomerNo());
            pimDistributeResultNew.setRemark(pimInvoice.getRemark());
            // From here on the business ids and the extra buyer and seller identifiers are copied.
            // These are not part of the smaller match, verify and auth shapes.
            pimDistributeResultNew.setBussinessId(pimInvoice.getBussinessId());
            pimDistributeResultNew.setBussinessNo(pimInvoice.getBussinessNo());
            pimDistributeResultNew.setPurchaserCompanyId(pimInvoice.getPurchaserCompanyId());
            pimDistributeResultNew.setPurchaserOrgId(pimInvoice.getPurchaserOrgId());
            pimDistributeResultNew.setPurchaserExternalCode(pimInvoice.getPurchaserExternalCode());
            pimDistributeResultNew.setPurchaserNo(pimInvoice.getPurchaserNo());
            pimDistributeResultNew.setSellerCompanyId(pimInvoice.getSellerCompanyId());
            pimDistributeResultNew.setSellerOrgId(pimInvoice.getSellerOrgId());
            pimDistributeResultNew.setSellerSupplierOrgId(pimInvoice.getSellerSupplierOrgId());
            pimDistributeResultNew.setSellerExternalCode(pimInvoice.getSellerExternalCode());
            pimDistributeResultNew.setSellerNo(pimInvoice.getSellerNo());
            pimDistributeResultNew.setSellerInvoiceId(pimInvoice.getSellerInvoiceId());
            pimDistributeResultNew.setSellerViewImageFlag(pimInvoice.getSellerViewImageFlag());
            pimDistributeResultNew.setSellerSyncStatus(pimInvoice.getSellerSyncStatus());
            // The verification inputs are copied as they are, with no formatting applied.
            pimDistributeResultNew.setMachineCode(pimInvoice.getMachineCode());
            pimDistributeResultNew.setCheckCode(pimInvoice.getCheckCode());
            pimDistributeResultNew.setCipherText(pimInvoice.getCipherText());
            pimDistributeResultNew.setInvoiceOrig(pimInvoice.getInvoiceOrig());
            pimDistributeResultNew.setTitleOkFlag(pimInvoice.getTitleOkFlag());
            pimDistributeResultNew.setDataOkFlag(pimInvoice.getDataOkFlag());
            pimDistributeResultNew.setRecogStatus(pimInvoice.getRecogStatus());
            pimDistributeResultNew.setRecogInvoiceId(pimInvoice.getRecogInvoiceId());
            pimDistributeResultNew.setRecogResponseTime(dateToString(pimInvoice.getRecogResponseTime()));
            pimDistributeResultNew.setRecogUserName(pimInvoice.getRecogUserName());
            pimDistributeResultNew.setComplianceStatus(pimInvoice.getComplianceStatus());
            pimDistributeResultNew.setPurCompanyExceptionContent(pimInvoice.getPurCompanyExceptionContent());
            pimDistributeResultNew.setComplianceContent(pimInvoice.getComplianceContent());
            pimDistributeResultNew.setTaxInvoiceId(pimInvoice.getTaxInvoiceId());
            pimDistributeResultNew.setAuthSyncStatus(pimInvoice.getAuthSyncStatus());
            pimDistributeResultNew.setAuthSyncTime(dateToString(pimInvoice.getAuthSyncTime()));
            pimDistributeResultNew.setVeriInvoiceId(pimInvoice.getVeriInvoiceId());
            pimDistributeResultNew.setVeriStatus(pimInvoice.getVeriStatus());
            pimDistributeResultNew.setVeriRequestTime(dateToString(pimInvoice.getVeriRequestTime()));
            pimDistributeResultNew.setVeriResponseTime(dateToString(pimInvoice.getVeriResponseTime()));
            pimDistributeResultNew.setVeriUserName(pimInvoice.getVeriUserName());
            pimDistributeResultNew.setAuthStatus(pimInvoice.getAuthStatus());
            pimDistributeResultNew.setAuthStyle(pimInvoice.getAuthStyle());
            pimDistributeResultNew.setAuthBussiDate(pimInvoice.getAuthBussiDate());
            pimDistributeResultNew.setAuthTaxPeriod(pimInvoice.getAuthTaxPeriod());
            pimDistributeResultNew.setAuthRequestTime(dateToString(pimInvoice.getAuthRequestTime()));
            pimDistributeResultNew.setAuthResponseTime(dateToString(pimInvoice.getAuthResponseTime()));
            pimDistributeResultNew.setAuthRequestUserName(pimInvoice.getAuthRequestUserName());
            pimDistributeResultNew.setRedStatus(pimInvoice.getRedStatus());
            pimDistributeResultNew.setRedTime(dateToString(pimInvoice.getRedTime()));
            pimDistributeResultNew.setRedNotificationNo(pimInvoice.getRedNotificationNo());
            pimDistributeResultNew.setRetreatStatus(pimInvoice.getRetreatStatus());
            pimDistributeResultNew.setMatchStatus(pimInvoice.getMatchStatus());
            // matchAmount is the amount that invoiceEntityToDistributeResult omits. It uses the
            // same null-guarded toString conversion as the other amounts.
            if (pimInvoice.getMatchAmount() != null) {
                pimDistributeResultNew.setMatchAmount(pimInvoice.getMatchAmount().toString());
            }
            pimDistributeResultNew.setMatchTime(dateToString(pimInvoice.getMatchTime()));
            pimDistributeResultNew.setChargeUpStatus(pimInvoice.getChargeUpStatus());
            pimDistributeResultNew.setChargeUpNo(pimInvoice.getChargeUpNo());
            pimDistributeResultNew.setChargeUpPeriod(pimInvoice.getChargeUpPeriod());
            // chargeUpPerson appears only in this shape among the methods here.
            pimDistributeResultNew.setChargeUpPerson(pimInvoice.getChargeUpPerson());
            pimDistributeResultNew.setSaleConfirmStatus(pimInvoice.getSaleConfirmStatus());
            pimDistributeResultNew.setSaleConfirmNo(pimInvoice.getSaleConfirmNo());
            pimDistributeResultNew.setSaleConfirmPeriod(pimInvoice.getSaleConfirmPeriod());
            if (pimInvoice.getPaymentAmount() != null) {
                pimDistributeResultNew.setPaymentAmount(pimInvoice.getPaymentAmount().toString());
            }
            pimDistributeResultNew.setPaymentStatus(pimInvoice.getPaymentStatus());
            pimDistributeResultNew.setPaymentNo(pimInvoice.getPaymentNo());
            pimDistributeResultNew.setPaymentDate(pimInvoice.getPaymentDate());
            pimDistributeResultNew.setPaymentTime(dateToString(pimInvoice.getPaymentTime()));
            pimDistributeResultNew.setPaymentUserName(pimInvoice.getPaymentUserName());
            pimDistributeResultNew.setPaymentBatchNo(pimInvoice.getPaymentBatchNo());
            pimDistributeResultNew.setFreezeStatus(pimInvoice.getFreezeStatus());
            pimDistributeResultNew.setLoseStatus(pimInvoice.getLoseStatus());
            pimDistributeResultNew.setBlackStatus(pimInvoice.getBlackStatus());
            pimDistributeResultNew.setBlackRemark(pimInvoice.getBlackRemark());
            pimDistributeResultNew.setCheckTime(dateToString(pimInvoice.getCheckTime()));
            pimDistributeResultNew.setBizTag1(pimInvoice.getBizTag1());
            pimDistributeResultNew.setBizTag2(pimInvoice.getBizTag2());
            pimDistributeResultNew.setBizTag3(pimInvoice.getBizTag3());
            pimDistributeResultNew.setExt1(pimInvoice.getExt1());
            pimDistributeResultNew.setExt2(pimInvoice.getExt2());
            pimDistributeResultNew.setExt21(pimInvoice.getExt21());
            pimDistributeResultNew.setRecogDeductionImageUrl(pimInvoice.getRecogDeductionImageUrl());
            pimDistributeResultNew.setRecogInvoiceImageUrl(pimInvoice.getRecogInvoiceImageUrl());
            pimDistributeResultNew.setAuthRemark(pimInvoice.getAuthRemark());
            pimDistributeResultNew.setRetreatRemark(pimInvoice.getRetreatRemark());
            if (pimInvoice.getEffectiveTaxAmount() != null) {
                pimDistributeResultNew.setEffectiveTaxAmount(pimInvoice.getEffectiveTaxAmount().toString());
            }
            pimDistributeResultNew.setAuthUse(pimInvoice.getAuthUse());
            pimDistributeResultNew.setTaxReformFlag(pimInvoice.getTaxReformFlag());
            pimDistributeResultNew.setSenseWord(pimInvoice.getSenseWord());
            pimDistributeResultNew.setSenseWordLevel(pimInvoice.getSenseWordLevel());
            pimDistributeResultNew.setCustomRemark(pimInvoice.getCustomRemark());
            pimDistributeResultNew.setWarnHandleStatus(pimInvoice.getWarnHandleStatus());
            pimDistributeResultNew.setTurnOutStatus(pimInvoice.getTurnOutStatus());
            pimDistributeResultNew.setTurnOutType(pimInvoice.getTurnOutType());
            pimDistributeResultNew.setTurnOutPeriod(pimInvoice.getTurnOutPeriod());
            if (pimInvoice.getTurnOutAmount() != null) {
                pimDistributeResultNew.setTurnOutAmount(pimInvoice.getTurnOutAmount().toString());
            }
            pimDistributeResultNew.setReportNo(pimInvoice.getReportNo());
            pimDistributeResultNew.setReportStatus(pimInvoice.getReportStatus());
            pimDistributeResultNew.setSignForStatus(pimInvoice.getSignForStatus());
            pimDistributeResultNew.setSignForPeriod(pimInvoice.getSignForPeriod());
            pimDistributeResultNew.setSignForTime(dateToString(pimInvoice.getSignForTime()));
            pimDistributeResultNew.setBusinessTag(pimInvoice.getBusinessTag());
            pimDistributeResultNew.setAuditStatus(pimInvoice.getAuditStatus());
            pimDistributeResultNew.setAuditName(pimInvoice.getAuditName());
            pimDistributeResultNew.setAuditTime(dateToString(pimInvoice.getAuditTime()));
            // sectionName and originFile are the final fields copied, and no other method in this
            // class carries them.
            pimDistributeResultNew.setSectionName(pimInvoice.getSectionName());
            pimDistributeResultNew.setOriginFile(pimInvoice.getOriginFile());
        }

        // Detail rows are converted into new PimDistributeDetailBean objects through the shared
        // list helper, just as in entityToVerifyDistribute.
        if (details != null) {
            pimDistributeResultNew.setDetails(msPimInvoiceDetailRowListToPimDistributeDetailBeanList(details));
        }

        // Attachment rows are not converted. The new list holds the same
        // MsPimInvoiceAttachImagesRow objects the caller passed in, so changes made to those
        // objects later are visible through the result.
        if (attachImages != null) {
            List<MsPimInvoiceAttachImagesRow> list1 = attachImages;
            if (list1 != null) {
                // Copying into a new ArrayList isolates the result from later additions or
                // removals on the caller's list, but not from changes to the elements inside it.
                pimDistributeResultNew.setAttachImages(new ArrayList<>(list1));
            }
        }

        // Compliance rows are expected to be already converted, for example by
        // convertComplianceToSend. They are placed into a new list, with the elements themselves
        // shared.
        if (compliances != null) {
            List<PimComplianceRow> list2 = compliances;
            if (list2 != null) {
                pimDistributeResultNew.setCompliances(new ArrayList<>(list2));
            }
        }

        // Original business numbers are copied the same way as in entityToMatchDistribute. The
        // list is new, and its String elements are shared.
        if (originalBussinessNos != null) {
            List<String> list3 = originalBussinessNos;
            if (list3 != null) {
                pimDistributeResultNew.setOriginalBussinessNos(new ArrayList<>(list3));
            }
        }

        // The returned object may be only partly filled. Which parts are present depends entirely
        // on which of the five arguments were non-null.
        return pimDistributeResultNew;
    }

    /**
     * Copies the fourteen vehicle-related columns from the spread entity into a VehicleBean. No
     * field is converted or checked individually.
     */
    @Override
    public VehicleBean invoiceSpreadEntityTovehicleBean(PimInvoiceSpreadEntity pimInvoiceSpreadEntity) {
        // A null entity returns null. A non-null entity always produces a bean, even if every one
        // of its vehicle fields is null.
        if (pimInvoiceSpreadEntity == null) {
            return null;
        }

        VehicleBean vehicleBean = new VehicleBean();

        // Each value is passed from getter to setter unchanged, so nulls on the entity come
        // through as nulls on the bean.
        vehicleBean.setVehicleType(pimInvoiceSpreadEntity.getVehicleType());
        vehicleBean.setVehicleBrand(pimInvoiceSpreadEntity.getVehicleBrand());
        vehicleBean.setProductionArea(pimInvoiceSpreadEntity.getProductionArea());
        vehicleBean.setCertNo(pimInvoiceSpreadEntity.getCertNo());
        vehicleBean.setImportCertNo(pimInvoiceSpreadEntity.getImportCertNo());
        vehicleBean.setInspectionNo(pimInvoiceSpreadEntity.getInspectionNo());
        vehicleBean.setEngineNo(pimInvoiceSpreadEntity.getEngineNo());
        vehicleBean.setOrganizationCode(pimInvoiceSpreadEntity.getOrganizationCode());
        vehicleBean.setVin(pimInvoiceSpreadEntity.getVin());
        vehicleBean.setTonnage(pimInvoiceSpreadEntity.getTonnage());
        vehicleBean.setTaxPaidProof(pimInvoiceSpreadEntity.getTaxPaidProof());
        vehicleBean.setMaxCapacity(pimInvoiceSpreadEntity.getMaxCapacity());
        vehicleBean.setTaxAuthName(pimInvoiceSpreadEntity.getTaxAuthName());
        vehicleBean.setTaxAuthCode(pimInvoiceSpreadEntity.getTaxAuthCode());

        return vehicleBean;
    }

    /**
     * Converts one invoice line item. It is protected and is only called through the list helper
     * below. Unlike the header conversions, nothing is turned into text here.
     */
    protected PimDistributeDetailBean msPimInvoiceDetailRowToPimDistributeDetailBean(MsPimInvoiceDetailRow msPimInvoiceDetailRow) {
        // A null line gives a null bean. The list helper keeps that null at the matching position.
        if (msPimInvoiceDetailRow == null) {
            return null;
        }

        PimDistributeDetailBean pimDistributeDetailBean = new PimDistributeDetailBean();

        // The invoice code and number are repeated on each line bean, so every line can be matched
        // back to its invoice on its own.
        pimDistributeDetailBean.setInvoiceCode(msPimInvoiceDetailRow.getInvoiceCode());
        pimDistributeDetailBean.setInvoiceNo(msPimInvoiceDetailRow.getInvoiceNo());
        pimDistributeDetailBean.setCargoCode(msPimInvoiceDetailRow.getCargoCode());
        pimDistributeDetailBean.setCargoName(msPimInvoiceDetailRow.getCargoName());
        pimDistributeDetailBean.setItemSpec(msPimInvoiceDetailRow.getItemSpec());
        pimDistributeDetailBean.setQuantityUnit(msPimInvoiceDetailRow.getQuantityUnit());
        // Quantity, unit price and the line amounts on the following lines are handed over in
        // their source form. A null is passed through unchanged, with no guard.
        pimDistributeDetailBean.setQuantity(msPimInvoiceDetailRow.getQuantity());
        pimDistributeDetailBean.setTaxRate(msPimInvoiceDetailRow.getTaxRate());
        pimDistributeDetailBean.setUnitPrice(msPimInvoiceDetailRow.getUnitPrice());
        pimDistributeDetailBean.setAmountWithoutTax(msPimInvoiceDetailRow.getAmountWithoutTax());
        pimDistributeDetailBean.setTaxAmount(msPimInvoiceDetailRow.getTaxAmount());
        pimDistributeDetailBean.setAmountWithTax(msPimInvoiceDetailRow.getAmountWithTax());
        // The discount fields are copied in the same way as the line amounts.
        pimDistributeDetailBean.setDiscountWithoutTax(msPimInvoiceDetailRow.getDiscountWithoutTax());
        pimDistributeDetailBean.setDiscountTax(msPimInvoiceDetailRow.getDiscountTax());
        pimDistributeDetailBean.setDiscountWithTax(msPimInvoiceDetailRow.getDiscountWithTax());
        pimDistributeDetailBean.setDiscountRate(msPimInvoiceDetailRow.getDiscountRate());
        pimDistributeDetailBean.setTaxItem(msPimInvoiceDetailRow.getTaxItem());
        pimDistributeDetailBean.setGoodsNoVer(msPimInvoiceDetailRow.getGoodsNoVer());
        pimDistributeDetailBean.setGoodsTaxNo(msPimInvoiceDetailRow.getGoodsTaxNo());
        pimDistributeDetailBean.setGoodsErpNo(msPimInvoiceDetailRow.getGoodsErpNo());
        pimDistributeDetailBean.setPlateNumber(msPimInvoiceDetailRow.getPlateNumber());
        pimDistributeDetailBean.setVehicleType(msPimInvoiceDetailRow.getVehicleType());
        // The toll start and end dates are copied directly, without dateToString, so they keep
        // whatever form the source row uses.
        pimDistributeDetailBean.setTollStartDate(msPimInvoiceDetailRow.getTollStartDate());
        pimDistributeDetailBean.setTollEndDate(msPimInvoiceDetailRow.getTollEndDate());
        pimDistributeDetailBean.setTaxPreFlag(msPimInvoiceDetailRow.getTaxPreFlag());
        pimDistributeDetailBean.setTaxPreContent(msPimInvoiceDetailRow.getTaxPreContent());
        pimDistributeDetailBean.setTaxRateType(msPimInvoiceDetailRow.getTaxRateType());
        pimDistributeDetailBean.setTaxDedunction(msPimInvoiceDetailRow.getTaxDedunction());
        pimDistributeDetailBean.setDiscountFlag(msPimInvoiceDetailRow.getDiscountFlag());
        pimDistributeDetailBean.setPriceMethod(msPimInvoiceDetailRow.getPriceMethod());

        return pimDistributeDetailBean;
    }

    /**
     * Converts a list of detail rows in order, producing one entry per row. For example, a list of
     * two rows gives a list of two beans at the same positions.
     */
    protected List<PimDistributeDetailBean> msPimInvoiceDetailRowListToPimDistributeDetailBeanList(List<MsPimInvoiceDetailRow> list) {
        // A null list gives null, which is why entityToVerifyDistribute and
        // entityToCommonDistribute only call this helper after their own null check.
        if (list == null) {
            return null;
        }

        // The new list is pre-sized to the input length, and exactly that many entries are added.
        List<PimDistributeDetailBean> list1 = new ArrayList<PimDistributeDetailBean>(list.size());
        for (MsPimInvoiceDetailRow msPimInvoiceDetailRow : list) {
            // Every element goes through the single-row converter, so a null row in the input
            // appears as a null entry in the output.
            list1.add(msPimInvoiceDetailRowToPimDistributeDetailBean(msPimInvoiceDetailRow));
        }

        // The returned list and the beans in it are new, and none of them is shared with the input
        // rows.
        return list1;
    }
}

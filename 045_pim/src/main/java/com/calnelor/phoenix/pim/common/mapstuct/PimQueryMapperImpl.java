/*
 * Converts persistence entities into client row objects and shapes the quota lookup objects that
 * pass between a client request, a configuration query and a response. The entities cover
 * invoices, invoice items, history, downloads, attached images, compliance texts, custom
 * dictionaries and export fields. Each list method walks its input in order and hands every
 * element to a single-object method, so changing how one object maps changes every list built from
 * it. BigDecimal amounts become strings and timestamps go through dateToString or dateToLong from
 * PimQueryMapper; every other value is copied unchanged. The quota methods line up so a request
 * becomes a MsGetTaxNoQuotaReqParam, that becomes a MsFindAuthQuotaPram, and the same
 * MsGetTaxNoQuotaReqParam can later supply the identity fields of the response.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsGetAuthTaxAmountQuotaRequest;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaReqParam;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaRespParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImagesRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomDictRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceHistoryRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaPram;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so callers can inject it as PimQueryMapper. The class declares no
 * fields, so a single instance keeps no state between calls and can be shared across requests.
 */
@Component
public class PimQueryMapperImpl implements PimQueryMapper {

    /**
     * Builds one MsPimInvoiceRow per entity through invoiceEntityToRow, keeping the input order
     * and size. A null element yields a null entry rather than being skipped: three entities with
     * the middle one null give three rows with the middle one null.
     */
    @Override
    public List<MsPimInvoiceRow> invoiceEntityListToRowList(List<PimInvoiceMainEntity> entityList) {
        // A null input list gives a null result, not an empty list, so callers that iterate the
        // result must check for null; an empty input gives an empty list.
        if ( entityList == null ) {
            return null;
        }

        // Sizing the list to the input count avoids regrowing the backing array while rows are
        // added.
        List<MsPimInvoiceRow> list = new ArrayList<MsPimInvoiceRow>( entityList.size() );
        for ( PimInvoiceMainEntity pimInvoiceMainEntity : entityList ) {
            list.add( invoiceEntityToRow( pimInvoiceMainEntity ) );
        }

        return list;
    }

    /**
     * Copies the invoice header field by field into a new row; the entity itself is only read,
     * never changed. A null entity returns null, which is how invoiceEntityToRowList turns null
     * elements into null entries.
     */
    @Override
    public MsPimInvoiceRow invoiceEntityToRow(PimInvoiceMainEntity entity) {
        if ( entity == null ) {
            return null;
        }

        MsPimInvoiceRow msPimInvoiceRow = new MsPimInvoiceRow();

        // Identity, status, user and party fields are copied as they are; only timestamps and
        // BigDecimal amounts are converted, each in its own way below.
        msPimInvoiceRow.setId( entity.getId() );
        msPimInvoiceRow.setInvoiceType( entity.getInvoiceType() );
        msPimInvoiceRow.setInvoiceNo( entity.getInvoiceNo() );
        msPimInvoiceRow.setInvoiceCode( entity.getInvoiceCode() );
        msPimInvoiceRow.setStatus( entity.getStatus() );
        // Timestamps go through dateToString, which this class takes from PimQueryMapper, so one
        // method decides the string form of every time field in every row type here.
        msPimInvoiceRow.setCreateTime( dateToString( entity.getCreateTime() ) );
        msPimInvoiceRow.setUpdateTime( dateToString( entity.getUpdateTime() ) );
        msPimInvoiceRow.setCreateUserId( entity.getCreateUserId() );
        msPimInvoiceRow.setCreateUserName( entity.getCreateUserName() );
        msPimInvoiceRow.setUpdateUserId( entity.getUpdateUserId() );
        msPimInvoiceRow.setUpdateUserName( entity.getUpdateUserName() );
        msPimInvoiceRow.setBussinessId( entity.getBussinessId() );
        msPimInvoiceRow.setBussinessNo( entity.getBussinessNo() );
        msPimInvoiceRow.setGroupFlag( entity.getGroupFlag() );
        msPimInvoiceRow.setPurchaserName( entity.getPurchaserName() );
        msPimInvoiceRow.setPurchaserTaxNo( entity.getPurchaserTaxNo() );
        msPimInvoiceRow.setPurchaserGroupId( entity.getPurchaserGroupId() );
        msPimInvoiceRow.setPurchaserCompanyId( entity.getPurchaserCompanyId() );
        msPimInvoiceRow.setPurchaserOrgId( entity.getPurchaserOrgId() );
        msPimInvoiceRow.setPurchaserExternalCode( entity.getPurchaserExternalCode() );
        msPimInvoiceRow.setPurchaserNo( entity.getPurchaserNo() );
        msPimInvoiceRow.setSellerName( entity.getSellerName() );
        msPimInvoiceRow.setSellerTaxNo( entity.getSellerTaxNo() );
        msPimInvoiceRow.setSellerGroupId( entity.getSellerGroupId() );
        msPimInvoiceRow.setSellerCompanyId( entity.getSellerCompanyId() );
        msPimInvoiceRow.setSellerOrgId( entity.getSellerOrgId() );
        msPimInvoiceRow.setSellerSupplierOrgId( entity.getSellerSupplierOrgId() );
        msPimInvoiceRow.setSellerExternalCode( entity.getSellerExternalCode() );
        msPimInvoiceRow.setSellerNo( entity.getSellerNo() );
        msPimInvoiceRow.setSellerInvoiceId( entity.getSellerInvoiceId() );
        msPimInvoiceRow.setSellerViewImageFlag( entity.getSellerViewImageFlag() );
        msPimInvoiceRow.setSellerSyncStatus( entity.getSellerSyncStatus() );
        msPimInvoiceRow.setSellerOrigin( entity.getSellerOrigin() );
        // taxRate is passed through unconverted, unlike the amounts below, so the row's taxRate
        // type must match the entity's.
        msPimInvoiceRow.setTaxRate( entity.getTaxRate() );
        // Each BigDecimal amount is converted only when present; when the entity holds null the
        // setter is never called and the row keeps whatever value a new MsPimInvoiceRow starts
        // with. BigDecimal.toString keeps the scale, so 1200.50 becomes "1200.50". It can also
        // switch to exponent form, giving "1E+3" for unscaled value 1 with scale -3.
        if ( entity.getAmountWithoutTax() != null ) {
            msPimInvoiceRow.setAmountWithoutTax( entity.getAmountWithoutTax().toString() );
        }
        if ( entity.getTaxAmount() != null ) {
            msPimInvoiceRow.setTaxAmount( entity.getTaxAmount().toString() );
        }
        if ( entity.getAmountWithTax() != null ) {
            msPimInvoiceRow.setAmountWithTax( entity.getAmountWithTax().toString() );
        }
        // paperDrewDate is copied as is rather than through dateToString, so it keeps the entity's
        // own representation; authBussiDate and paymentDate are handled the same way.
        msPimInvoiceRow.setPaperDrewDate( entity.getPaperDrewDate() );
        msPimInvoiceRow.setMachineCode( entity.getMachineCode() );
        msPimInvoiceRow.setCheckCode( entity.getCheckCode() );
        msPimInvoiceRow.setCipherText( entity.getCipherText() );
        msPimInvoiceRow.setInvoiceOrig( entity.getInvoiceOrig() );
        msPimInvoiceRow.setSpecialInvoiceFlag( entity.getSpecialInvoiceFlag() );
        msPimInvoiceRow.setTitleOkFlag( entity.getTitleOkFlag() );
        msPimInvoiceRow.setSaleListFlag( entity.getSaleListFlag() );
        msPimInvoiceRow.setDataOkFlag( entity.getDataOkFlag() );
        msPimInvoiceRow.setRecogStatus( entity.getRecogStatus() );
        msPimInvoiceRow.setRecogImageStatus( entity.getRecogImageStatus() );
        msPimInvoiceRow.setRecogInvoiceId( entity.getRecogInvoiceId() );
        msPimInvoiceRow.setRecogResponseTime( dateToString( entity.getRecogResponseTime() ) );
        msPimInvoiceRow.setRecogUserName( entity.getRecogUserName() );
        msPimInvoiceRow.setOriginFile( entity.getOriginFile() );
        msPimInvoiceRow.setComplianceStatus( entity.getComplianceStatus() );
        msPimInvoiceRow.setTaxInvoiceId( entity.getTaxInvoiceId() );
        msPimInvoiceRow.setAuthSyncStatus( entity.getAuthSyncStatus() );
        msPimInvoiceRow.setVeriInvoiceId( entity.getVeriInvoiceId() );
        msPimInvoiceRow.setVeriStatus( entity.getVeriStatus() );
        msPimInvoiceRow.setVeriRequestTime( dateToString( entity.getVeriRequestTime() ) );
        msPimInvoiceRow.setVeriResponseTime( dateToString( entity.getVeriResponseTime() ) );
        msPimInvoiceRow.setVeriUserName( entity.getVeriUserName() );
        msPimInvoiceRow.setAuthStatus( entity.getAuthStatus() );
        msPimInvoiceRow.setAuthSatisfyStatus( entity.getAuthSatisfyStatus() );
        msPimInvoiceRow.setAuthStyle( entity.getAuthStyle() );
        msPimInvoiceRow.setAuthBussiDate( entity.getAuthBussiDate() );
        msPimInvoiceRow.setAuthTaxPeriod( entity.getAuthTaxPeriod() );
        msPimInvoiceRow.setAuthRequestTime( dateToString( entity.getAuthRequestTime() ) );
        msPimInvoiceRow.setAuthResponseTime( dateToString( entity.getAuthResponseTime() ) );
        msPimInvoiceRow.setAuthRequestUserName( entity.getAuthRequestUserName() );
        msPimInvoiceRow.setAuthRemark( entity.getAuthRemark() );
        msPimInvoiceRow.setRedStatus( entity.getRedStatus() );
        msPimInvoiceRow.setRedTime( dateToString( entity.getRedTime() ) );
        msPimInvoiceRow.setRedNotificationNo( entity.getRedNotificationNo() );
        msPimInvoiceRow.setRetreatStatus( entity.getRetreatStatus() );
        msPimInvoiceRow.setMatchStatus( entity.getMatchStatus() );
        // The matching, charge-up, payment, effective tax and turn-out amounts all follow the same
        // null-guarded toString rule as the header amounts above.
        if ( entity.getMatchAmount() != null ) {
            msPimInvoiceRow.setMatchAmount( entity.getMatchAmount().toString() );
        }
        msPimInvoiceRow.setMatchTime( dateToString( entity.getMatchTime() ) );
        msPimInvoiceRow.setChargeUpStatus( entity.getChargeUpStatus() );
        msPimInvoiceRow.setChargeUpNo( entity.getChargeUpNo() );
        if ( entity.getChargeUpAmount() != null ) {
            msPimInvoiceRow.setChargeUpAmount( entity.getChargeUpAmount().toString() );
        }
        msPimInvoiceRow.setChargeUpPeriod( entity.getChargeUpPeriod() );
        msPimInvoiceRow.setChargeUpPerson( entity.getChargeUpPerson() );
        msPimInvoiceRow.setReportStatus( entity.getReportStatus() );
        msPimInvoiceRow.setReportNo( entity.getReportNo() );
        msPimInvoiceRow.setReportTime( dateToString( entity.getReportTime() ) );
        msPimInvoiceRow.setSaleConfirmStatus( entity.getSaleConfirmStatus() );
        msPimInvoiceRow.setSaleConfirmNo( entity.getSaleConfirmNo() );
        msPimInvoiceRow.setSaleConfirmPeriod( entity.getSaleConfirmPeriod() );
        if ( entity.getPaymentAmount() != null ) {
            msPimInvoiceRow.setPaymentAmount( entity.getPaymentAmount().toString() );
        }
        msPimInvoiceRow.setPaymentStatus( entity.getPaymentStatus() );
        msPimInvoiceRow.setPaymentNo( entity.getPaymentNo() );
        // paymentDate is copied unchanged while paymentTime on the next line is formatted through
        // dateToString; keep the two apart when changing date handling.
        msPimInvoiceRow.setPaymentDate( entity.getPaymentDate() );
        msPimInvoiceRow.setPaymentTime( dateToString( entity.getPaymentTime() ) );
        msPimInvoiceRow.setFreezeStatus( entity.getFreezeStatus() );
        msPimInvoiceRow.setLoseStatus( entity.getLoseStatus() );
        msPimInvoiceRow.setBlackStatus( entity.getBlackStatus() );
        msPimInvoiceRow.setInvoiceColor( entity.getInvoiceColor() );
        msPimInvoiceRow.setBlackRemark( entity.getBlackRemark() );
        msPimInvoiceRow.setWarnHandleStatus( entity.getWarnHandleStatus() );
        msPimInvoiceRow.setWarnHandleRemark( entity.getWarnHandleRemark() );
        msPimInvoiceRow.setSenseWord( entity.getSenseWord() );
        msPimInvoiceRow.setSenseWordLevel( entity.getSenseWordLevel() );
        msPimInvoiceRow.setPurCompanyExceptionContent( entity.getPurCompanyExceptionContent() );
        msPimInvoiceRow.setCustomRemark( entity.getCustomRemark() );
        msPimInvoiceRow.setComplianceContent( entity.getComplianceContent() );
        msPimInvoiceRow.setHangStatus( entity.getHangStatus() );
        msPimInvoiceRow.setHangRemark( entity.getHangRemark() );
        msPimInvoiceRow.setTaxReformFlag( entity.getTaxReformFlag() );
        msPimInvoiceRow.setCheckTime( dateToString( entity.getCheckTime() ) );
        if ( entity.getEffectiveTaxAmount() != null ) {
            msPimInvoiceRow.setEffectiveTaxAmount( entity.getEffectiveTaxAmount().toString() );
        }
        msPimInvoiceRow.setAuthUse( entity.getAuthUse() );
        msPimInvoiceRow.setTurnOutStatus( entity.getTurnOutStatus() );
        msPimInvoiceRow.setTurnOutType( entity.getTurnOutType() );
        if ( entity.getTurnOutAmount() != null ) {
            msPimInvoiceRow.setTurnOutAmount( entity.getTurnOutAmount().toString() );
        }
        msPimInvoiceRow.setTurnOutPeriod( entity.getTurnOutPeriod() );
        msPimInvoiceRow.setSignForStatus( entity.getSignForStatus() );
        msPimInvoiceRow.setSignForPeriod( entity.getSignForPeriod() );
        msPimInvoiceRow.setSignForTime( dateToString( entity.getSignForTime() ) );
        msPimInvoiceRow.setSendStatus( entity.getSendStatus() );
        msPimInvoiceRow.setSendRemark( entity.getSendRemark() );
        msPimInvoiceRow.setReimbursementStatus( entity.getReimbursementStatus() );
        msPimInvoiceRow.setWarnTime( dateToString( entity.getWarnTime() ) );
        msPimInvoiceRow.setBizTag1( entity.getBizTag1() );
        msPimInvoiceRow.setBizTag2( entity.getBizTag2() );
        msPimInvoiceRow.setBizTag3( entity.getBizTag3() );
        msPimInvoiceRow.setExt21( entity.getExt21() );
        msPimInvoiceRow.setExt22( entity.getExt22() );
        msPimInvoiceRow.setCustomerNo( entity.getCustomerNo() );
        msPimInvoiceRow.setBusinessTag( entity.getBusinessTag() );
        msPimInvoiceRow.setAuditStatus( entity.getAuditStatus() );
        msPimInvoiceRow.setAuditName( entity.getAuditName() );
        msPimInvoiceRow.setAuditTime( dateToString( entity.getAuditTime() ) );
        msPimInvoiceRow.setIssueFlag( entity.getIssueFlag() );
        msPimInvoiceRow.setIssueTaxNo( entity.getIssueTaxNo() );
        msPimInvoiceRow.setIssueName( entity.getIssueName() );
        // Address, telephone and bank details of both parties are copied both as separate fields
        // and as combined fields. Nothing checks the two forms against each other, so the row
        // shows whatever each entity column holds.
        msPimInvoiceRow.setPurchaserAddress( entity.getPurchaserAddress() );
        msPimInvoiceRow.setPurchaserTel( entity.getPurchaserTel() );
        msPimInvoiceRow.setPurchaserAddrTel( entity.getPurchaserAddrTel() );
        msPimInvoiceRow.setPurchaserBankName( entity.getPurchaserBankName() );
        msPimInvoiceRow.setPurchaserBankAccount( entity.getPurchaserBankAccount() );
        msPimInvoiceRow.setPurchaserBankNameAccount( entity.getPurchaserBankNameAccount() );
        msPimInvoiceRow.setSellerAddress( entity.getSellerAddress() );
        msPimInvoiceRow.setSellerTel( entity.getSellerTel() );
        msPimInvoiceRow.setSellerAddrTel( entity.getSellerAddrTel() );
        msPimInvoiceRow.setSellerBankName( entity.getSellerBankName() );
        msPimInvoiceRow.setSellerBankAccount( entity.getSellerBankAccount() );
        msPimInvoiceRow.setSellerBankNameAccount( entity.getSellerBankNameAccount() );
        msPimInvoiceRow.setCashierName( entity.getCashierName() );
        msPimInvoiceRow.setCheckerName( entity.getCheckerName() );
        msPimInvoiceRow.setInvoicerName( entity.getInvoicerName() );
        // Image and PDF URLs are copied as plain values; the mapper neither checks nor rewrites
        // them.
        msPimInvoiceRow.setRecogDeductionImageUrl( entity.getRecogDeductionImageUrl() );
        msPimInvoiceRow.setRecogInvoiceImageUrl( entity.getRecogInvoiceImageUrl() );
        msPimInvoiceRow.setPdfUrl( entity.getPdfUrl() );
        msPimInvoiceRow.setPaymentBatchNo( entity.getPaymentBatchNo() );
        msPimInvoiceRow.setSectionName( entity.getSectionName() );
        msPimInvoiceRow.setRemark( entity.getRemark() );

        return msPimInvoiceRow;
    }

    /**
     * Maps history entities in order through historyEntityToRow, handing the same actionFromMap to
     * every element, so one lookup table names the source of every entry in the list.
     */
    @Override
    public List<MsPimInvoiceHistoryRow> historyEntityToRowList(List<PimInvoiceHistoryEntity> entityList,
                                                               Map<String, String> actionFromMap) {
        // A null list gives null. A null actionFromMap is not checked here; it is only touched
        // once a non-null entity reaches historyEntityToRow.
        if ( entityList == null ) {
            return null;
        }

        // The list is pre-sized to the entity count; an empty history list gives an empty result
        // and never reads the map.
        List<MsPimInvoiceHistoryRow> list = new ArrayList<MsPimInvoiceHistoryRow>( entityList.size() );
        for ( PimInvoiceHistoryEntity pimInvoiceHistoryEntity : entityList ) {
            list.add( historyEntityToRow( pimInvoiceHistoryEntity, actionFromMap ) );
        }

        return list;
    }

    /**
     * Copies one history entry and adds a readable name for its action source, taken from
     * actionFromMap. A null entity returns null without reading the map.
     */
    @Override
    public MsPimInvoiceHistoryRow historyEntityToRow(PimInvoiceHistoryEntity entity, Map<String, String> actionFromMap) {
        if ( entity == null ) {
            return null;
        }

        MsPimInvoiceHistoryRow msPimInvoiceHistoryRow = new MsPimInvoiceHistoryRow();

        msPimInvoiceHistoryRow.setId( entity.getId() );
        msPimInvoiceHistoryRow.setInvoiceId( entity.getInvoiceId() );
        msPimInvoiceHistoryRow.setActionFrom( entity.getActionFrom() );
        msPimInvoiceHistoryRow.setActionType( entity.getActionType() );
        msPimInvoiceHistoryRow.setStatus( entity.getStatus() );
        // Unlike the other rows in this class, the operation time goes through dateToLong rather
        // than dateToString, so history rows carry the time as a number.
        msPimInvoiceHistoryRow.setOpTime( dateToLong( entity.getOpTime() ) );
        msPimInvoiceHistoryRow.setOpUserId( entity.getOpUserId() );
        msPimInvoiceHistoryRow.setOpUserName( entity.getOpUserName() );
        msPimInvoiceHistoryRow.setOpRemark( entity.getOpRemark() );

        // The action source code is turned into a string key before the lookup: an actionFrom of 2
        // is looked up as "2". The map must be non-null here because get is called on it directly.
        // For a standard Map, a code with no entry leaves actionFromName null, while actionFrom
        // still holds the raw code copied above.
        msPimInvoiceHistoryRow.setActionFromName(actionFromMap.get(String.valueOf(entity.getActionFrom())));

        return msPimInvoiceHistoryRow;
    }

    /**
     * Maps invoice item entities to detail rows in order through
     * pimInvoiceItemEntityToMsPimInvoiceDetailRow; a null list gives null and null elements give
     * null entries.
     */
    @Override
    public List<MsPimInvoiceDetailRow> detailEntityToRowList(List<PimInvoiceItemEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<MsPimInvoiceDetailRow> list = new ArrayList<MsPimInvoiceDetailRow>( entityList.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : entityList ) {
            list.add( pimInvoiceItemEntityToMsPimInvoiceDetailRow( pimInvoiceItemEntity ) );
        }

        return list;
    }

    /**
     * Copies a custom field dictionary entry one-to-one, including every flag and export number,
     * with no defaults filled in. A null entity gives null.
     */
    @Override
    public MsPimInvoiceCustomDictRow customDictEntityToRow(PimInvoiceCustomDictEntity entity) {
        if ( entity == null ) {
            return null;
        }

        MsPimInvoiceCustomDictRow msPimInvoiceCustomDictRow = new MsPimInvoiceCustomDictRow();

        msPimInvoiceCustomDictRow.setId( entity.getId() );
        msPimInvoiceCustomDictRow.setFieldKey( entity.getFieldKey() );
        msPimInvoiceCustomDictRow.setParamConditionCodeKey( entity.getParamConditionCodeKey() );
        msPimInvoiceCustomDictRow.setFieldCamelCase( entity.getFieldCamelCase() );
        msPimInvoiceCustomDictRow.setFieldDataCase( entity.getFieldDataCase() );
        msPimInvoiceCustomDictRow.setFieldShowName( entity.getFieldShowName() );
        msPimInvoiceCustomDictRow.setFieldSatusCodeKey( entity.getFieldSatusCodeKey() );
        msPimInvoiceCustomDictRow.setFieldRemark( entity.getFieldRemark() );
        msPimInvoiceCustomDictRow.setMainStoreFlag( entity.getMainStoreFlag() );
        msPimInvoiceCustomDictRow.setModifyFlag( entity.getModifyFlag() );
        msPimInvoiceCustomDictRow.setPimFieldFlag( entity.getPimFieldFlag() );
        msPimInvoiceCustomDictRow.setPimOrderFlag( entity.getPimOrderFlag() );
        msPimInvoiceCustomDictRow.setPimParamFlag( entity.getPimParamFlag() );
        msPimInvoiceCustomDictRow.setPimExportFlag( entity.getPimExportFlag() );
        msPimInvoiceCustomDictRow.setPimExportNum( entity.getPimExportNum() );
        msPimInvoiceCustomDictRow.setAuthFieldFlag( entity.getAuthFieldFlag() );
        msPimInvoiceCustomDictRow.setAuthOrderFlag( entity.getAuthOrderFlag() );
        msPimInvoiceCustomDictRow.setAuthParamFlag( entity.getAuthParamFlag() );
        msPimInvoiceCustomDictRow.setAuthExportFlag( entity.getAuthExportFlag() );
        msPimInvoiceCustomDictRow.setAuthExportNum( entity.getAuthExportNum() );
        msPimInvoiceCustomDictRow.setItemExportFlag( entity.getItemExportFlag() );

        return msPimInvoiceCustomDictRow;
    }

    /**
     * Renames the quota request fields into the configuration query: purchaserCompanyId becomes
     * companyId, authTaxPeriod becomes quotaMonth and purchaserTaxNo becomes companyTaxNo, while
     * groupId keeps its name. A null param gives null.
     */
    @Override
    public MsFindAuthQuotaPram toMsFindAuthQuotaPram(MsGetTaxNoQuotaReqParam param) {
        if ( param == null ) {
            return null;
        }

        MsFindAuthQuotaPram msFindAuthQuotaPram = new MsFindAuthQuotaPram();

        msFindAuthQuotaPram.setCompanyId( param.getPurchaserCompanyId() );
        // The tax period is used as the quota month without any reformatting, so both sides must
        // already use the same period format.
        msFindAuthQuotaPram.setQuotaMonth( param.getAuthTaxPeriod() );
        msFindAuthQuotaPram.setCompanyTaxNo( param.getPurchaserTaxNo() );
        msFindAuthQuotaPram.setGroupId( param.getGroupId() );

        return msFindAuthQuotaPram;
    }

    /**
     * Converts each quota request parameter in order through toMsFindAuthQuotaPram. Two entries
     * for the same tax number and period stay as two separate query objects, since nothing here
     * removes duplicates.
     */
    @Override
    public List<MsFindAuthQuotaPram> toMsFindAuthQuotaPramList(List<MsGetTaxNoQuotaReqParam> paramList) {
        if ( paramList == null ) {
            return null;
        }

        List<MsFindAuthQuotaPram> list = new ArrayList<MsFindAuthQuotaPram>( paramList.size() );
        for ( MsGetTaxNoQuotaReqParam msGetTaxNoQuotaReqParam : paramList ) {
            list.add( toMsFindAuthQuotaPram( msGetTaxNoQuotaReqParam ) );
        }

        return list;
    }

    /**
     * First step of the quota flow: copies the four identity fields of the client request into a
     * MsGetTaxNoQuotaReqParam, which can then feed toMsFindAuthQuotaPram and later
     * toQuotaRespParam. A null request gives null.
     */
    @Override
    public MsGetTaxNoQuotaReqParam requestToQuotaReqParam(MsGetAuthTaxAmountQuotaRequest request) {
        if ( request == null ) {
            return null;
        }

        MsGetTaxNoQuotaReqParam msGetTaxNoQuotaReqParam = new MsGetTaxNoQuotaReqParam();

        // The field names match on both sides, so this is a straight copy; groupId is carried
        // along so the later query and response keep the same group.
        msGetTaxNoQuotaReqParam.setPurchaserTaxNo( request.getPurchaserTaxNo() );
        msGetTaxNoQuotaReqParam.setAuthTaxPeriod( request.getAuthTaxPeriod() );
        msGetTaxNoQuotaReqParam.setPurchaserCompanyId( request.getPurchaserCompanyId() );
        msGetTaxNoQuotaReqParam.setGroupId( request.getGroupId() );

        return msGetTaxNoQuotaReqParam;
    }

    /**
     * Builds the quota response from the request parameters and three quota figures. Unlike the
     * other methods, it returns null only when all four arguments are null; if any one is present,
     * a response is built from just the parts that were supplied.
     */
    @Override
    public MsGetTaxNoQuotaRespParam toQuotaRespParam(MsGetTaxNoQuotaReqParam reqParam, BigDecimal totalQuota, BigDecimal usedQuota, BigDecimal usableQuota) {
        // Example: with reqParam null, totalQuota 500.00 and the other two null, the response has
        // only totalQuota set to "500.00", and its identity fields keep their initial values.
        if ( reqParam == null && totalQuota == null && usedQuota == null && usableQuota == null ) {
            return null;
        }

        MsGetTaxNoQuotaRespParam msGetTaxNoQuotaRespParam = new MsGetTaxNoQuotaRespParam();

        // The identity fields are echoed from reqParam, so the response describes whatever company
        // and period that object carries. Passing the same object that built the quota query keeps
        // the response in step with it.
        if ( reqParam != null ) {
            msGetTaxNoQuotaRespParam.setPurchaserTaxNo( reqParam.getPurchaserTaxNo() );
            msGetTaxNoQuotaRespParam.setAuthTaxPeriod( reqParam.getAuthTaxPeriod() );
            msGetTaxNoQuotaRespParam.setPurchaserCompanyId( reqParam.getPurchaserCompanyId() );
            msGetTaxNoQuotaRespParam.setGroupId( reqParam.getGroupId() );
        }
        if ( totalQuota != null ) {
            // String.valueOf of the toString result yields the same text, and a null quota skips
            // its setter. The three figures are not checked against each other: for 500.00 total
            // and 120.00 used, usableQuota is whatever the caller passes, not a computed 380.00.
            msGetTaxNoQuotaRespParam.setTotalQuota( String.valueOf( totalQuota.toString() ) );
        }
        if ( usedQuota != null ) {
            msGetTaxNoQuotaRespParam.setUsedQuota( String.valueOf( usedQuota.toString() ) );
        }
        if ( usableQuota != null ) {
            msGetTaxNoQuotaRespParam.setUsableQuota( String.valueOf( usableQuota.toString() ) );
        }

        return msGetTaxNoQuotaRespParam;
    }

    /**
     * Maps download records in order through pimInvoiceDownloadEntityToMsPimInvoiceDownloadRow; a
     * null list gives null and null elements give null entries.
     */
    @Override
    public List<MsPimInvoiceDownloadRow> toMsPimInvoiceDownloadRowList(List<PimInvoiceDownloadEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<MsPimInvoiceDownloadRow> list = new ArrayList<MsPimInvoiceDownloadRow>( entityList.size() );
        for ( PimInvoiceDownloadEntity pimInvoiceDownloadEntity : entityList ) {
            list.add( pimInvoiceDownloadEntityToMsPimInvoiceDownloadRow( pimInvoiceDownloadEntity ) );
        }

        return list;
    }

    /**
     * Same list pattern for attached images, handing each element to
     * pimInvoiceAttachImageEntityToMsPimInvoiceAttachImagesRow.
     */
    @Override
    public List<MsPimInvoiceAttachImagesRow> toMsPimInvoiceAttachImagesRowList(List<PimInvoiceAttachImageEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<MsPimInvoiceAttachImagesRow> list = new ArrayList<MsPimInvoiceAttachImagesRow>( entityList.size() );
        for ( PimInvoiceAttachImageEntity pimInvoiceAttachImageEntity : entityList ) {
            list.add( pimInvoiceAttachImageEntityToMsPimInvoiceAttachImagesRow( pimInvoiceAttachImageEntity ) );
        }

        return list;
    }

    /**
     * Same list pattern for compliance entries. The input order is kept as given rather than
     * sorted by seqNum.
     */
    @Override
    public List<MsPimInvoiceComplianceRow> toMsPimInvoiceComplianceRowList(List<PimInvoiceComplianceEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<MsPimInvoiceComplianceRow> list = new ArrayList<MsPimInvoiceComplianceRow>( entityList.size() );
        for ( PimInvoiceComplianceEntity pimInvoiceComplianceEntity : entityList ) {
            list.add( pimInvoiceComplianceEntityToMsPimInvoiceComplianceRow( pimInvoiceComplianceEntity ) );
        }

        return list;
    }

    /**
     * Same list pattern for saved export field settings, handing each element to
     * pimInvoiceCustomExportEntityToMsPimInvoiceCustomExportField.
     */
    @Override
    public List<MsPimInvoiceCustomExportField> toMsPimInvoiceCustomExportFieldList(List<PimInvoiceCustomExportEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<MsPimInvoiceCustomExportField> list = new ArrayList<MsPimInvoiceCustomExportField>( entityList.size() );
        for ( PimInvoiceCustomExportEntity pimInvoiceCustomExportEntity : entityList ) {
            list.add( pimInvoiceCustomExportEntityToMsPimInvoiceCustomExportField( pimInvoiceCustomExportEntity ) );
        }

        return list;
    }

    /**
     * Turns system code entries into export field entities through toPimInvoiceCustomExportEntity,
     * keeping the input order. The result is entity objects, not rows, so its type fits
     * toMsPimInvoiceCustomExportFieldList as well as the persistence side.
     */
    @Override
    public List<PimInvoiceCustomExportEntity> toPimInvoiceCustomExportEntityList(List<PimInvoiceSyscodeEntity> entityList) {
        if ( entityList == null ) {
            return null;
        }

        List<PimInvoiceCustomExportEntity> list = new ArrayList<PimInvoiceCustomExportEntity>( entityList.size() );
        for ( PimInvoiceSyscodeEntity pimInvoiceSyscodeEntity : entityList ) {
            list.add( toPimInvoiceCustomExportEntity( pimInvoiceSyscodeEntity ) );
        }

        return list;
    }

    /**
     * Builds an export field entity from a system code entry: seqNum becomes the sort number,
     * sysName the field name and sysCode the field key.
     */
    @Override
    public PimInvoiceCustomExportEntity toPimInvoiceCustomExportEntity(PimInvoiceSyscodeEntity entity) {
        if ( entity == null ) {
            return null;
        }

        PimInvoiceCustomExportEntity pimInvoiceCustomExportEntity = new PimInvoiceCustomExportEntity();

        // Only these three values come from the input; fieldFixedValue and fieldRemark are not
        // set, so the new entity carries its initial values for them.
        pimInvoiceCustomExportEntity.setFieldSortNum( entity.getSeqNum() );
        pimInvoiceCustomExportEntity.setFieldName( entity.getSysName() );
        pimInvoiceCustomExportEntity.setFieldKey( entity.getSysCode() );
        // Every entity built here gets fieldReaddFlag 0 and fieldSelectedFlag 1 regardless of the
        // input. Those constants flow unchanged into MsPimInvoiceCustomExportField if the entity
        // is passed to toMsPimInvoiceCustomExportFieldList.
        pimInvoiceCustomExportEntity.setFieldReaddFlag( 0 );
        pimInvoiceCustomExportEntity.setFieldSelectedFlag( 1 );

        return pimInvoiceCustomExportEntity;
    }

    /**
     * Per-item mapping used by detailEntityToRowList. It is protected, so a subclass can change
     * how a single item maps and the list method follows.
     */
    protected MsPimInvoiceDetailRow pimInvoiceItemEntityToMsPimInvoiceDetailRow(PimInvoiceItemEntity pimInvoiceItemEntity) {
        if ( pimInvoiceItemEntity == null ) {
            return null;
        }

        MsPimInvoiceDetailRow msPimInvoiceDetailRow = new MsPimInvoiceDetailRow();

        msPimInvoiceDetailRow.setId( pimInvoiceItemEntity.getId() );
        msPimInvoiceDetailRow.setInvoiceId( pimInvoiceItemEntity.getInvoiceId() );
        msPimInvoiceDetailRow.setInvoiceCode( pimInvoiceItemEntity.getInvoiceCode() );
        msPimInvoiceDetailRow.setInvoiceNo( pimInvoiceItemEntity.getInvoiceNo() );
        msPimInvoiceDetailRow.setCargoCode( pimInvoiceItemEntity.getCargoCode() );
        msPimInvoiceDetailRow.setCargoName( pimInvoiceItemEntity.getCargoName() );
        msPimInvoiceDetailRow.setItemSpec( pimInvoiceItemEntity.getItemSpec() );
        msPimInvoiceDetailRow.setQuantityUnit( pimInvoiceItemEntity.getQuantityUnit() );
        // Quantity, unit price, amounts, discounts, discount rate and taxDedunction all use the
        // null-guarded BigDecimal.toString conversion, so a quantity of 2.000 reaches the row as
        // "2.000" with its trailing zeros.
        if ( pimInvoiceItemEntity.getQuantity() != null ) {
            msPimInvoiceDetailRow.setQuantity( pimInvoiceItemEntity.getQuantity().toString() );
        }
        // As on the invoice row, taxRate is copied without conversion, while discountRate above
        // and the amounts are turned into strings.
        msPimInvoiceDetailRow.setTaxRate( pimInvoiceItemEntity.getTaxRate() );
        if ( pimInvoiceItemEntity.getUnitPrice() != null ) {
            msPimInvoiceDetailRow.setUnitPrice( pimInvoiceItemEntity.getUnitPrice().toString() );
        }
        if ( pimInvoiceItemEntity.getAmountWithoutTax() != null ) {
            msPimInvoiceDetailRow.setAmountWithoutTax( pimInvoiceItemEntity.getAmountWithoutTax().toString() );
        }
        if ( pimInvoiceItemEntity.getTaxAmount() != null ) {
            msPimInvoiceDetailRow.setTaxAmount( pimInvoiceItemEntity.getTaxAmount().toString() );
        }
        if ( pimInvoiceItemEntity.getAmountWithTax() != null ) {
            msPimInvoiceDetailRow.setAmountWithTax( pimInvoiceItemEntity.getAmountWithTax().toString() );
        }
        if ( pimInvoiceItemEntity.getDiscountWithoutTax() != null ) {
            msPimInvoiceDetailRow.setDiscountWithoutTax( pimInvoiceItemEntity.getDiscountWithoutTax().toString() );
        }
        if ( pimInvoiceItemEntity.getDiscountTax() != null ) {
            msPimInvoiceDetailRow.setDiscountTax( pimInvoiceItemEntity.getDiscountTax().toString() );
        }
        if ( pimInvoiceItemEntity.getDiscountWithTax() != null ) {
            msPimInvoiceDetailRow.setDiscountWithTax( pimInvoiceItemEntity.getDiscountWithTax().toString() );
        }
        if ( pimInvoiceItemEntity.getDiscountRate() != null ) {
            msPimInvoiceDetailRow.setDiscountRate( pimInvoiceItemEntity.getDiscountRate().toString() );
        }
        // Tax classification, goods codes, vehicle and toll fields are copied as they are.
        // tollStartDate and tollEndDate bypass dateToString, unlike the create and update times at
        // the end.
        msPimInvoiceDetailRow.setTaxItem( pimInvoiceItemEntity.getTaxItem() );
        msPimInvoiceDetailRow.setGoodsNoVer( pimInvoiceItemEntity.getGoodsNoVer() );
        msPimInvoiceDetailRow.setGoodsTaxNo( pimInvoiceItemEntity.getGoodsTaxNo() );
        msPimInvoiceDetailRow.setGoodsErpNo( pimInvoiceItemEntity.getGoodsErpNo() );
        msPimInvoiceDetailRow.setPlateNumber( pimInvoiceItemEntity.getPlateNumber() );
        msPimInvoiceDetailRow.setVehicleType( pimInvoiceItemEntity.getVehicleType() );
        msPimInvoiceDetailRow.setTollStartDate( pimInvoiceItemEntity.getTollStartDate() );
        msPimInvoiceDetailRow.setTollEndDate( pimInvoiceItemEntity.getTollEndDate() );
        msPimInvoiceDetailRow.setComplianceStatus( pimInvoiceItemEntity.getComplianceStatus() );
        msPimInvoiceDetailRow.setTaxPreFlag( pimInvoiceItemEntity.getTaxPreFlag() );
        msPimInvoiceDetailRow.setTaxPreContent( pimInvoiceItemEntity.getTaxPreContent() );
        msPimInvoiceDetailRow.setTaxRateType( pimInvoiceItemEntity.getTaxRateType() );
        if ( pimInvoiceItemEntity.getTaxDedunction() != null ) {
            msPimInvoiceDetailRow.setTaxDedunction( pimInvoiceItemEntity.getTaxDedunction().toString() );
        }
        msPimInvoiceDetailRow.setDiscountFlag( pimInvoiceItemEntity.getDiscountFlag() );
        msPimInvoiceDetailRow.setPriceMethod( pimInvoiceItemEntity.getPriceMethod() );
        // Create and update times are formatted through dateToString; the user id and name fields
        // around them are plain copies.
        msPimInvoiceDetailRow.setCreateTime( dateToString( pimInvoiceItemEntity.getCreateTime() ) );
        msPimInvoiceDetailRow.setCreateUserId( pimInvoiceItemEntity.getCreateUserId() );
        msPimInvoiceDetailRow.setUpdateTime( dateToString( pimInvoiceItemEntity.getUpdateTime() ) );
        msPimInvoiceDetailRow.setUpdateUserId( pimInvoiceItemEntity.getUpdateUserId() );
        msPimInvoiceDetailRow.setCreateUserName( pimInvoiceItemEntity.getCreateUserName() );
        msPimInvoiceDetailRow.setUpdateUserName( pimInvoiceItemEntity.getUpdateUserName() );

        return msPimInvoiceDetailRow;
    }

    /**
     * Per-record mapping for download entries: createTime and processTime are the only converted
     * fields, both through dateToString, and a null record gives null.
     */
    protected MsPimInvoiceDownloadRow pimInvoiceDownloadEntityToMsPimInvoiceDownloadRow(PimInvoiceDownloadEntity pimInvoiceDownloadEntity) {
        if ( pimInvoiceDownloadEntity == null ) {
            return null;
        }

        MsPimInvoiceDownloadRow msPimInvoiceDownloadRow = new MsPimInvoiceDownloadRow();

        msPimInvoiceDownloadRow.setId( pimInvoiceDownloadEntity.getId() );
        msPimInvoiceDownloadRow.setDownloadType( pimInvoiceDownloadEntity.getDownloadType() );
        msPimInvoiceDownloadRow.setDownloadFileName( pimInvoiceDownloadEntity.getDownloadFileName() );
        msPimInvoiceDownloadRow.setDownloadSuffix( pimInvoiceDownloadEntity.getDownloadSuffix() );
        msPimInvoiceDownloadRow.setDownloadUrl( pimInvoiceDownloadEntity.getDownloadUrl() );
        msPimInvoiceDownloadRow.setDownloadUserId( pimInvoiceDownloadEntity.getDownloadUserId() );
        msPimInvoiceDownloadRow.setDownloadUserName( pimInvoiceDownloadEntity.getDownloadUserName() );
        msPimInvoiceDownloadRow.setCreateTime( dateToString( pimInvoiceDownloadEntity.getCreateTime() ) );
        msPimInvoiceDownloadRow.setProcessStatus( pimInvoiceDownloadEntity.getProcessStatus() );
        msPimInvoiceDownloadRow.setProcessTime( dateToString( pimInvoiceDownloadEntity.getProcessTime() ) );
        msPimInvoiceDownloadRow.setProcessRemark( pimInvoiceDownloadEntity.getProcessRemark() );

        return msPimInvoiceDownloadRow;
    }

    /**
     * Per-image mapping: imageFrom and imageStatus are copied as raw values, and only the two
     * timestamps are formatted.
     */
    protected MsPimInvoiceAttachImagesRow pimInvoiceAttachImageEntityToMsPimInvoiceAttachImagesRow(PimInvoiceAttachImageEntity pimInvoiceAttachImageEntity) {
        if ( pimInvoiceAttachImageEntity == null ) {
            return null;
        }

        MsPimInvoiceAttachImagesRow msPimInvoiceAttachImagesRow = new MsPimInvoiceAttachImagesRow();

        msPimInvoiceAttachImagesRow.setId( pimInvoiceAttachImageEntity.getId() );
        msPimInvoiceAttachImagesRow.setInvoiceId( pimInvoiceAttachImageEntity.getInvoiceId() );
        msPimInvoiceAttachImagesRow.setImageId( pimInvoiceAttachImageEntity.getImageId() );
        msPimInvoiceAttachImagesRow.setImageFrom( pimInvoiceAttachImageEntity.getImageFrom() );
        msPimInvoiceAttachImagesRow.setImageUrl( pimInvoiceAttachImageEntity.getImageUrl() );
        msPimInvoiceAttachImagesRow.setImageStatus( pimInvoiceAttachImageEntity.getImageStatus() );
        msPimInvoiceAttachImagesRow.setCreateTime( dateToString( pimInvoiceAttachImageEntity.getCreateTime() ) );
        msPimInvoiceAttachImagesRow.setUpdateTime( dateToString( pimInvoiceAttachImageEntity.getUpdateTime() ) );
        msPimInvoiceAttachImagesRow.setCreateUserId( pimInvoiceAttachImageEntity.getCreateUserId() );
        msPimInvoiceAttachImagesRow.setUpdateUserId( pimInvoiceAttachImageEntity.getUpdateUserId() );

        return msPimInvoiceAttachImagesRow;
    }

    /**
     * Reads only the id, sequence number and content of a compliance entry; nothing else is taken
     * from the entity.
     */
    protected MsPimInvoiceComplianceRow pimInvoiceComplianceEntityToMsPimInvoiceComplianceRow(PimInvoiceComplianceEntity pimInvoiceComplianceEntity) {
        if ( pimInvoiceComplianceEntity == null ) {
            return null;
        }

        MsPimInvoiceComplianceRow msPimInvoiceComplianceRow = new MsPimInvoiceComplianceRow();

        msPimInvoiceComplianceRow.setId( pimInvoiceComplianceEntity.getId() );
        msPimInvoiceComplianceRow.setSeqNum( pimInvoiceComplianceEntity.getSeqNum() );
        msPimInvoiceComplianceRow.setContent( pimInvoiceComplianceEntity.getContent() );

        return msPimInvoiceComplianceRow;
    }

    /**
     * Copies all seven export field settings one-to-one, including the flags set by
     * toPimInvoiceCustomExportEntity, so the row shows exactly what the entity holds. A null
     * entity gives null.
     */
    protected MsPimInvoiceCustomExportField pimInvoiceCustomExportEntityToMsPimInvoiceCustomExportField(PimInvoiceCustomExportEntity pimInvoiceCustomExportEntity) {
        if ( pimInvoiceCustomExportEntity == null ) {
            return null;
        }

        MsPimInvoiceCustomExportField msPimInvoiceCustomExportField = new MsPimInvoiceCustomExportField();

        msPimInvoiceCustomExportField.setFieldSelectedFlag( pimInvoiceCustomExportEntity.getFieldSelectedFlag() );
        msPimInvoiceCustomExportField.setFieldReaddFlag( pimInvoiceCustomExportEntity.getFieldReaddFlag() );
        msPimInvoiceCustomExportField.setFieldSortNum( pimInvoiceCustomExportEntity.getFieldSortNum() );
        msPimInvoiceCustomExportField.setFieldKey( pimInvoiceCustomExportEntity.getFieldKey() );
        msPimInvoiceCustomExportField.setFieldName( pimInvoiceCustomExportEntity.getFieldName() );
        msPimInvoiceCustomExportField.setFieldFixedValue( pimInvoiceCustomExportEntity.getFieldFixedValue() );
        msPimInvoiceCustomExportField.setFieldRemark( pimInvoiceCustomExportEntity.getFieldRemark() );

        return msPimInvoiceCustomExportField;
    }
}

/*
 * Converts customs declaration and tax payment warrant data between three forms. Caller query
 * criteria become parameter beans. Stored rows and their item rows become list results. Records
 * from the external export-bill and customs-payment responses become storage entities.
 * Request-side methods copy filter fields one to one and copy id and subject lists into new
 * ArrayLists. Result-side methods render BigDecimal amounts as text and pass item lists to the
 * protected list converters at the end of the class, which call a per-item converter once for each
 * element. Entity builders take the row id, platform number and request date from the caller and
 * stamp the creation time. No method reads or writes instance state, so the calls need no
 * particular order.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.GetCustomsPaymentResponse;
import com.calnelor.phoenix.pim.bean.GetExportBillResponse;
import com.calnelor.phoenix.pim.client.model.MsCoveringWarrantCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceCoveringWarrantItems;
import com.calnelor.phoenix.pim.client.model.MsInvoiceCustomsItems;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantMain;
import com.calnelor.phoenix.pim.client.model.MsListCustomsMain;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected wherever CustomsMapper is required. It
 * has no fields, so the single instance keeps nothing from one call to the next.
 */
@Component
public class CustomsMapperImpl implements CustomsMapper {

    /**
     * Builds warrant search parameters from criteria, and returns null rather than an empty bean
     * when the criteria are null. Fields missing from the criteria stay null in the bean. Ids are
     * never set here, unlike the page-request overload below.
     */
    @Override
    public CoveringWarrantParamBean toWarrantParam(MsCoveringWarrantCriteria warrantCriteria) {
        if ( warrantCriteria == null ) {
            return null;
        }

        CoveringWarrantParamBean coveringWarrantParamBean = new CoveringWarrantParamBean();

        // The payee subject list is copied, so later changes to the caller's list do not reach the
        // bean. A null list leaves the bean's field unset instead of setting an empty list.
        List<String> list = warrantCriteria.getPayeeSubject();
        if ( list != null ) {
            coveringWarrantParamBean.setPayeeSubject( new ArrayList<String>( list ) );
        }
        coveringWarrantParamBean.setContractNo( warrantCriteria.getContractNo() );
        coveringWarrantParamBean.setCustomName( warrantCriteria.getCustomName() );
        coveringWarrantParamBean.setPayerName( warrantCriteria.getPayerName() );
        coveringWarrantParamBean.setIssuingDate( warrantCriteria.getIssuingDate() );
        // Min and max tax amounts pass through unchanged; nothing here checks that the minimum is
        // not above the maximum.
        coveringWarrantParamBean.setMaxTaxAmount( warrantCriteria.getMaxTaxAmount() );
        coveringWarrantParamBean.setMinTaxAmount( warrantCriteria.getMinTaxAmount() );
        coveringWarrantParamBean.setTaxBillNo( warrantCriteria.getTaxBillNo() );
        coveringWarrantParamBean.setPickLoadCode( warrantCriteria.getPickLoadCode() );
        coveringWarrantParamBean.setAuditStatus( warrantCriteria.getAuditStatus() );
        coveringWarrantParamBean.setChargeUpStatus( warrantCriteria.getChargeUpStatus() );

        return coveringWarrantParamBean;
    }

    /**
     * Combines a warrant row and its item rows into one list entry. Null is returned only when
     * both arguments are null. A null entity with items gives a result holding only the items. A
     * null item list leaves the item field unset, while an empty list gives an empty one.
     */
    @Override
    public MsListCoveringWarrantMain toWarrantResult(PimInvoiceCoveringWarrantEntity entity, List<PimInvoiceCoveringWarrantItemEntity> itemEntities) {
        if ( entity == null && itemEntities == null ) {
            return null;
        }

        MsListCoveringWarrantMain msListCoveringWarrantMain = new MsListCoveringWarrantMain();

        if ( entity != null ) {
            msListCoveringWarrantMain.setId( entity.getId() );
            msListCoveringWarrantMain.setGroupId( entity.getGroupId() );
            msListCoveringWarrantMain.setCompanyId( entity.getCompanyId() );
            msListCoveringWarrantMain.setOrgId( entity.getOrgId() );
            msListCoveringWarrantMain.setTaxBillNo( entity.getTaxBillNo() );
            msListCoveringWarrantMain.setCustomName( entity.getCustomName() );
            msListCoveringWarrantMain.setPayerName( entity.getPayerName() );
            msListCoveringWarrantMain.setIssuingDate( entity.getIssuingDate() );
            // Amounts travel as text in the result. BigDecimal.toString keeps the scale, so 12.50
            // becomes "12.50", but it uses exponent form for values whose scale is negative, such
            // as 1E+3.
            if ( entity.getTaxAmount() != null ) {
                msListCoveringWarrantMain.setTaxAmount( entity.getTaxAmount().toString() );
            }
            msListCoveringWarrantMain.setElectronicPayPeriod( entity.getElectronicPayPeriod() );
            // The stored declaration form number is text, while the result holds a long.
            // Long.parseLong throws NumberFormatException for anything that is not a plain decimal
            // integer, such as "12A". That exception reaches the caller, so the whole entry fails,
            // not just this field.
            if ( entity.getDeclarationFormNo() != null ) {
                msListCoveringWarrantMain.setDeclarationFormNo( Long.parseLong( entity.getDeclarationFormNo() ) );
            }
            msListCoveringWarrantMain.setChargeUpStatus( entity.getChargeUpStatus() );
            msListCoveringWarrantMain.setChargeUpNo( entity.getChargeUpNo() );
            msListCoveringWarrantMain.setContractNo( entity.getContractNo() );
            msListCoveringWarrantMain.setAuditStatus( entity.getAuditStatus() );
            msListCoveringWarrantMain.setIncomeSystem( entity.getIncomeSystem() );
            msListCoveringWarrantMain.setPayeeAuthority( entity.getPayeeAuthority() );
            // Here the payee subject is copied as a single value, whereas the criteria carry a
            // list of subjects to match.
            msListCoveringWarrantMain.setPayeeSubject( entity.getPayeeSubject() );
            msListCoveringWarrantMain.setPayeeBudgetLevel( entity.getPayeeBudgetLevel() );
            msListCoveringWarrantMain.setPayeeTreasury( entity.getPayeeTreasury() );
            msListCoveringWarrantMain.setPayerAccount( entity.getPayerAccount() );
            msListCoveringWarrantMain.setPayerBank( entity.getPayerBank() );
            if ( entity.getTotalAmount() != null ) {
                msListCoveringWarrantMain.setTotalAmount( entity.getTotalAmount().toString() );
            }
            msListCoveringWarrantMain.setApplicationCode( entity.getApplicationCode() );
            msListCoveringWarrantMain.setOperationName( entity.getOperationName() );
            msListCoveringWarrantMain.setPickLoadCode( entity.getPickLoadCode() );
            msListCoveringWarrantMain.setTaxType( entity.getTaxType() );
            msListCoveringWarrantMain.setOriginator( entity.getOriginator() );
            msListCoveringWarrantMain.setImportCode( entity.getImportCode() );
            msListCoveringWarrantMain.setPayerCode( entity.getPayerCode() );
            msListCoveringWarrantMain.setTradeMode( entity.getTradeMode() );
            msListCoveringWarrantMain.setTransportNo( entity.getTransportNo() );
            msListCoveringWarrantMain.setAuditRemark( entity.getAuditRemark() );
            msListCoveringWarrantMain.setAmountCapital( entity.getAmountCapital() );
            msListCoveringWarrantMain.setRemark( entity.getRemark() );
        }
        // Items go through the protected list converter, which keeps their order and count. A null
        // element becomes a null entry.
        if ( itemEntities != null ) {
            msListCoveringWarrantMain.setInvoiceCoveringWarrantItems( pimInvoiceCoveringWarrantItemEntityListToMsInvoiceCoveringWarrantItemsList( itemEntities ) );
        }

        return msListCoveringWarrantMain;
    }

    /**
     * Page-request form of the warrant parameter mapping. It maps the same filter fields as the
     * criteria overload plus the selected ids, and copies each list only when it is present.
     */
    @Override
    public CoveringWarrantParamBean toWarrantParam(MsCustomsPageRequest request) {
        if ( request == null ) {
            return null;
        }

        CoveringWarrantParamBean coveringWarrantParamBean = new CoveringWarrantParamBean();

        // Ids are copied into a new list so the bean does not share the request's list. Null ids
        // leave the bean's ids unset.
        List<Long> list = request.getIds();
        if ( list != null ) {
            coveringWarrantParamBean.setIds( new ArrayList<Long>( list ) );
        }
        List<String> list1 = request.getPayeeSubject();
        if ( list1 != null ) {
            coveringWarrantParamBean.setPayeeSubject( new ArrayList<String>( list1 ) );
        }
        coveringWarrantParamBean.setContractNo( request.getContractNo() );
        coveringWarrantParamBean.setCustomName( request.getCustomName() );
        coveringWarrantParamBean.setPayerName( request.getPayerName() );
        coveringWarrantParamBean.setIssuingDate( request.getIssuingDate() );
        coveringWarrantParamBean.setMaxTaxAmount( request.getMaxTaxAmount() );
        coveringWarrantParamBean.setMinTaxAmount( request.getMinTaxAmount() );
        coveringWarrantParamBean.setTaxBillNo( request.getTaxBillNo() );
        coveringWarrantParamBean.setPickLoadCode( request.getPickLoadCode() );
        coveringWarrantParamBean.setAuditStatus( request.getAuditStatus() );
        coveringWarrantParamBean.setChargeUpStatus( request.getChargeUpStatus() );

        return coveringWarrantParamBean;
    }

    /**
     * Maps customs declaration criteria onto search parameters field for field, and returns null
     * for null criteria. Date and amount bounds are passed on exactly as given.
     */
    @Override
    public CustomsParamBean toCustomsParam(MsCustomsCriteria customsCriteria) {
        if ( customsCriteria == null ) {
            return null;
        }

        CustomsParamBean customsParamBean = new CustomsParamBean();

        customsParamBean.setContractNo( customsCriteria.getContractNo() );
        customsParamBean.setCustomsCode( customsCriteria.getCustomsCode() );
        customsParamBean.setMinDeclareDate( customsCriteria.getMinDeclareDate() );
        customsParamBean.setMaxDeclareDate( customsCriteria.getMaxDeclareDate() );
        customsParamBean.setMinTotalAmount( customsCriteria.getMinTotalAmount() );
        customsParamBean.setMaxTotalAmount( customsCriteria.getMaxTotalAmount() );
        customsParamBean.setDeliveryNo( customsCriteria.getDeliveryNo() );
        customsParamBean.setExportPort( customsCriteria.getExportPort() );
        customsParamBean.setSendName( customsCriteria.getSendName() );

        return customsParamBean;
    }

    /**
     * Combines a declaration row and its goods lines into one list entry. The null rules match
     * toWarrantResult: null only when both inputs are null, and an entity-less result when only
     * items are given.
     */
    @Override
    public MsListCustomsMain toCustomsResult(PimInvoiceCustomsEntity entity, List<PimInvoiceCustomsItemEntity> itemEntities) {
        if ( entity == null && itemEntities == null ) {
            return null;
        }

        MsListCustomsMain msListCustomsMain = new MsListCustomsMain();

        if ( entity != null ) {
            msListCustomsMain.setId( entity.getId() );
            msListCustomsMain.setGroupId( entity.getGroupId() );
            msListCustomsMain.setCompanyId( entity.getCompanyId() );
            msListCustomsMain.setOrgId( entity.getOrgId() );
            msListCustomsMain.setCustomsCode( entity.getCustomsCode() );
            msListCustomsMain.setDeclareDate( entity.getDeclareDate() );
            msListCustomsMain.setConsignName( entity.getConsignName() );
            msListCustomsMain.setSendName( entity.getSendName() );
            msListCustomsMain.setExportPort( entity.getExportPort() );
            // Case amount is copied directly. Total, weights and the three cost amounts below are
            // rendered as text only when present; otherwise the result field stays null.
            msListCustomsMain.setCaseAmount( entity.getCaseAmount() );
            if ( entity.getTotalAmount() != null ) {
                msListCustomsMain.setTotalAmount( entity.getTotalAmount().toString() );
            }
            msListCustomsMain.setDeliveryNo( entity.getDeliveryNo() );
            msListCustomsMain.setContractNo( entity.getContractNo() );
            msListCustomsMain.setPreEntryNo( entity.getPreEntryNo() );
            msListCustomsMain.setExportDate( entity.getExportDate() );
            msListCustomsMain.setRecordNo( entity.getRecordNo() );
            msListCustomsMain.setTransportType( entity.getTransportType() );
            msListCustomsMain.setTransportName( entity.getTransportName() );
            msListCustomsMain.setProductUnit( entity.getProductUnit() );
            msListCustomsMain.setSupervisionMethod( entity.getSupervisionMethod() );
            msListCustomsMain.setNatureExemption( entity.getNatureExemption() );
            msListCustomsMain.setLicenseKey( entity.getLicenseKey() );
            msListCustomsMain.setTradeCountry( entity.getTradeCountry() );
            msListCustomsMain.setDestinationCountry( entity.getDestinationCountry() );
            msListCustomsMain.setDestinationPort( entity.getDestinationPort() );
            msListCustomsMain.setStartPort( entity.getStartPort() );
            msListCustomsMain.setPackageType( entity.getPackageType() );
            if ( entity.getRoughWeight() != null ) {
                msListCustomsMain.setRoughWeight( entity.getRoughWeight().toString() );
            }
            if ( entity.getNetWeight() != null ) {
                msListCustomsMain.setNetWeight( entity.getNetWeight().toString() );
            }
            msListCustomsMain.setDealType( entity.getDealType() );
            if ( entity.getCarriageAmount() != null ) {
                msListCustomsMain.setCarriageAmount( entity.getCarriageAmount().toString() );
            }
            if ( entity.getPremiumAmount() != null ) {
                msListCustomsMain.setPremiumAmount( entity.getPremiumAmount().toString() );
            }
            if ( entity.getIncidentalsAmount() != null ) {
                msListCustomsMain.setIncidentalsAmount( entity.getIncidentalsAmount().toString() );
            }
            msListCustomsMain.setAttachedDocuments( entity.getAttachedDocuments() );
            msListCustomsMain.setTagLabelNoRemark( entity.getTagLabelNoRemark() );
            msListCustomsMain.setDeclareName( entity.getDeclareName() );
            msListCustomsMain.setDomesticSource( entity.getDomesticSource() );
            msListCustomsMain.setStartCountry( entity.getStartCountry() );
        }
        // Goods lines go through the list converter, one result item per stored line, in the same
        // order.
        if ( itemEntities != null ) {
            msListCustomsMain.setInvoiceCustomsItems( pimInvoiceCustomsItemEntityListToMsInvoiceCustomsItemsList( itemEntities ) );
        }

        return msListCustomsMain;
    }

    /**
     * Page-request form of the customs parameter mapping. Ids are copied into a new list when
     * present; there is no payee subject here, unlike the warrant overload.
     */
    @Override
    public CustomsParamBean toCustomsParam(MsCustomsPageRequest request) {
        if ( request == null ) {
            return null;
        }

        CustomsParamBean customsParamBean = new CustomsParamBean();

        List<Long> list = request.getIds();
        if ( list != null ) {
            customsParamBean.setIds( new ArrayList<Long>( list ) );
        }
        customsParamBean.setContractNo( request.getContractNo() );
        customsParamBean.setCustomsCode( request.getCustomsCode() );
        customsParamBean.setMinDeclareDate( request.getMinDeclareDate() );
        customsParamBean.setMaxDeclareDate( request.getMaxDeclareDate() );
        customsParamBean.setMinTotalAmount( request.getMinTotalAmount() );
        customsParamBean.setMaxTotalAmount( request.getMaxTotalAmount() );
        customsParamBean.setDeliveryNo( request.getDeliveryNo() );
        customsParamBean.setExportPort( request.getExportPort() );
        customsParamBean.setSendName( request.getSendName() );

        return customsParamBean;
    }

    /**
     * Builds a storage row for one export declaration record from the export-bill response. The
     * caller supplies the row id, platform number and request date. Null is returned only when all
     * four arguments are null. A null record with an id therefore still produces a row holding
     * just the id, platform number, request date and creation time.
     */
    @Override
    public PimInvoiceCustomsEntity toCustomsEntity(GetExportBillResponse.Result.Ckgd obj, Long id, String platFormNo, String requestDate) {
        if ( obj == null && id == null && platFormNo == null && requestDate == null ) {
            return null;
        }

        PimInvoiceCustomsEntity pimInvoiceCustomsEntity = new PimInvoiceCustomsEntity();

        // Field names differ between the response and the row, so each pairing is written out. A
        // renamed getter or setter on either side needs its line updated here.
        if ( obj != null ) {
            pimInvoiceCustomsEntity.setApprovalNo( obj.getApprovalNum() );
            pimInvoiceCustomsEntity.setSendName( obj.getShipmentsOrgName() );
            pimInvoiceCustomsEntity.setContractNo( obj.getContractNumber() );
            pimInvoiceCustomsEntity.setDeliveryNo( obj.getDeliveryNum() );
            pimInvoiceCustomsEntity.setTagLabelNoRemark( obj.getTagLableNumRemark() );
            pimInvoiceCustomsEntity.setOperationName( obj.getOperationOrgName() );
            pimInvoiceCustomsEntity.setProductUnit( obj.getProductionSales() );
            pimInvoiceCustomsEntity.setDeclareName( obj.getDeclareOrgName() );
            pimInvoiceCustomsEntity.setDealType( obj.getTermsDelivery() );
            pimInvoiceCustomsEntity.setRecordNo( obj.getRecordsNum() );
            // The response's export port fills both the start port here and the export port
            // further down.
            pimInvoiceCustomsEntity.setStartPort( obj.getExportPort() );
            pimInvoiceCustomsEntity.setConsignName( obj.getConsigneeConsigner() );
            pimInvoiceCustomsEntity.setCaseAmount( obj.getCaseNum() );
            pimInvoiceCustomsEntity.setPreEntryNo( obj.getYlDeclarationCode() );
            pimInvoiceCustomsEntity.setTradeCountry( obj.getCountryTrade() );
            pimInvoiceCustomsEntity.setDeclareDate( obj.getDeclareDate() );
            pimInvoiceCustomsEntity.setTransportType( obj.getTransportType() );
            pimInvoiceCustomsEntity.setTransportName( obj.getTransportName() );
            pimInvoiceCustomsEntity.setSupervisionMethod( obj.getSupervisionMethod() );
            pimInvoiceCustomsEntity.setNatureExemption( obj.getNatureExemption() );
            pimInvoiceCustomsEntity.setLicenseKey( obj.getLicenseKey() );
            // Carriage, premium and incidentals are stored as received, without the BigDecimal
            // conversion applied to the weights.
            pimInvoiceCustomsEntity.setCarriage( obj.getCarriage() );
            pimInvoiceCustomsEntity.setPremium( obj.getPremium() );
            pimInvoiceCustomsEntity.setIncidentals( obj.getIncidentals() );
            pimInvoiceCustomsEntity.setPackageType( obj.getPackageType() );
            // Weights are converted to BigDecimal only when present. A value BigDecimal cannot
            // represent raises NumberFormatException, which aborts the whole mapping.
            if ( obj.getRoughWeight() != null ) {
                pimInvoiceCustomsEntity.setRoughWeight( new BigDecimal( obj.getRoughWeight() ) );
            }
            if ( obj.getNetWeight() != null ) {
                pimInvoiceCustomsEntity.setNetWeight( new BigDecimal( obj.getNetWeight() ) );
            }
            pimInvoiceCustomsEntity.setContainerCode( obj.getContainerCode() );
            pimInvoiceCustomsEntity.setAttachedDocuments( obj.getAttachedDocuments() );
            pimInvoiceCustomsEntity.setTradeMode( obj.getTradeMode() );
            pimInvoiceCustomsEntity.setCustomsCode( obj.getCustomsCode() );
            pimInvoiceCustomsEntity.setImportPort( obj.getImportPort() );
            pimInvoiceCustomsEntity.setExportPort( obj.getExportPort() );
            pimInvoiceCustomsEntity.setExportDate( obj.getExportDate() );
            pimInvoiceCustomsEntity.setDestinationCountry( obj.getDestinationCountry() );
            pimInvoiceCustomsEntity.setDestinationPort( obj.getDestinationPort() );
            pimInvoiceCustomsEntity.setSettlementMode( obj.getSettlementMode() );
            pimInvoiceCustomsEntity.setManufacturer( obj.getManufacturer() );
        }
        // Id, platform number and request date are set only when non-null; a null id leaves the
        // row's id unset.
        if ( id != null ) {
            pimInvoiceCustomsEntity.setId( id );
        }
        if ( platFormNo != null ) {
            pimInvoiceCustomsEntity.setPlatFormNo( platFormNo );
        }
        if ( requestDate != null ) {
            pimInvoiceCustomsEntity.setRequestDate( requestDate );
        }
        // Creation time is the current clock at each call, so mapping the same record twice gives
        // rows with different timestamps.
        pimInvoiceCustomsEntity.setCreateTime( new Date() );

        return pimInvoiceCustomsEntity;
    }

    /**
     * Builds one goods line of an export declaration, tied to its parent through customsId, and
     * derives the line total. Null is returned only when all three arguments are null.
     */
    @Override
    public PimInvoiceCustomsItemEntity toCustomsItemEntity(GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp itemObj, Long id, Long customsId) {
        if ( itemObj == null && id == null && customsId == null ) {
            return null;
        }

        PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity = new PimInvoiceCustomsItemEntity();

        if ( itemObj != null ) {
            // Unit price and quantity become BigDecimal when present. They feed the total computed
            // after the id fields.
            if ( itemObj.getUnitMoney() != null ) {
                pimInvoiceCustomsItemEntity.setUnitPrice( new BigDecimal( itemObj.getUnitMoney() ) );
            }
            pimInvoiceCustomsItemEntity.setItemSpec( itemObj.getStandards() );
            pimInvoiceCustomsItemEntity.setShallBe( itemObj.getAhallBe() );
            if ( itemObj.getNum() != null ) {
                pimInvoiceCustomsItemEntity.setQuantity( new BigDecimal( itemObj.getNum() ) );
            }
            pimInvoiceCustomsItemEntity.setDestination( itemObj.getDestination() );
            pimInvoiceCustomsItemEntity.setQuantityUnit( itemObj.getUnit() );
            pimInvoiceCustomsItemEntity.setItemNo( itemObj.getItemNum() );
            pimInvoiceCustomsItemEntity.setCargoName( itemObj.getProductName() );
            pimInvoiceCustomsItemEntity.setCargoNo( itemObj.getProductNum() );
            pimInvoiceCustomsItemEntity.setCurrency( itemObj.getCurrencySystem() );
        }
        if ( id != null ) {
            pimInvoiceCustomsItemEntity.setId( id );
        }
        if ( customsId != null ) {
            pimInvoiceCustomsItemEntity.setCustomsId( customsId );
        }
        // The total is quantity times unit price, computed from the values just set, and left null
        // if either is missing. BigDecimal.multiply adds the scales and applies no rounding:
        // quantity 3 and unit price 2.50 give 7.50. This step must stay after the itemObj block,
        // because it reads the fields that block fills.
        if ( pimInvoiceCustomsItemEntity.getQuantity() != null && pimInvoiceCustomsItemEntity.getUnitPrice() != null ) {
            pimInvoiceCustomsItemEntity.setTotalAmount( pimInvoiceCustomsItemEntity.getQuantity().multiply( pimInvoiceCustomsItemEntity.getUnitPrice() ) );
        }
        pimInvoiceCustomsItemEntity.setCreateTime( new Date() );

        return pimInvoiceCustomsItemEntity;
    }

    /**
     * Builds a storage row for one tax payment warrant from the customs-payment response, with id,
     * platform number and request date from the caller. As with declarations, null comes back only
     * when every argument is null, and the creation time is the moment of mapping.
     */
    @Override
    public PimInvoiceCoveringWarrantEntity toWarrantEntity(GetCustomsPaymentResponse.Result.Zyjks obj, Long id, String platFormNo, String requestDate) {
        if ( obj == null && id == null && platFormNo == null && requestDate == null ) {
            return null;
        }

        PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();

        if ( obj != null ) {
            pimInvoiceCoveringWarrantEntity.setPayerBank( obj.getPayOrgBank() );
            pimInvoiceCoveringWarrantEntity.setPayeeAuthority( obj.getRevenueAuthority() );
            pimInvoiceCoveringWarrantEntity.setContractNo( obj.getContractNum() );
            pimInvoiceCoveringWarrantEntity.setPayeeBudgetLevel( obj.getBudgetaryLevels() );
            pimInvoiceCoveringWarrantEntity.setAmountCapital( obj.getAmountRmb() );
            pimInvoiceCoveringWarrantEntity.setTaxBillNo( obj.getChargeNum() );
            pimInvoiceCoveringWarrantEntity.setOperationName( obj.getOperationOrgName() );
            pimInvoiceCoveringWarrantEntity.setPayeeSubject( obj.getSubject() );
            pimInvoiceCoveringWarrantEntity.setOriginator( obj.getDutyOperator() );
            pimInvoiceCoveringWarrantEntity.setTransportNo( obj.getTrafName() );
            pimInvoiceCoveringWarrantEntity.setPayerAccount( obj.getPayOrgAccount() );
            // Total becomes BigDecimal only when present; toWarrantResult later renders this value
            // as text.
            if ( obj.getTotal() != null ) {
                pimInvoiceCoveringWarrantEntity.setTotalAmount( new BigDecimal( obj.getTotal() ) );
            }
            pimInvoiceCoveringWarrantEntity.setOwnerName( obj.getOwnerOrgName() );
            pimInvoiceCoveringWarrantEntity.setPayerCode( obj.getPayOrgCode() );
            // The declaration form number is stored as received. toWarrantResult later parses it
            // with Long.parseLong, so a value that is not a decimal integer is accepted here but
            // fails when the row is turned into a result.
            pimInvoiceCoveringWarrantEntity.setDeclarationFormNo( obj.getBgdbh() );
            pimInvoiceCoveringWarrantEntity.setImportCode( obj.getIeport() );
            pimInvoiceCoveringWarrantEntity.setPayerName( obj.getPayOrgName() );
            pimInvoiceCoveringWarrantEntity.setTaxNo( obj.getTaxyregNo() );
            pimInvoiceCoveringWarrantEntity.setApplicationCode( obj.getApplicantOrgCode() );
            pimInvoiceCoveringWarrantEntity.setIncomeSystem( obj.getIncomeSystem() );
            pimInvoiceCoveringWarrantEntity.setIssuingDate( obj.getIssuingDate() );
            pimInvoiceCoveringWarrantEntity.setPayeeTreasury( obj.getPayeeTreasury() );
            pimInvoiceCoveringWarrantEntity.setElectronicPayPeriod( obj.getElectronicPayPeriod() );
            pimInvoiceCoveringWarrantEntity.setPickLoadCode( obj.getPickLoadCode() );
            pimInvoiceCoveringWarrantEntity.setTaxType( obj.getTaxType() );
            pimInvoiceCoveringWarrantEntity.setCustomName( obj.getCustomName() );
            pimInvoiceCoveringWarrantEntity.setTradeMode( obj.getTradeMode() );
            pimInvoiceCoveringWarrantEntity.setRemark( obj.getRemark() );
        }
        if ( id != null ) {
            pimInvoiceCoveringWarrantEntity.setId( id );
        }
        if ( platFormNo != null ) {
            pimInvoiceCoveringWarrantEntity.setPlatFormNo( platFormNo );
        }
        if ( requestDate != null ) {
            pimInvoiceCoveringWarrantEntity.setRequestDate( requestDate );
        }
        pimInvoiceCoveringWarrantEntity.setCreateTime( new Date() );

        return pimInvoiceCoveringWarrantEntity;
    }

    /**
     * Builds one goods line of a payment warrant, linked to its parent through coveringId. It
     * converts the dutiable value and tax amount to BigDecimal and stores the rate scaled to a
     * percentage.
     */
    @Override
    public PimInvoiceCoveringWarrantItemEntity toWarrantItemEntity(GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp itemObj, Long id, Long coveringId) {
        if ( itemObj == null && id == null && coveringId == null ) {
            return null;
        }

        PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity = new PimInvoiceCoveringWarrantItemEntity();

        if ( itemObj != null ) {
            pimInvoiceCoveringWarrantItemEntity.setCargoName( itemObj.getGoodsName() );
            // Dutiable value and tax amount are converted only when present. Goods quantity,
            // exchange rate and the remaining fields are copied unchanged.
            if ( itemObj.getTaxMoney() != null ) {
                pimInvoiceCoveringWarrantItemEntity.setDutiableValue( new BigDecimal( itemObj.getTaxMoney() ) );
            }
            pimInvoiceCoveringWarrantItemEntity.setGoodsQuantity( itemObj.getGoodsQty() );
            if ( itemObj.getTaxPayMoney() != null ) {
                pimInvoiceCoveringWarrantItemEntity.setTaxAmount( new BigDecimal( itemObj.getTaxPayMoney() ) );
            }
            pimInvoiceCoveringWarrantItemEntity.setTaxNo( itemObj.getTaxNum() );
            pimInvoiceCoveringWarrantItemEntity.setCurrency( itemObj.getCurrency() );
            pimInvoiceCoveringWarrantItemEntity.setExchangeRate( itemObj.getExchangeRate() );
            pimInvoiceCoveringWarrantItemEntity.setGoodsNo( itemObj.getGoodsNo() );
            pimInvoiceCoveringWarrantItemEntity.setGoodsUnit( itemObj.getGoodsUnit() );
        }
        if ( id != null ) {
            pimInvoiceCoveringWarrantItemEntity.setId( id );
        }
        if ( coveringId != null ) {
            pimInvoiceCoveringWarrantItemEntity.setCoveringId( coveringId );
        }
        // Tax rate is stored as a percentage. A null or empty rate gives null; otherwise the rate
        // is parsed as a double and multiplied by 100, so "0.5" becomes 50. The product passes
        // through a double, and BigDecimal(double) keeps its full binary expansion, so a rate
        // without an exact double form can yield a long digit tail. Text that is not a number
        // throws NumberFormatException.
        pimInvoiceCoveringWarrantItemEntity.setTaxRate( StringUtils.isEmpty( itemObj.getRate() )? null : new BigDecimal( Double.valueOf(itemObj.getRate()) * 100 ) );
        // Creation time is the current clock, set last, after every other field.
        pimInvoiceCoveringWarrantItemEntity.setCreateTime( new Date() );

        return pimInvoiceCoveringWarrantItemEntity;
    }

    /**
     * Turns a stored warrant item into its result form; null in gives null out. Each BigDecimal is
     * rendered with toString only when present. The tax rate shown is the percentage stored by
     * toWarrantItemEntity, for example "50" for a rate of 0.5.
     */
    protected MsInvoiceCoveringWarrantItems pimInvoiceCoveringWarrantItemEntityToMsInvoiceCoveringWarrantItems(PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity) {
        if ( pimInvoiceCoveringWarrantItemEntity == null ) {
            return null;
        }

        MsInvoiceCoveringWarrantItems msInvoiceCoveringWarrantItems = new MsInvoiceCoveringWarrantItems();

        msInvoiceCoveringWarrantItems.setId( pimInvoiceCoveringWarrantItemEntity.getId() );
        msInvoiceCoveringWarrantItems.setTaxNo( pimInvoiceCoveringWarrantItemEntity.getTaxNo() );
        msInvoiceCoveringWarrantItems.setCargoName( pimInvoiceCoveringWarrantItemEntity.getCargoName() );
        msInvoiceCoveringWarrantItems.setCurrency( pimInvoiceCoveringWarrantItemEntity.getCurrency() );
        msInvoiceCoveringWarrantItems.setExchangeRate( pimInvoiceCoveringWarrantItemEntity.getExchangeRate() );
        msInvoiceCoveringWarrantItems.setGoodsNo( pimInvoiceCoveringWarrantItemEntity.getGoodsNo() );
        msInvoiceCoveringWarrantItems.setGoodsQuantity( pimInvoiceCoveringWarrantItemEntity.getGoodsQuantity() );
        msInvoiceCoveringWarrantItems.setGoodsUnit( pimInvoiceCoveringWarrantItemEntity.getGoodsUnit() );
        if ( pimInvoiceCoveringWarrantItemEntity.getDutiableValue() != null ) {
            msInvoiceCoveringWarrantItems.setDutiableValue( pimInvoiceCoveringWarrantItemEntity.getDutiableValue().toString() );
        }
        if ( pimInvoiceCoveringWarrantItemEntity.getTaxRate() != null ) {
            msInvoiceCoveringWarrantItems.setTaxRate( pimInvoiceCoveringWarrantItemEntity.getTaxRate().toString() );
        }
        if ( pimInvoiceCoveringWarrantItemEntity.getTaxAmount() != null ) {
            msInvoiceCoveringWarrantItems.setTaxAmount( pimInvoiceCoveringWarrantItemEntity.getTaxAmount().toString() );
        }

        return msInvoiceCoveringWarrantItems;
    }

    /**
     * Maps a list element by element, keeping order. The output is presized to the input's size; a
     * null list gives null and an empty list gives an empty list.
     */
    protected List<MsInvoiceCoveringWarrantItems> pimInvoiceCoveringWarrantItemEntityListToMsInvoiceCoveringWarrantItemsList(List<PimInvoiceCoveringWarrantItemEntity> list) {
        if ( list == null ) {
            return null;
        }

        List<MsInvoiceCoveringWarrantItems> list1 = new ArrayList<MsInvoiceCoveringWarrantItems>( list.size() );
        for ( PimInvoiceCoveringWarrantItemEntity pimInvoiceCoveringWarrantItemEntity : list ) {
            list1.add( pimInvoiceCoveringWarrantItemEntityToMsInvoiceCoveringWarrantItems( pimInvoiceCoveringWarrantItemEntity ) );
        }

        return list1;
    }

    /**
     * Turns a stored declaration goods line into result form; null in gives null out. Quantity,
     * unit price and total become text only when present. The total shown is the product stored
     * when the row was built, such as "7.50".
     */
    protected MsInvoiceCustomsItems pimInvoiceCustomsItemEntityToMsInvoiceCustomsItems(PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity) {
        if ( pimInvoiceCustomsItemEntity == null ) {
            return null;
        }

        MsInvoiceCustomsItems msInvoiceCustomsItems = new MsInvoiceCustomsItems();

        msInvoiceCustomsItems.setItemNo( pimInvoiceCustomsItemEntity.getItemNo() );
        msInvoiceCustomsItems.setCargoNo( pimInvoiceCustomsItemEntity.getCargoNo() );
        msInvoiceCustomsItems.setCargoName( pimInvoiceCustomsItemEntity.getCargoName() );
        msInvoiceCustomsItems.setItemSpec( pimInvoiceCustomsItemEntity.getItemSpec() );
        if ( pimInvoiceCustomsItemEntity.getQuantity() != null ) {
            msInvoiceCustomsItems.setQuantity( pimInvoiceCustomsItemEntity.getQuantity().toString() );
        }
        msInvoiceCustomsItems.setQuantityUnit( pimInvoiceCustomsItemEntity.getQuantityUnit() );
        if ( pimInvoiceCustomsItemEntity.getUnitPrice() != null ) {
            msInvoiceCustomsItems.setUnitPrice( pimInvoiceCustomsItemEntity.getUnitPrice().toString() );
        }
        if ( pimInvoiceCustomsItemEntity.getTotalAmount() != null ) {
            msInvoiceCustomsItems.setTotalAmount( pimInvoiceCustomsItemEntity.getTotalAmount().toString() );
        }
        msInvoiceCustomsItems.setCurrency( pimInvoiceCustomsItemEntity.getCurrency() );
        msInvoiceCustomsItems.setShallBe( pimInvoiceCustomsItemEntity.getShallBe() );

        return msInvoiceCustomsItems;
    }

    /**
     * Same element-by-element mapping for declaration goods lines. A null list gives null, an
     * empty list gives an empty list, and a null element gives a null entry.
     */
    protected List<MsInvoiceCustomsItems> pimInvoiceCustomsItemEntityListToMsInvoiceCustomsItemsList(List<PimInvoiceCustomsItemEntity> list) {
        if ( list == null ) {
            return null;
        }

        List<MsInvoiceCustomsItems> list1 = new ArrayList<MsInvoiceCustomsItems>( list.size() );
        for ( PimInvoiceCustomsItemEntity pimInvoiceCustomsItemEntity : list ) {
            list1.add( pimInvoiceCustomsItemEntityToMsInvoiceCustomsItems( pimInvoiceCustomsItemEntity ) );
        }

        return list1;
    }
}

/*
 * Declares MapStruct conversions for customs declaration and customs payment data. componentModel
 * spring makes the generated implementation a Spring bean, and the imports let the Java
 * expressions below name Date and StringUtils unqualified. Criteria and page requests become
 * parameter beans, stored entities plus their child items become list results, and objects from
 * the export bill and customs payment responses become entities and item entities. Entity
 * conversions take an id, a parent id for items, and code and remark values for main records
 * alongside the response object, and stamp createTime with the current time.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.GetCustomsPaymentResponse;
import com.calnelor.phoenix.pim.bean.GetExportBillResponse;
import com.calnelor.phoenix.pim.client.model.MsCoveringWarrantCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantMain;
import com.calnelor.phoenix.pim.client.model.MsListCustomsMain;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", imports = {Date.class, StringUtils.class})
public interface CustomsMapper {

    // The generated code leaves ids unset; the other same-named properties of the criteria are
    // copied.
    @Mapping(target = "ids", ignore = true)
    CoveringWarrantParamBean toWarrantParam(MsCoveringWarrantCriteria criteria);

    // Returns null only when both arguments are null; otherwise builds one result per entity in
    // the order given, attaching the item list that itemMap holds under the entity's id.
    default List<MsListCoveringWarrantMain> toWarrantResultList(List<PimInvoiceCoveringWarrantEntity> entities, Map<Long, List<PimInvoiceCoveringWarrantItemEntity>> itemMap) {
        if (entities == null && itemMap == null) {
            return null;
        }
        List<MsListCoveringWarrantMain> list = new ArrayList<>(entities.size());
        for (PimInvoiceCoveringWarrantEntity entity : entities) {
            list.add(toWarrantResult(entity, itemMap.get(entity.getId())));
        }
        return list;
    }

    // The second parameter fills invoiceCoveringWarrantItems; other targets come from same-named
    // properties of the entity.
    @Mapping(target = "invoiceCoveringWarrantItems", source = "itemEntities")
    MsListCoveringWarrantMain toWarrantResult(PimInvoiceCoveringWarrantEntity entity, List<PimInvoiceCoveringWarrantItemEntity> itemEntities);

    // Overload for the page request; unlike the criteria version it ignores no target.
    CoveringWarrantParamBean toWarrantParam(MsCustomsPageRequest request);

    @Mapping(target = "ids", ignore = true)
    CustomsParamBean toCustomsParam(MsCustomsCriteria criteria);

    // Same shape as toWarrantResultList, for customs declarations: null only if both inputs are
    // null, else one result per entity with its items looked up by id.
    default List<MsListCustomsMain> toCustomsResultList(List<PimInvoiceCustomsEntity> entities, Map<Long, List<PimInvoiceCustomsItemEntity>> itemMap) {
        if (entities == null && itemMap == null) {
            return null;
        }
        List<MsListCustomsMain> list = new ArrayList<>(entities.size());
        for (PimInvoiceCustomsEntity entity : entities) {
            list.add(toCustomsResult(entity, itemMap.get(entity.getId())));
        }
        return list;
    }

    @Mapping(target = "invoiceCustomsItems", source = "itemEntities")
    MsListCustomsMain toCustomsResult(PimInvoiceCustomsEntity entity, List<PimInvoiceCustomsItemEntity> itemEntities);

    CustomsParamBean toCustomsParam(MsCustomsPageRequest request);


    // Renames the response's fields to entity properties where names differ; the id, code and
    // remark parameters fill the same-named targets, and createTime is the moment of mapping.
    @Mappings({
        @Mapping(target = "consignName", source = "obj.consigneeConsigner"),
        @Mapping(target = "sendName", source = "obj.shipmentsOrgName"),
        @Mapping(target = "caseAmount", source = "obj.caseNum"),
        @Mapping(target = "deliveryNo", source = "obj.deliveryNum"),
        @Mapping(target = "contractNo", source = "obj.contractNumber"),
        @Mapping(target = "preEntryNo", source = "obj.ylDeclarationCode"),
        @Mapping(target = "recordNo", source = "obj.recordsNum"),
        @Mapping(target = "productUnit", source = "obj.productionSales"),
        @Mapping(target = "tradeCountry", source = "obj.countryTrade"),
        @Mapping(target = "startPort", source = "obj.exportPort"),
        @Mapping(target = "dealType", source = "obj.termsDelivery"),
        @Mapping(target = "tagLabelNoRemark", source = "obj.tagLableNumRemark"),
        @Mapping(target = "declareName", source = "obj.declareOrgName"),
        @Mapping(target = "operationName", source = "obj.operationOrgName"),
        @Mapping(target = "approvalNo", source = "obj.approvalNum"),
        @Mapping(target = "createTime", expression = "java(new Date())")
    })
    PimInvoiceCustomsEntity toCustomsEntity(GetExportBillResponse.Result.Ckgd obj, Long id, String code, String remark);

    // Item fields come from itemObj, id and parentId from the parameters, and createTime is the
    // time of mapping. totalAmount is computed from the target itself, named
    // pimInvoiceCustomsItemEntity as the expression expects in the generated method: null when
    // quantity or unitPrice is null, otherwise their product, e.g. quantity 3 and unitPrice 2.50
    // give 7.50.
    @Mappings({
        @Mapping(target = "itemNo", source = "itemObj.itemNum"),
        @Mapping(target = "cargoNo", source = "itemObj.productNum"),
        @Mapping(target = "cargoName", source = "itemObj.productName"),
        @Mapping(target = "itemSpec", source = "itemObj.standards"),
        @Mapping(target = "quantity", source = "itemObj.num"),
        @Mapping(target = "quantityUnit", source = "itemObj.unit"),
        @Mapping(target = "unitPrice", source = "itemObj.unitMoney"),
        @Mapping(target = "currency", source = "itemObj.currencySystem"),
        @Mapping(target = "destination", source = "itemObj.destination"),
        @Mapping(target = "shallBe", source = "itemObj.ahallBe"),
        @Mapping(target = "createTime", expression = "java(new Date())"),
        @Mapping(target = "totalAmount", expression = "java(pimInvoiceCustomsItemEntity.getQuantity() == null || pimInvoiceCustomsItemEntity.getUnitPrice() == null ? null : pimInvoiceCustomsItemEntity.getQuantity().multiply(pimInvoiceCustomsItemEntity.getUnitPrice()))")
    })
    PimInvoiceCustomsItemEntity toCustomsItemEntity(GetExportBillResponse.Result.Ckgd.Detail.Ckgdsp itemObj, Long id, Long parentId);

    // Builds a payment entity from the response object, renaming fields whose names differ; the
    // id, code and remark parameters fill same-named targets, totalAmount comes from total, and
    // createTime is the time of mapping.
    @Mappings ({
        @Mapping(target = "taxBillNo", source = "obj.chargeNum"),
        @Mapping(target = "payerName", source = "obj.payOrgName"),
        @Mapping(target = "declarationFormNo", source = "obj.bgdbh"),
        @Mapping(target = "contractNo", source = "obj.contractNum"),
        @Mapping(target = "payeeAuthority", source = "obj.revenueAuthority"),
        @Mapping(target = "payeeSubject", source = "obj.subject"),
        @Mapping(target = "payeeBudgetLevel", source = "obj.budgetaryLevels"),
        @Mapping(target = "payerAccount", source = "obj.payOrgAccount"),
        @Mapping(target = "payerBank", source = "obj.payOrgBank"),
        @Mapping(target = "applicationCode", source = "obj.applicantOrgCode"),
        @Mapping(target = "operationName", source = "obj.operationOrgName"),
        @Mapping(target = "originator", source = "obj.dutyOperator"),
        @Mapping(target = "importCode", source = "obj.ieport"),
        @Mapping(target = "payerCode", source = "obj.payOrgCode"),
        @Mapping(target = "transportNo", source = "obj.trafName"),
        @Mapping(target = "amountCapital", source = "obj.amountRmb"),
        @Mapping(target = "ownerName", source = "obj.ownerOrgName"),
        @Mapping(target = "taxNo", source = "obj.taxyregNo"),
        @Mapping(target = "totalAmount", source = "obj.total"),
        @Mapping(target = "createTime", expression = "java(new Date())")
    })
    PimInvoiceCoveringWarrantEntity toWarrantEntity(GetCustomsPaymentResponse.Result.Zyjks obj, Long id, String code, String remark);

    // taxRate is null when rate is null or empty; otherwise rate is parsed as a double and
    // multiplied by 100, e.g. "0.5" becomes 50. new BigDecimal(double) keeps the double's exact
    // binary value, so some fractional rates gain long trailing digits, and a non-numeric rate
    // throws NumberFormatException.
    @Mappings ({
        @Mapping(target = "taxAmount", source = "itemObj.taxPayMoney"),
        @Mapping(target = "taxNo", source = "itemObj.taxNum"),
        @Mapping(target = "cargoName", source = "itemObj.goodsName"),
        @Mapping(target = "goodsQuantity", source = "itemObj.goodsQty"),
        @Mapping(target = "dutiableValue", source = "itemObj.taxMoney"),
        @Mapping(target = "taxRate", expression = "java(StringUtils.isEmpty(itemObj.getRate()) ? null : new BigDecimal(Double.valueOf(itemObj.getRate()) * 100))"),
        @Mapping(target = "createTime", expression = "java(new Date())")
    })
    PimInvoiceCoveringWarrantItemEntity toWarrantItemEntity(GetCustomsPaymentResponse.Result.Zyjks.Detail.Zyjkssp itemObj, Long id, Long parentId);
}

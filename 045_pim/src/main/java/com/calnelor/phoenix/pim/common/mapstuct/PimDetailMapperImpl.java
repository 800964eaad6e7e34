package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceExportBean;
import com.calnelor.phoenix.pim.client.model.MsParam;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Component;

@Component
public class PimDetailMapperImpl implements PimDetailMapper {

    @Override
    public List<MsPimInvoiceParamGroup> detailParamToInvoiceParam(List<MsParamGroup> paramGroups) {
        if ( paramGroups == null ) {
            return null;
        }

        List<MsPimInvoiceParamGroup> list = new ArrayList<MsPimInvoiceParamGroup>( paramGroups.size() );
        for ( MsParamGroup msParamGroup : paramGroups ) {
            list.add( msParamGroupToMsPimInvoiceParamGroup( msParamGroup ) );
        }

        return list;
    }

    @Override
    public List<PimDetailInvoiceBean> itemListAndInvoiceMapToBeanList(List<PimInvoiceItemEntity> itemList,
                                                                      Map<Long, PimInvoiceMainEntity> invoiceMap) {
        if ( itemList == null ) {
            return null;
        }

        List<PimDetailInvoiceBean> list = new ArrayList<PimDetailInvoiceBean>( itemList.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : itemList ) {
            list.add( itemToBean( pimInvoiceItemEntity, invoiceMap ) );
        }

        return list;
    }

    @Override
    public PimDetailInvoiceExportBean itemToBean(PimInvoiceItemEntity item, Map<Long, PimInvoiceMainEntity> invoiceMap) {
        if ( item == null ) {
            return null;
        }

        PimDetailInvoiceExportBean pimDetailInvoiceBean = new PimDetailInvoiceExportBean();

        pimDetailInvoiceBean.setItemId( item.getId() );
        pimDetailInvoiceBean.setInvoiceId( item.getInvoiceId() );
        pimDetailInvoiceBean.setCargoCode( item.getCargoCode() );
        pimDetailInvoiceBean.setCargoName( item.getCargoName() );
        pimDetailInvoiceBean.setItemSpec( item.getItemSpec() );
        pimDetailInvoiceBean.setQuantityUnit( item.getQuantityUnit() );
        pimDetailInvoiceBean.setQuantity( item.getQuantity() );
        pimDetailInvoiceBean.setUnitPrice( item.getUnitPrice() );
        pimDetailInvoiceBean.setAmountWithTax( item.getAmountWithTax() );
        pimDetailInvoiceBean.setAmountWithoutTax( item.getAmountWithoutTax() );
        pimDetailInvoiceBean.setTaxRate( item.getTaxRate() );
        pimDetailInvoiceBean.setTaxAmount( item.getTaxAmount() );
        pimDetailInvoiceBean.setGoodsTaxNo( item.getGoodsTaxNo() );

        PimInvoiceMainEntity invoice = invoiceMap == null ? null : invoiceMap.get( item.getInvoiceId() );
        if ( invoice != null ) {
            pimDetailInvoiceBean.setInvoiceCode( invoice.getInvoiceCode() );
            pimDetailInvoiceBean.setInvoiceNo( invoice.getInvoiceNo() );
            pimDetailInvoiceBean.setInvoiceType( invoice.getInvoiceType() );
            pimDetailInvoiceBean.setPaperDrewDate( invoice.getPaperDrewDate() );
            pimDetailInvoiceBean.setPurchaserName( invoice.getPurchaserName() );
            pimDetailInvoiceBean.setPurchaserTaxNo( invoice.getPurchaserTaxNo() );
            pimDetailInvoiceBean.setSellerName( invoice.getSellerName() );
            pimDetailInvoiceBean.setSellerTaxNo( invoice.getSellerTaxNo() );
            pimDetailInvoiceBean.setAuthStatus( invoice.getAuthStatus() );
            pimDetailInvoiceBean.setChargeUpStatus( invoice.getChargeUpStatus() );
        }

        return pimDetailInvoiceBean;
    }

    protected MsPimInvoiceParam msParamToMsPimInvoiceParam(MsParam msParam) {
        if ( msParam == null ) {
            return null;
        }

        MsPimInvoiceParam msPimInvoiceParam = new MsPimInvoiceParam();

        msPimInvoiceParam.setParamKey( msParam.getParamKey() );
        msPimInvoiceParam.setParamValue( msParam.getParamValue() );
        msPimInvoiceParam.setParamCondition( msParam.getParamCondition() );

        return msPimInvoiceParam;
    }

    protected MsPimInvoiceParamGroup msParamGroupToMsPimInvoiceParamGroup(MsParamGroup msParamGroup) {
        if ( msParamGroup == null ) {
            return null;
        }

        MsPimInvoiceParamGroup msPimInvoiceParamGroup = new MsPimInvoiceParamGroup();

        if ( msParamGroup.getParams() != null ) {
            List<MsPimInvoiceParam> list = new ArrayList<MsPimInvoiceParam>( msParamGroup.getParams().size() );
            for ( MsParam msParam : msParamGroup.getParams() ) {
                list.add( msParamToMsPimInvoiceParam( msParam ) );
            }
            msPimInvoiceParamGroup.setParams( list );
        }

        return msPimInvoiceParamGroup;
    }
}

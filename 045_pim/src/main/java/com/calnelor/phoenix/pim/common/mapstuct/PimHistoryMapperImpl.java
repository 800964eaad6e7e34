package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import java.util.Date;
import org.springframework.stereotype.Component;

@Component
public class PimHistoryMapperImpl implements PimHistoryMapper {

    @Override
    public PimInvoiceHistoryEntity invoiceMainEntityToHistoryEntity(PimInvoiceMainEntity invoiceEntity, Integer actionFrom,
                                                                    Integer actionType, Long opUserId, String opUserName,
                                                                    String opRemark) {
        if ( invoiceEntity == null && actionFrom == null && actionType == null && opUserId == null && opUserName == null
                && opRemark == null ) {
            return null;
        }

        PimInvoiceHistoryEntity pimInvoiceHistoryEntity = new PimInvoiceHistoryEntity();

        if ( invoiceEntity != null ) {
            pimInvoiceHistoryEntity.setInvoiceId( invoiceEntity.getId() );
            pimInvoiceHistoryEntity.setStatus( invoiceEntity.getStatus() );
        }
        pimInvoiceHistoryEntity.setActionFrom( actionFrom );
        pimInvoiceHistoryEntity.setActionType( actionType );
        pimInvoiceHistoryEntity.setOpUserId( opUserId );
        pimInvoiceHistoryEntity.setOpUserName( opUserName );
        pimInvoiceHistoryEntity.setOpRemark( opRemark );
        pimInvoiceHistoryEntity.setOpTime( new Date() );
        pimInvoiceHistoryEntity.setCreateTime( new Date() );
        pimInvoiceHistoryEntity.setUpdateTime( new Date() );

        return pimInvoiceHistoryEntity;
    }
}

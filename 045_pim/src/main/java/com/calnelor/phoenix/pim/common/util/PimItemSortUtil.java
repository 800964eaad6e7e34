package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

/**
 * 发票明细排序(货物名称、规格、金额、税额), 使两份明细可逐条对应
 */
public class PimItemSortUtil {

    private static final Comparator<PimInvoiceItemEntity> ORDER = Comparator
            .comparing(PimInvoiceItemEntity::getCargoName, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(PimInvoiceItemEntity::getItemSpec, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(PimInvoiceItemEntity::getAmountWithoutTax, Comparator.nullsFirst(Comparator.<BigDecimal>naturalOrder()))
            .thenComparing(PimInvoiceItemEntity::getTaxAmount, Comparator.nullsFirst(Comparator.<BigDecimal>naturalOrder()));

    public static void sortItemList(List<PimInvoiceItemEntity> itemList) {
        if (itemList != null) {
            itemList.sort(ORDER);
        }
    }
}

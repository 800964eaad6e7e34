/*
 * Sorts lists of bill invoices and bill list entries in place by several caller-chosen fields,
 * each with its own ascending or descending direction. Each sort method looks up the field's value
 * type through ZyPageOrderEnum for a fixed page key. It then builds a comparator whose key is read
 * by reflection through getProperty, turning string values into Date or BigDecimal before
 * comparing. Fields are applied from last to first with the stable List.sort, so the first field
 * ends up as the primary key. The three sort methods differ in element type and page key, and the
 * public invoice page reads one amount field as a BigDecimal directly.
 */
package com.calnelor.phoenix.pim.common.util;

import com.google.common.base.Function;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfo;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillInvoice;
import com.calnelor.phoenix.pim.client.model.MsPublicBillInvoice;
import com.calnelor.phoenix.pim.common.enums.ZyPageOrderEnum;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class BillOrderUtil {
    private BillOrderUtil() {
    }

    /**
     * Finds the field declared on the object's runtime class, so inherited fields are not
     * searched, then calls the JavaBean getter found by PropertyDescriptor, which needs both a
     * getter and a setter for that name; any reflective failure prints the stack trace and yields
     * null.
     */
    public static Object getProperty(String fieldName, Object object) {
        try {
            Class<?> aClass = object.getClass();
            Field declaredField = aClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            PropertyDescriptor pd = new PropertyDescriptor(declaredField.getName(), aClass);
            Method readMethod = pd.getReadMethod();
            return readMethod.invoke(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PUBLIC_BILL_DETAIL 页面的发票排序
     * @param orders 排序字段
     * @param orderSort 排序方式
     * @param invoices 发票列表
     */
    public static void setPublicInvoiceOrder(List<String> orders, List<String> orderSort, List<MsPublicBillInvoice> invoices) {
        // Sorting happens only when both lists are non-empty and the same length, because
        // orderSort.get(i) pairs each direction with the field at the same index; otherwise the
        // list is left as it is.
        if (CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()) {
            // 从最后一个字段开始依次稳定排序，使第一个字段成为主排序键
            for (int i = orders.size() - 1; i >= 0; i--) {
                String field = orders.get(i);
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum("PUBLIC_BILL_DETAIL", field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsPublicBillInvoice> comparator = null;
                if (clazz.equals(Date.class)) {
                    // Date fields hold epoch milliseconds as a String; parsing them makes "9" sort
                    // before "10", which plain string comparison would reverse.
                    Function<MsPublicBillInvoice, Date> function = invoice -> new Date(Long.valueOf((String) getProperty(field, invoice)));
                    comparator = Comparator.comparing(function);
                }
                if (clazz.equals(BigDecimal.class)) {
                    if (orderEnum.equals(ZyPageOrderEnum.PUBLIC_BILL_DETAIL_OCCUPATION_AMOUNT)) {
                        // This amount's getter already returns a BigDecimal, so the value is cast
                        // rather than parsed.
                        Function<MsPublicBillInvoice, BigDecimal> function = invoice -> (BigDecimal) getProperty(field, invoice);
                        comparator = Comparator.comparing(function);
                    } else {
                        // Other decimal fields are stored as strings; BigDecimal comparison
                        // ignores scale, so "1.0" and "1.00" tie and keep their earlier relative
                        // order.
                        Function<MsPublicBillInvoice, BigDecimal> function = invoice -> new BigDecimal((String) getProperty(field, invoice));
                        comparator = Comparator.comparing(function);
                    }
                }
                // A field whose configured type is neither Date nor BigDecimal gets no comparator
                // and has no effect on the order.
                if (comparator != null) {
                    // Only the exact lowercase "desc" reverses the comparator; "DESC", "asc" or
                    // any other value sorts ascending.
                    if (CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))) {
                        comparator = comparator.reversed();
                    }
                    // Sorts the caller's list in place; nothing is returned.
                    invoices.sort(comparator);
                }
            }
        }
    }

    /**
     * PRIVATE_BILL_DETAIL 页面的发票排序
     * @param orders 排序字段
     * @param orderSort 排序方式
     * @param invoices 发票列表
     */
    public static void setPrivateInvoiceOrder(List<String> orders, List<String> orderSort, List<MsPrivateBillInvoice> invoices) {
        if (CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()) {
            // For example, orders [a, b] with orderSort [asc, desc] first sorts by b descending,
            // then by a ascending; because List.sort is stable, entries with equal a keep their b
            // order.
            for (int i = orders.size() - 1; i >= 0; i--) {
                String field = orders.get(i);
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum("PRIVATE_BILL_DETAIL", field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsPrivateBillInvoice> comparator = null;
                if (clazz.equals(Date.class)) {
                    Function<MsPrivateBillInvoice, Date> function = invoice -> new Date(Long.valueOf((String) getProperty(field, invoice)));
                    comparator = Comparator.comparing(function);
                }
                if (clazz.equals(BigDecimal.class)) {
                    // Unlike the public page, every decimal field here is parsed from a string.
                    Function<MsPrivateBillInvoice, BigDecimal> function = invoice -> new BigDecimal((String) getProperty(field, invoice));
                    comparator = Comparator.comparing(function);
                }
                if (comparator != null) {
                    if (CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))) {
                        comparator = comparator.reversed();
                    }
                    invoices.sort(comparator);
                }
            }
        }
    }

    /**
     * 单据列表排序
     * @param orders 排序字段
     * @param orderSort 排序方式
     * @param bills 单据列表
     * @param isPublic 是否使用 PUBLIC_INVOICE_DETAIL 页面的排序配置
     */
    public static void setBillOrder(List<String> orders, List<String> orderSort, List<MsListBillsInfo> bills, boolean isPublic) {
        if (CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()) {
            // The page key selects which ZyPageOrderEnum configuration maps each field name to its
            // value type.
            String page = isPublic ? "PUBLIC_INVOICE_DETAIL" : "PRIVATE_INVOICE_DETAIL";
            for (int i = orders.size() - 1; i >= 0; i--) {
                String field = orders.get(i);
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum(page, field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsListBillsInfo> comparator = null;
                if (clazz.equals(Date.class)) {
                    Function<MsListBillsInfo, Date> function = invoice -> new Date(Long.valueOf((String) getProperty(field, invoice)));
                    comparator = Comparator.comparing(function);
                }
                if (clazz.equals(BigDecimal.class)) {
                    Function<MsListBillsInfo, BigDecimal> function = invoice -> new BigDecimal((String) getProperty(field, invoice));
                    comparator = Comparator.comparing(function);
                }
                if (comparator != null) {
                    if (CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))) {
                        comparator = comparator.reversed();
                    }
                    bills.sort(comparator);
                }
            }
        }
    }
}

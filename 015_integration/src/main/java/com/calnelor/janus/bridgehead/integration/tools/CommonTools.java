package com.calnelor.janus.bridgehead.integration.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeanUtils;

/**
 * 说明：通用工具类（JSON 转换、属性复制、时间串、税率/票种转换）
 */
public class CommonTools {

    /** 发票池票种 -> 税局发票种类代码 */
    private static final Map<String, String> INVOICE_TYPES = new HashMap<>();

    static {
        INVOICE_TYPES.put("s", "004");
        INVOICE_TYPES.put("c", "007");
        INVOICE_TYPES.put("ju", "025");
        INVOICE_TYPES.put("ce", "026");
        INVOICE_TYPES.put("se", "028");
    }

    public static String writeMapToJson(Map map) {
        return writeObjectToJson(map);
    }

    public static String writeObjectToJson(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue);
    }

    public static Map writeJsonToMap(String json) {
        return JSON.parseObject(json, Map.class);
    }

    public static <T> T writeJsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /** 同名同类型属性复制：src -> dst */
    public static void copyProperties(Object src, Object dst) {
        BeanUtils.copyProperties(src, dst);
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /** 17 位时间串 yyyyMMddHHmmssSSS */
    public static String getData17() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    /** 24 小时制时间串 yyyy-MM-dd HH:mm:ss */
    public static String getData24() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 综合税率：多个税率（, 、 / 分隔）取最高，非数字（如免税）按 0
     */
    public static String comprehensiveTaxRate(String taxRate) {
        BigDecimal max = null;
        for (String rate : StringUtils.defaultString(taxRate).split("[,，、/]")) {
            BigDecimal value = rate.trim().matches("\\d+(\\.\\d+)?") ? new BigDecimal(rate.trim()) : BigDecimal.ZERO;
            max = max == null || value.compareTo(max) > 0 ? value : max;
        }
        return max == null ? "0" : max.stripTrailingZeros().toPlainString();
    }

    /** 发票池票种转为发票种类代码，未知票种原样返回 */
    public static String invoiceTypeDeal(String invoiceType) {
        return INVOICE_TYPES.getOrDefault(invoiceType, invoiceType);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        return IOUtils.toString(is, StandardCharsets.UTF_8);
    }

    public static String getBasicAuth(String userName, String password) {
        return "Basic " + Base64.getEncoder()
                .encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}

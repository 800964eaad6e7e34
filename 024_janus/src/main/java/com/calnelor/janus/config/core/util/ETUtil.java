/*
 * Applies an ordered list of field-transformation handles to a message body and returns the
 * result. etConvert passes the body through each handle in turn, picking the step by the handle's
 * type code: field shift, dictionary value mapping, date reformatting, primary-key generation,
 * XML-to-JSON or JSON-to-XML. The JSON-editing steps follow one pattern: find concrete paths with
 * a Jayway JsonPath context built from CONF_AS_PATH_LIST, load the body into JsonPathUtil, edit it
 * there by path, then read the whole edited JSON back as the new body.
 */
package com.calnelor.janus.config.core.util;

import cn.hutool.core.util.IdUtil;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.apollo.jx.complex.ETHandle;
import com.calnelor.apollo.jx.exchange.Json2Xml;
import com.calnelor.apollo.jx.utils.JsonPathUtil;
import com.calnelor.apollo.jx.utils.ShiftUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.dto.ETCreatePKDto;
import com.calnelor.janus.config.core.dto.ETDateFormat;
import com.calnelor.janus.config.core.dto.Json2XmlDto;
import com.calnelor.janus.config.core.dto.Xml2JsonDto;
import com.calnelor.janus.config.core.xml2json.XmlToJson;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: et工具
 **/
public class ETUtil {
    private static final Logger log = LoggerFactory.getLogger(ETUtil.class);
    /**
     * et type
     */
    /**
     * 日期格式转化
     */
    public static final String ETTYPE_DATE_FORMAT = "5";
    /**
     * 创建主键
     */
    public static final String ETTYPE_CREATE_PK = "6";


    /**
     * 自定义日期格式:时间戳--毫秒--longValue
     */
    public static final String CUS_DATEFORMAT_TSMS = "timeStamp-ms";

    /**
     * Reads made with this configuration return the list of concrete matching paths, such as
     * $['order']['items'][0], not the values, so each match can then be edited one by one.
     */
    public static Configuration CONF_AS_PATH_LIST = Configuration.builder().options(Option.AS_PATH_LIST).build();

    /**
     * 字段转换
     */
    public static String etConvert(String sourceJson, List<ETHandle> handleList, String businessKey) {
        // An empty handle list returns the input unchanged, apart from the unescaping below.
        String targetBody = sourceJson;
        /**
         * 数据为转义后包裹在字符串中的json（首部为"{\"）时，先反转义为json
         */
        if (sourceJson.startsWith("{\\\"")) {
            // For example the text {\"a\":1} becomes {"a":1}, so the JSON steps below can parse
            // it.
            targetBody = StringEscapeUtils.unescapeJson(sourceJson);
        }

        // Handles run in list order and each step works on the previous step's output, so a JSON
        // step placed after a "3" handle would see XML.
        for (ETHandle handle : handleList) {
            switch (handle.getEtType()) {
                //字段过滤
                case "2":
                    // Delegates the whole shift to ShiftUtil, with the handle expression as its
                    // spec and businessKey passed through.
                    targetBody = ShiftUtil.shift(businessKey, targetBody, handle.getExpression());
                    break;
                //字段值转换
                case "4":

                    // The expression is a JSON array of key/value maps; each key is a JsonPath
                    // whose last dot-segment is the value to match, and the value says what to do
                    // on a match.
                    List<Map> configMapList = JacksonUtil.getInstance().fromJsonToList(handle.getExpression(),
                            Map.class);
                    DocumentContext documentContext = JsonPath.parse(targetBody, CONF_AS_PATH_LIST);
                    // JsonPathUtil is loaded with the same body; its later getJson, add and delete
                    // calls edit that copy, and getJson() after the loop reads it back.
                    JsonPathUtil.parse(targetBody);
                    for (Map<String, String> entry : configMapList) {
                        String sourceField = entry.get("key");
                        String targetField = entry.get("value");
                        if (StringUtils.isBlank(sourceField)) {
                            continue;
                        }
                        try {
                            // The key is split at its last dot, so "$.order.status.PAID" gives
                            // path "$.order.status" and match value "PAID".
                            String path = sourceField.substring(0, sourceField.lastIndexOf("."));
                            String val = sourceField.substring(sourceField.lastIndexOf(".")+1);
                            List<String> pathList = documentContext.read(path);
                            // A path that matches nothing is skipped, and an error on one key is
                            // only logged, so the other keys still apply.
                            if (CollectionUtils.isEmpty(pathList)) {
                                continue;
                            }
                            pathList.forEach(finalPath1 -> {
                                // Turns bracket notation into dot notation: $['order']['status']
                                // becomes $.order.status, while array indexes such as [0] are
                                // kept.
                                String fPath1 = finalPath1.replaceAll("\\['", ".").replaceAll("'\\]", "");
                                // A blank mapping value writes the match value itself to the
                                // matched path.
                                if (StringUtils.isBlank(targetField)) {
                                    if (JsonPath.isPathDefinite(finalPath1)) {
                                        JsonPathUtil.add(fPath1, val);
                                    }
                                } else if (targetField.startsWith("$")) {
                                    String nowVal = JsonPathUtil.getJson(fPath1);
                                    String addPath = targetField.substring(0,targetField.lastIndexOf("."));
                                    String addVal = targetField.substring(targetField.lastIndexOf(".")+1);
                                    if (StringUtils.isNotBlank(nowVal) && nowVal.equalsIgnoreCase(val)) {
                                        JsonPathUtil.add(addPath,addVal);
                                    }
                                } else {
                                    // Otherwise the mapping value is a literal: a case-insensitive
                                    // match replaces the field, so status "paid" with key ending
                                    // ".PAID" and value "done" becomes "done".
                                    String nowVal = JsonPathUtil.getJson(fPath1);
                                    if (StringUtils.isNotBlank(nowVal) && nowVal.equalsIgnoreCase(val)) {
                                        //删除
                                        JsonPathUtil.delete(fPath1);
                                        JsonPathUtil.add(fPath1,targetField);
                                    }
                                }

                            });
                        } catch (Exception ex) {
                            log.error("dictionay et error ,{},{}", sourceField, ex.getMessage());
                        }
                    }
                    targetBody = JsonPathUtil.getJson();

                    break;
                case "5":
                    // A blank expression skips the step and leaves the body as it is.
                    if (StringUtils.isNotBlank(handle.getExpression())) {
                        //day_format
                        List<ETDateFormat> etList = JacksonUtil.getInstance().fromJsonToList(handle.getExpression(), ETDateFormat.class);
                        CONF_AS_PATH_LIST.addOptions(Option.SUPPRESS_EXCEPTIONS);
                        DocumentContext etDfContext = JsonPath.parse(targetBody, CONF_AS_PATH_LIST);
                        JsonPathUtil.parse(targetBody);
                        for (ETDateFormat dateFormat : etList) {
                            // The source field "system" stamps the current time into the target
                            // field, as epoch milliseconds for "timeStamp-ms" or else formatted
                            // with the target pattern.
                            if ("system".equals(dateFormat.getSourceField())) {
                                //系统当前时间
                                String etDate = null;
                                if (CUS_DATEFORMAT_TSMS.equals(dateFormat.getTargetFormat())) {
                                    etDate = System.currentTimeMillis() + "";
                                } else {
                                    Date dtTmp = new Date();
                                    etDate = DateFormatUtils.format(dtTmp, dateFormat.getTargetFormat());
                                }
                                JsonPathUtil.add(dateFormat.getTargetField(), etDate);
                                continue;
                            }
                            // Entries missing a source field, source format or target format are
                            // ignored.
                            if (!StringUtils.isBlank(dateFormat.getSourceField()) && !StringUtils.isBlank(dateFormat.getSourceFormat()) && !StringUtils.isBlank(dateFormat.getTargetFormat())) {
                                List<String> pathList = null;
                                try {
                                    // A source path that fails to evaluate is logged as a warning
                                    // and only that entry is skipped.
                                    pathList = etDfContext.read(dateFormat.getSourceField());
                                } catch (Exception ex) {
                                    log.warn(ex.getMessage());
                                    continue;
                                }
                                if (CollectionUtils.isEmpty(pathList)) {
                                    continue;
                                }
                                for (String finalPath : pathList) {
                                    String fPath = finalPath.replaceAll("\\['", ".").replaceAll("'\\]", "");
                                    String nowVal = JsonPathUtil.getJson(fPath);
                                    // Missing or blank values are left untouched.
                                    if (StringUtils.isBlank(nowVal)) {
                                        continue;
                                    }
                                    try {
                                        Date dateTmp = null;
                                        // The "timeStamp-ms" source format reads the value as
                                        // epoch milliseconds; any other source format is used as a
                                        // date pattern to parse it.
                                        if (CUS_DATEFORMAT_TSMS.equalsIgnoreCase(dateFormat.getSourceFormat())) {
                                            //时间戳毫秒
                                            dateTmp = new Date(Long.parseLong(nowVal));
                                        } else {
                                            dateTmp = DateUtils.parseDate(nowVal, dateFormat.getSourceFormat());
                                        }
                                        String etDate = null;
                                        // The "timeStamp-ms" target format writes epoch
                                        // milliseconds back as text, so with both formats set to
                                        // it, "1700" stays "1700".
                                        if (CUS_DATEFORMAT_TSMS.equalsIgnoreCase(dateFormat.getTargetFormat()) && dateTmp != null) {
                                            etDate = String.valueOf(dateTmp.getTime());
                                        } else {
                                            etDate = DateFormatUtils.format(dateTmp, dateFormat.getTargetFormat());
                                        }
                                        // With no target field, the converted value overwrites the
                                        // source field in place; otherwise every match writes to
                                        // the same target field.
                                        if (StringUtils.isBlank(dateFormat.getTargetField())) {
                                            JsonPathUtil.add(fPath, etDate);
                                        } else {
                                            JsonPathUtil.add(dateFormat.getTargetField(), etDate);
                                        }
                                    } catch (Exception ex) {
                                        // A value that does not parse in the source format is
                                        // logged and left unchanged.
                                        log.error("date format exception,path:{},sourceFormat:{},targetFormat,{}", fPath, dateFormat.getSourceFormat(), dateFormat.getTargetFormat(), ex.getMessage());
                                    }
                                }
                            }
                        }
                        targetBody = JsonPathUtil.getJson();
                    }
                    break;
                case "6":
                    //主键的创建 json路径 key ，主键创建规则，描述
                    if (!StringUtils.isBlank(handle.getExpression())) {
                        // The expression is a JSON array of entries, each with a target field path
                        // and an ID strategy.
                        List<ETCreatePKDto> etList = JacksonUtil.getInstance().fromJsonToList(handle.getExpression(), ETCreatePKDto.class);
                        if (CollectionUtils.isEmpty(etList)) {
                            // This continue moves on to the next handle in the outer loop, leaving
                            // the body as it was.
                            continue;
                        }
                        DocumentContext etDfContext = JsonPath.parse(targetBody, CONF_AS_PATH_LIST);
                        JsonPathUtil.parse(targetBody);
                        for (ETCreatePKDto createPKDto : etList) {
                            try {
                                // The target field is split at its last dot, keeping the dot in
                                // the suffix: "$.items[*].id" gives prefix "$.items[*]" and suffix
                                // ".id".
                                String prePath = createPKDto.getTargetField().substring(0, createPKDto.getTargetField().lastIndexOf("."));
                                String sufPath = createPKDto.getTargetField().substring(createPKDto.getTargetField().lastIndexOf("."));
                                List<String> pathList = etDfContext.read(prePath);
                                if (CollectionUtils.isEmpty(pathList)) {
                                    continue;
                                }
                                for (String finalPath : pathList) {
                                    String fPath = finalPath.replaceAll("\\['", ".").replaceAll("'\\]", "");
                                    // Each matched parent gets its own key, so with two items
                                    // "$.items[0].id" and "$.items[1].id" each receive a fresh ID.
                                    fPath = fPath + sufPath;
                                    String id = "";
                                    // A strategy name that matches none of the cases uses
                                    // UniqIdUtils instead.
                                    switch (createPKDto.getIdStrategy()) {
                                        case "mongoId":
                                            id = IdUtil.objectId();
                                            break;
                                        case "snowFlake":
                                            id = IdUtil.getSnowflakeNextIdStr();
                                            break;
                                        case "uuidSimple":
                                            id = IdUtil.fastSimpleUUID();
                                            break;
                                        case "uuid":
                                            id = IdUtil.fastUUID();
                                            break;
                                        default:
                                            id = UniqIdUtils.getInstance().getUniqID();
                                            break;
                                    }

                                    JsonPathUtil.add(fPath, id);
                                }
                            } catch (Exception ex) {
                                // A failure on one entry, including a prefix that does not
                                // resolve, is logged and the remaining entries still run.
                                log.error("add id field exception:{}", ex.getMessage());
                            }
                        }
                        targetBody = JsonPathUtil.getJson();
                    }
                    break;
                //xml转json
                case "0":
                    if (StringUtils.isNotBlank(handle.getExpression())) {
                        // The step runs only when the parsed config exists and is enabled; the
                        // config's force-array paths are handed to the converter.
                        Xml2JsonDto xml2JsonConfig = JacksonUtil.getInstance().fromJson(handle.getExpression(), Xml2JsonDto.class);
                        if (xml2JsonConfig != null && xml2JsonConfig.isEnabled()) {
                            //xml to json
                            targetBody = XmlToJson.toJson(targetBody, xml2JsonConfig.getForceArrPaths());
                        }
                    }

                    break;
                //json转xml
                case "3":
                    if (StringUtils.isNotBlank(handle.getExpression())) {
                        Json2XmlDto xmlConfig = JacksonUtil.getInstance().fromJson(handle.getExpression(), Json2XmlDto.class);
                        if (xmlConfig.isEnabled()) {
                            // After this step the body is XML, so any later step must accept XML.
                            targetBody = Json2Xml.json2XML(targetBody, new HashSet<>());
                        }
                    }


                default:
                    // Handle types not listed here leave the body unchanged.
                    break;

            }

        }

        // The returned text is the output of the last step that changed the body, which may be
        // JSON or XML depending on the handles.
        return targetBody;
    }


}

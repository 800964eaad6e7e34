/*
 * Runs a body string through an ordered list of handles, each picked by its type code, and each
 * handle's output becomes the next one's input. Which codes are honoured depends on whether the
 * body is JSON before the loop starts; that check is made only once, so a body turned into JSON by
 * code "0" still goes through the XML switch. Path edits go through JsonPathUtil's per-thread
 * document, so each step parses first and ends by reading the text back. A blank body is returned
 * unchanged.
 */
package com.calnelor.apollo.jx.complex;

import com.calnelor.apollo.jx.exchange.Json2Xml;
import com.calnelor.apollo.jx.exchange.Xml2Json;
import com.calnelor.apollo.jx.utils.JsonPathUtil;
import com.calnelor.apollo.jx.utils.ShiftUtil;
import com.calnelor.apollo.utils.JacksonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据转换
 */
public class DataTransform {

  public String transform(String businessType, String body, List<ETHandle> etHandleList) {
    if (StringUtils.isNotBlank(body)) {
      if (JacksonUtil.getInstance().isJson(body)) {
        for (ETHandle handle : etHandleList) {
          switch (handle.getEtType()) {
            case "4":
              //当前操作类型只能对 Json 进行操作
              Map<String, Object> map = JacksonUtil.getInstance()
                  .fromJson(handle.getExpression(), Map.class);
              // The entry edits below act on this parsed copy; getJson() at the end of the case
              // serializes it and drops it from the thread.
              JsonPathUtil.parse(body);
              if (null != map && !map.isEmpty()) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                  if (StringUtils.isNotBlank(entry.getKey())) {
                    // Each key is "path.value": the text before the last dot is a JSON path and
                    // the text after it is the value to compare with.
                    String p = entry.getKey().substring(0, entry.getKey().lastIndexOf("."));

                    Object orignValue = JsonPathUtil.getJson(p);
                    String compValue = entry.getKey()
                        .substring(entry.getKey().lastIndexOf(".") + 1);
                    // Matching ignores case, so a key "$.status.OK" matches a field "$.status"
                    // holding "ok".
                    if (null != orignValue && compValue != null && ((String) orignValue)
                        .equalsIgnoreCase(compValue)) {
                      String newValue = String.valueOf(entry.getValue());
                      // A value with a dot is split once here and again inside add. For example,
                      // "$.result.flag.1" becomes add("$.result.flag", "1"), which puts key "flag"
                      // with value "1" under "$.result".
                      if (newValue.contains(".")) {
                        JsonPathUtil.add(newValue.substring(0, newValue.lastIndexOf(".")),
                            newValue.substring(newValue.lastIndexOf(".") + 1));
                      } else {
                        // A value without a dot replaces the matched field itself. For example,
                        // key "$.status.OK" with value "DONE" turns "$.status" into "DONE".
                        JsonPathUtil.delete(p);
                        JsonPathUtil.add(p, entry.getValue());
                      }
                    }
                  } else {
                    // With a blank key there is nothing to compare, so a dotted value is added
                    // without a condition and any other value is ignored.
                    String newValue = String.valueOf(entry.getValue());
                    if (newValue.contains(".")) {
                      JsonPathUtil.add(newValue.substring(0, newValue.lastIndexOf(".")),
                          newValue.substring(newValue.lastIndexOf(".") + 1));
                    }
                  }
                }
              }
              body = JsonPathUtil.getJson();
              break;
            case "3":
              // The expression is "templateXml##path" or "templateXml##path##list". The optional
              // third part is a JSON list of strings that is passed to the XML conversion as a
              // set.
              String[] handles = handle.getExpression().split("##");
              String template;
              if (handles.length == 3) {
                template = Xml2Json.xml2JSON(handles[0],
                    new HashSet(
                        JacksonUtil.getInstance().fromJsonToList(handles[2], String.class)));
              } else {
                template = Xml2Json.xml2JSON(handles[0], null);
              }
              JsonPathUtil.parse(template);
              JsonPathUtil.delete(handles[1]);
              // The body is put at the path as a single string value, not as a nested object. The
              // filled template is then converted back to XML.
              JsonPathUtil.add(handles[1], body);
              body = JsonPathUtil.getJson();
              body = Json2Xml.json2XML(body, null);
              break;
            case "2":
              body = ShiftUtil.shift(businessType, body, handle.getExpression());
              break;
            case "1":
              JsonPathUtil.parse(body);
              // The value at the path becomes the new body: array results keep their JSON text and
              // string results lose their quotes.
              body = JsonPathUtil.getJson(handle.getExpression());
              JsonPathUtil.clear();
              break;
            case "0":
            default:
              // 当前操作类型只能对 XML 进行操作
              break;
          }
        }
      } else {
        for (ETHandle handle : etHandleList) {
          switch (handle.getEtType()) {
            case "3":
              String[] handles = handle.getExpression().split("##");
              String template = null;
              if (handles.length == 3) {
                template = Xml2Json.xml2JSON(handles[0],
                    new HashSet(
                        JacksonUtil.getInstance().fromJsonToList(handles[2], String.class)));
              } else {
                template = Xml2Json.xml2JSON(handles[0], null);
              }
              JsonPathUtil.parse(template);
              JsonPathUtil.delete(handles[1]);
              JsonPathUtil.add(handles[1], body);
              body = JsonPathUtil.getJson();
              body = Json2Xml.json2XML(body, null);
              break;
            case "2":
              body = ShiftUtil.shift(businessType, body, handle.getExpression());
              break;
            case "1":
              JsonPathUtil.clear();
              JsonPathUtil.parse(body);
              body = JsonPathUtil.getJson(handle.getExpression());
              break;
            case "0":
              if (StringUtils.isNotBlank(handle.getExpression())) {
                // A non-blank expression must be a JSON list of strings, which is passed to the
                // conversion as a set.
                body = Xml2Json.xml2JSON(body, new HashSet(
                    JacksonUtil.getInstance().fromJsonToList(handle.getExpression(), String.class)));
              } else {
                body = Xml2Json.xml2JSON(body, null);
              }
              break;
            default:
              // 当前操作类型只能对 json 进行操作
              break;
          }
        }
      }
    }
    return body;
  }


}

/*
 * Wraps Jayway JsonPath around a single parsed document per thread, held in a ThreadLocal. parse
 * stores the document; delete, add, rename, getJson(path) and transform then act on it. getJson()
 * and transform remove it once they have read it, and clear removes it explicitly. delete, add and
 * rename read the stored document with no null check, so they must follow a successful parse on
 * the same thread. jsonLeaf and getJsonList do not touch the per-thread state.
 */
package com.calnelor.apollo.jx.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.calnelor.apollo.utils.JacksonUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonPathUtil {

  private static final Logger log = LoggerFactory.getLogger(JsonPathUtil.class);
  /**
   * Removing the document after use keeps it from carrying over into the next task that runs on
   * the same pooled thread.
   */
  static final ThreadLocal<DocumentContext> documentContextThreadLocal = new ThreadLocal<>();


  /**
   * json 文档解析
   *
   * @param json 源文档
   * @return 解析结果
   */
  public static boolean parse(String json) {
    boolean result = false;
    // The document is stored only on success, so input that is not JSON logs an error, returns
    // false and leaves any earlier document in place.
    if (JacksonUtil.getInstance().isJson(json)) {
      DocumentContext documentContext = JsonPath.parse(json);
      if (null != documentContext) {
        documentContextThreadLocal.set(documentContext);
        result = true;
      }
    } else {
      log.error("不是标准Json格式的数据:{}", json);
    }
    return result;
  }

  /**
   * Walks the tree depth-first and prints each scalar leaf to standard output; object fields and
   * array elements are visited in their iteration order.
   */
  public static void jsonLeaf(JsonNode node) {
    if (node.isValueNode()) {
      System.out.println(node.toString());
      return;
    }
    if (node.isObject()) {
      Iterator it = node.fields();
      while (it.hasNext()) { // 叶子到头
        Map.Entry<String, JsonNode> entry = (Map.Entry<String, JsonNode>) it.next();
        jsonLeaf(entry.getValue());
      }
    }
    if (node.isArray()) {
      Iterator it = node.iterator();
      while (it.hasNext()) { // 叶子到头
        Object obj = it.next();
        jsonLeaf((JsonNode) obj);
      }
    }
  }

  /**
   * 删除 json 文档路径
   *
   * @param path 路径
   */
  public static void delete(String path) {
    DocumentContext documentContext = documentContextThreadLocal.get();
    JsonPath jsonPath = JsonPath.compile(path);
    documentContext.delete(jsonPath);
  }

  /**
   * 添加文档路径
   *
   * @param path  路径
   * @param value 值
   */
  public static void add(String path, Object value) {
    if (null != value) {
      // Only Integer, Long, BigDecimal and String are accepted; a null value or any other type
      // throws IllegalArgumentException.
      if (value instanceof Integer || value instanceof Long || value instanceof BigDecimal
          || value instanceof String) {
        // The path must contain a dot. For example, "$.a.b" splits into parent "$.a" and key "b",
        // and the value is put under that key.
        String p = path.substring(0, path.lastIndexOf("."));
        String n = path.substring(path.lastIndexOf(".") + 1);
        JsonPath parent = JsonPath.compile(p);
        DocumentContext documentContext = documentContextThreadLocal.get();
        documentContext.put(parent, n, value);
      } else {
        throw new IllegalArgumentException("仅支持 Number、BigDecimal、String数据类型");
      }
    } else {
      throw new IllegalArgumentException("value 不能未空");
    }
  }

  /**
   * 重命名指定路径下指定节点的 key
   *
   * @param sourcePath     源节点路径
   * @param destinationKey 新的 key
   */
  public static void rename(String sourcePath, String destinationKey) {
    DocumentContext documentContext = documentContextThreadLocal.get();
    // The path is split at its last dot the same way as in add: "$.a.old" renames key "old" inside
    // "$.a".
    String parent = sourcePath.substring(0, sourcePath.lastIndexOf("."));
    String node = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
    JsonPath p = JsonPath.compile(parent);
    documentContext.renameKey(p, node, destinationKey);
  }


  /**
   * json 文档转换
   *
   * @param destinationTemplate 目的文档模板
   * @param transformMap        转换规则
   * @return 转换结果
   */
  public static String transform(String destinationTemplate, Map<String, String> transformMap) {
    // The template is parsed on its own, so the stored source document is only read from, never
    // written to.
    DocumentContext destinationDocumentContext = JsonPath.parse(destinationTemplate);
    try {
      DocumentContext sourceDocumentContext = documentContextThreadLocal.get();
      if (null != transformMap && !transformMap.isEmpty()) {
        transformMap.forEach((k, v) -> {
          JsonPath source = JsonPath.compile(k);
          // Each map key is a source path and each map value is a destination "parent.key". The
          // value read at the source is put under that key in the template.
          String pd = v.substring(0, v.lastIndexOf("."));
          String nd = v.substring(v.lastIndexOf(".") + 1);
          JsonPath destination = JsonPath.compile(pd);
          destinationDocumentContext.put(destination, nd, sourceDocumentContext.read(source));
        });
      }
    } finally {
      // The source document is removed even if a path fails, so a failed transform still needs a
      // new parse before the next edit.
      documentContextThreadLocal.remove();
    }
    return destinationDocumentContext.jsonString();
  }

  /**
   * 获取json文档
   *
   * @return json 文档
   */
  public static String getJson() {
    String json = null;
    DocumentContext documentContext = documentContextThreadLocal.get();
    if (null != documentContext) {
      try {
        json = documentContext.jsonString();
      } finally {
        // Serializing ends the document's use: after this call it must be parsed again before any
        // further edits. With no stored document, the method returns null.
        documentContextThreadLocal.remove();
      }
    }
    return json;
  }


  public static String getJson(String path) {
    String json = null;
    DocumentContext documentContext = documentContextThreadLocal.get();
    if (null != documentContext) {
      JsonPath jsonPath = JsonPath.compile(path);
      // Unlike getJson(), reading by path leaves the document stored for later calls.
      Object object = documentContext.read(jsonPath);
      if (null != object) {
        // Array results keep their JSON text and strings are returned as they are; other non-null
        // values are serialized through JacksonUtil. A null read gives null.
        if (object instanceof JSONArray) {
          json = ((JSONArray) object).toJSONString();
        } else {
          if (object instanceof String) {
            json = (String) object;
          } else {
            json = JacksonUtil.getInstance().toJson(object);
          }
        }
      }
    }
    return json;
  }

  /**
   * 清理资源
   */
  public static void clear() {
    DocumentContext documentContext = documentContextThreadLocal.get();
    if (null != documentContext) {
      documentContextThreadLocal.remove();
    }
  }


  public static List<String> getJsonList(String json, String path) {
    // Reads straight from the given text without using the per-thread document, and returns
    // whatever the path yields as the list.
    List<String> jsonList = JsonPath.read(json, path);
    return jsonList;
  }

}

// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.Shooter: evaluates a rule's filter
// conditions on a message's JSON ({"properties":{..},"content":..}) and works out the tags the rule adds.
package com.calnelor.janus.shooter.core;

import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagFilter;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
import com.calnelor.janus.shooter.core.enums.LogicalOperatorEnum;
import com.calnelor.janus.shooter.core.enums.OperatorEnum;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.PathNotFoundException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Shooter {

    private static final Object MISSING = new Object();

    private final ShooterTarget target;

    /** 拼在属性路径前面的前缀 */
    private final String prefix;

    public Shooter(ShooterTarget target, String prefix) {
        this.target = target;
        this.prefix = prefix == null ? "" : prefix;
    }

    /**
     * 没有过滤条件时通过；否则按 sortNum 顺序以 AND/OR 依次合并各条件（分组先算组内）
     */
    public boolean filter(DocumentContext doc) {
        List<TagFilter> filters = target.getFilters();
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        Set<String> ids = filters.stream().map(TagFilter::getId).filter(id -> id != null).collect(Collectors.toSet());
        Map<String, List<TagFilter>> children = new HashMap<>();
        List<TagFilter> roots = new ArrayList<>();
        for (TagFilter filter : filters) {
            String pid = filter.getPid();
            if (pid == null || pid.isEmpty() || "0".equals(pid) || !ids.contains(pid)) {
                roots.add(filter);
            } else {
                children.computeIfAbsent(pid, k -> new ArrayList<>()).add(filter);
            }
        }
        return evaluate(roots, children, doc);
    }

    /**
     * 过滤不通过时不打标签；否则返回 标签key -> 标签值
     */
    public Map<String, String> shoot(DocumentContext doc) {
        Map<String, String> result = new LinkedHashMap<>();
        if (!filter(doc) || target.getTags() == null) {
            return result;
        }
        for (TagRuleTag tag : target.getTags()) {
            String value = tagValue(tag, doc);
            if (tag.getTagKey() != null && value != null) {
                result.put(tag.getTagKey(), value);
            }
        }
        return result;
    }

    private boolean evaluate(List<TagFilter> nodes, Map<String, List<TagFilter>> children, DocumentContext doc) {
        List<TagFilter> sorted = new ArrayList<>(nodes);
        sorted.sort(Comparator.comparing(f -> f.getSortNum() == null ? Integer.MAX_VALUE : f.getSortNum()));
        Boolean result = null;
        for (TagFilter node : sorted) {
            List<TagFilter> group = node.getId() == null ? null : children.get(node.getId());
            boolean value = group == null || group.isEmpty() ? match(node, doc) : evaluate(group, children, doc);
            if (result == null) {
                result = value;
            } else if (LogicalOperatorEnum.OR == LogicalOperatorEnum.getByCode(node.getLogicalOperators())) {
                result = result || value;
            } else {
                result = result && value;
            }
        }
        return result == null || result;
    }

    private boolean match(TagFilter filter, DocumentContext doc) {
        OperatorEnum operator = OperatorEnum.getByCode(filter.getOperator());
        if (operator == null) {
            throw new IllegalArgumentException("Unknown operator: " + filter.getOperator());
        }
        Object found = read(doc, filter.getAttrName());
        if (found == MISSING) {
            return false;
        }
        Collection<?> values = found instanceof Collection ? (Collection<?>) found : Collections.singletonList(found);
        if (operator == OperatorEnum.HAS_ATTR) {
            return values.stream().anyMatch(v -> v != null);
        }
        return values.stream().anyMatch(v -> v != null && compare(operator, filter.getAttrType(), String.valueOf(v), filter.getAttrVal()));
    }

    private boolean compare(OperatorEnum operator, String attrType, String actual, String expected) {
        if (expected == null) {
            return false;
        }
        if (operator == OperatorEnum.LK) {
            return actual.contains(expected);
        }
        if (operator == OperatorEnum.BWE) {
            String[] bounds = expected.split(",", 2);
            if (bounds.length < 2) {
                return false;
            }
            Integer low = compareTo(attrType, actual, bounds[0].trim());
            Integer high = compareTo(attrType, actual, bounds[1].trim());
            return low != null && high != null && low >= 0 && high <= 0;
        }
        Integer c = compareTo(attrType, actual, expected);
        if (c == null) {
            return false;
        }
        switch (operator) {
            case GT:
                return c > 0;
            case GTE:
                return c >= 0;
            case LT:
                return c < 0;
            case LTE:
                return c <= 0;
            default:
                return c == 0;
        }
    }

    /**
     * 数值类型无法解析时为 null（不满足任何比较）
     */
    private Integer compareTo(String attrType, String actual, String expected) {
        if ("long".equalsIgnoreCase(attrType) || "decimal".equalsIgnoreCase(attrType)) {
            try {
                return new BigDecimal(actual.trim()).compareTo(new BigDecimal(expected.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return actual.compareTo(expected);
    }

    private String tagValue(TagRuleTag tag, DocumentContext doc) {
        int type = tag.getTagType() == null ? 1 : tag.getTagType();
        if (type == 1) {
            return tag.getTagName();
        }
        Object found = read(doc, tag.getTagName());
        if (found == MISSING || found == null) {
            return null;
        }
        if (found instanceof Collection) {
            Collection<?> values = (Collection<?>) found;
            if (values.isEmpty()) {
                return null;
            }
            found = values.iterator().next();
        }
        if (type == 3) {
            return String.valueOf(found).equals(tag.getTagCode()) ? tag.getTagCodeVal() : null;
        }
        if (tag.getDateTimePattern() != null && !tag.getDateTimePattern().isEmpty() && found instanceof Number) {
            return new SimpleDateFormat(tag.getDateTimePattern()).format(new Date(((Number) found).longValue()));
        }
        return String.valueOf(found);
    }

    /**
     * a.[b].c => $['a']['b'][*]['c']；路径不存在时返回 MISSING
     */
    private Object read(DocumentContext doc, String attrName) {
        if (attrName == null || attrName.isEmpty()) {
            return MISSING;
        }
        StringBuilder path = new StringBuilder("$");
        for (String segment : (prefix + attrName).split("\\.")) {
            if (segment.isEmpty()) {
                continue;
            }
            boolean array = segment.startsWith("[") && segment.endsWith("]");
            String name = array ? segment.substring(1, segment.length() - 1) : segment;
            path.append("['").append(name.replace("'", "\\'")).append("']");
            if (array) {
                path.append("[*]");
            }
        }
        try {
            return doc.read(path.toString());
        } catch (PathNotFoundException e) {
            return MISSING;
        }
    }
}

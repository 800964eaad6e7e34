// Stand-in for com.calnelor.xplatframework.v2.common.utils.XmlUtil from the company xplat framework jar: reads XML into a bean.
// Child elements fill the same-named fields (case ignored); a List field takes every child of that name.
package com.calnelor.xplatframework.v2.common.utils;

import com.alibaba.fastjson.util.TypeUtils;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlUtil {
    public static <T> T xmlToBean(String xml, Class<T> clazz) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return clazz.cast(read(root, clazz));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read XML into " + clazz.getSimpleName(), e);
        }
    }

    private static Object read(Element e, Type type) throws Exception {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (raw.isPrimitive() || raw.getName().startsWith("java.") || raw.isEnum()) {
            return TypeUtils.castToJavaBean(e.getTextContent().trim(), raw);
        }
        Object bean = raw.getDeclaredConstructor().newInstance();
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                List<Element> children = children(e, field.getName());
                if (children.isEmpty()) {
                    continue;
                }
                field.setAccessible(true);
                if (List.class.isAssignableFrom(field.getType())) {
                    Type item = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for (Element child : children) {
                        list.add(read(child, item));
                    }
                    field.set(bean, list);
                } else {
                    field.set(bean, read(children.get(0), field.getGenericType()));
                }
            }
        }
        return bean;
    }

    private static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) {
                out.add((Element) n);
            }
        }
        return out;
    }
}

package com.calnelor.phoenix.pim.client.utils;

import com.alibaba.fastjson.util.TypeUtils;
import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.util.ClassUtils;

/**
 * 对象属性拷贝与按字段名读写
 */
public class PimBeanUtil {

    /**
     * 拷贝同名属性; 类型不同时按简单类型转换(金额与文本, 日期与毫秒数), 不能转换的跳过
     */
    public static void copyProperties(Object source, Object target) throws BeansException {
        for (PropertyDescriptor tpd : BeanUtils.getPropertyDescriptors(target.getClass())) {
            Method write = tpd.getWriteMethod();
            PropertyDescriptor spd = write == null ? null : BeanUtils.getPropertyDescriptor(source.getClass(), tpd.getName());
            if (spd == null || spd.getReadMethod() == null) {
                continue;
            }
            try {
                Object value = spd.getReadMethod().invoke(source);
                Class<?> type = write.getParameterTypes()[0];
                if (value == null) {
                    if (!type.isPrimitive() && ClassUtils.isAssignable(type, spd.getReadMethod().getReturnType())) {
                        write.invoke(target, (Object) null);
                    }
                    continue;
                }
                Object converted = convert(value, type);
                if (converted != null) {
                    write.invoke(target, converted);
                }
            } catch (ReflectiveOperationException e) {
                throw new FatalBeanException("属性拷贝失败: " + tpd.getName(), e);
            } catch (RuntimeException e) {
                // 不能转换的属性不拷贝
            }
        }
    }

    /**
     * 简单类型转换: 日期转文本为毫秒数(与各 Mapper 一致)
     */
    private static Object convert(Object value, Class<?> targetType) {
        Class<?> type = ClassUtils.resolvePrimitiveIfNecessary(targetType);
        if (type.isInstance(value)) {
            return value;
        }
        if ((value instanceof String && StringUtils.isEmpty((String) value)) || !(value instanceof Number
                || value instanceof String || value instanceof Boolean || value instanceof Date || value instanceof Enum)) {
            return null;
        }
        if (type == String.class) {
            if (value instanceof Date) {
                return String.valueOf(((Date) value).getTime());
            }
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }
        if (type == Date.class) {
            return value instanceof Number ? new Date(((Number) value).longValue())
                    : new Date(Long.parseLong(value.toString().trim()));
        }
        if (value instanceof Date || value instanceof Enum) {
            return null;
        }
        return TypeUtils.castToJavaBean(value, type);
    }

    /**
     * 按字段配置拷贝(源类型转换为目标类型), 源值为空的字段不拷贝
     */
    public static void copyProperties(Object source, Object target, Collection<PimFieldBean> fields) throws BeansException {
        if (source == null || fields == null) {
            return;
        }
        for (PimFieldBean field : fields) {
            Object value = invokeGet(source, field);
            if (value != null) {
                invokeSet(target, field, value);
            }
        }
    }

    /**
     * 按字段配置拷贝, 仅当库中原值为空时才用源值补充
     */
    public static void copyPropertiesForNull(Object source, Object target, Object dbTarget, Collection<PimFieldBean> fields)
            throws BeansException {
        if (source == null || fields == null) {
            return;
        }
        for (PimFieldBean field : fields) {
            Object dbValue = invokeGet(dbTarget, field.getFieldName());
            if (dbValue == null || (dbValue instanceof String && StringUtils.isEmpty((String) dbValue))) {
                Object value = invokeGet(source, field);
                if (value != null) {
                    invokeSet(target, field, value);
                }
            }
        }
    }

    /**
     * 读取字段值的文本(日期为 yyyy-MM-dd HH:mm:ss, 空为空串)
     */
    public static String getObjectValue(Object bean, String fieldName) throws BeansException {
        Object value = invokeGet(bean, fieldName);
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /**
     * 将文本值转换为字段类型后写入
     */
    public static void setObjectValue(Object bean, String value, String fieldName) throws BeansException {
        Field field = findField(bean.getClass(), fieldName);
        if (field == null) {
            throw new FatalBeanException("字段不存在: " + bean.getClass().getSimpleName() + "." + fieldName);
        }
        try {
            field.setAccessible(true);
            field.set(bean, StringUtils.isEmpty(value) && field.getType() != String.class ? null
                    : TypeUtils.castToJavaBean(value, field.getType()));
        } catch (IllegalAccessException | RuntimeException e) {
            throw new FatalBeanException("字段赋值失败: " + fieldName, e);
        }
    }

    /**
     * 类(含父类)的字段名
     */
    public static List<String> getFieldNameList(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Object invokeGet(Object bean, PimFieldBean field) {
        try {
            Method m = bean.getClass().getMethod(field.getGetMethodName());
            return m.invoke(bean);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new FatalBeanException("读取失败: " + field.getFieldName(), e);
        }
    }

    private static Object invokeGet(Object bean, String fieldName) {
        if (bean == null) {
            return null;
        }
        try {
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), fieldName);
            Method m = pd == null ? null : pd.getReadMethod();
            if (m != null) {
                return m.invoke(bean);
            }
            Field f = findField(bean.getClass(), fieldName);
            if (f == null) {
                return null;
            }
            f.setAccessible(true);
            return f.get(bean);
        } catch (ReflectiveOperationException e) {
            throw new FatalBeanException("读取失败: " + fieldName, e);
        }
    }

    private static void invokeSet(Object bean, PimFieldBean field, Object value) {
        try {
            Object converted = convert(value, field.getTargetType());
            if (converted == null) {
                return;
            }
            bean.getClass().getMethod(field.getSetMethodName(), field.getTargetType()).invoke(bean, converted);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new FatalBeanException("写入失败: " + field.getFieldName(), e);
        }
    }
}

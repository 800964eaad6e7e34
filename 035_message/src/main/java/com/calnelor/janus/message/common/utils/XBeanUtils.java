package com.calnelor.janus.message.common.utils;

import org.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同名属性拷贝
 */
public class XBeanUtils {

    /**
     * 拷贝为目标类型的新对象；源为 null 或拷贝失败时返回 null
     */
    public static <T> T copyBeanNoException(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        try {
            T target = targetClass.getDeclaredConstructor().newInstance();
            BeanUtils.copyProperties(source, target);
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> copyListBean(List<?> sources, Class<T> targetClass) throws InstantiationException, IllegalAccessException {
        List<T> targets = new ArrayList<>();
        if (sources == null) {
            return targets;
        }
        for (Object source : sources) {
            T target;
            try {
                target = targetClass.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
                throw new InstantiationException(e.getMessage());
            }
            BeanUtils.copyProperties(source, target);
            targets.add(target);
        }
        return targets;
    }
}

package com.calnelor.phoenix.pim.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 集合转换
 */
public class StreamUtils {

    public static <T, R> List<R> map(Collection<T> source, Function<? super T, ? extends R> mapper) {
        if (source == null) {
            return Collections.emptyList();
        }
        return source.stream().map(mapper).collect(Collectors.toList());
    }
}

// Stand-in for com.calnelor.phoenix.cache.util.RedisUtil from the phoenix cache jar: PIM only injects it (no member is called).
package com.calnelor.phoenix.cache.util;

import org.springframework.stereotype.Component;

@Component
public class RedisUtil {
}

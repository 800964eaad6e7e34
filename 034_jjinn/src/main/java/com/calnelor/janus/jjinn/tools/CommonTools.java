package com.calnelor.janus.jjinn.tools;

import com.bazaarvoice.jolt.JsonUtils;

import java.util.UUID;

/**
 * 通用工具类: JSON 转换、时间串、税率/票种转换与属地(bridgehead)共用, 另加签名用的随机串/时间戳与 classpath 文件读取
 */
public class CommonTools extends com.calnelor.janus.bridgehead.integration.tools.CommonTools {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 毫秒时间戳
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 读取 classpath 下的 JSON 文件(如 jolt 转换规则), 返回解析后的对象
     */
    public static Object txt2String(String fileName) {
        return JsonUtils.classpathToObject("/" + fileName);
    }
}

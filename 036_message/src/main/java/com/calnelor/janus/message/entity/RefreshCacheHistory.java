package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.time.Instant;
import lombok.Data;

/**
 * 刷新缓存记录
 */
@Data
@TableName("t_refresh_cache_history")
public class RefreshCacheHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String requestId;
    private String moduleName;
    private String podIp;
    private String className;
    private String methodSignature;
    private String methodArgs;
    private String status;
    private Instant createdTime;
}

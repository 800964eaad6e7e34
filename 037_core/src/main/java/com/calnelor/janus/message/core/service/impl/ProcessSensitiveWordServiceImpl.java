/*
 * Exposes ProcessSensitiveWord rows only through the generic CRUD operations inherited from
 * MyBatis-Plus ServiceImpl; it adds no queries of its own.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessSensitiveWordService;
import com.calnelor.janus.message.entity.ProcessSensitiveWord;
import com.calnelor.janus.message.mapper.ProcessSensitiveWordMapper;

import org.springframework.stereotype.Service;

@Service
public class ProcessSensitiveWordServiceImpl
        extends ServiceImpl<ProcessSensitiveWordMapper, ProcessSensitiveWord>
        implements IProcessSensitiveWordService {
}

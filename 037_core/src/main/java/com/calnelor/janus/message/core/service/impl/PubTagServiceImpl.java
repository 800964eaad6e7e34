package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IPubTagService;
import com.calnelor.janus.message.entity.PubTag;
import com.calnelor.janus.message.mapper.PubTagMapper;

import org.springframework.stereotype.Service;

/**
 * <pre>
 *     发布标签业务处理层
 * </pre>
 */
@Service
public class PubTagServiceImpl extends ServiceImpl<PubTagMapper, PubTag> implements IPubTagService {

}

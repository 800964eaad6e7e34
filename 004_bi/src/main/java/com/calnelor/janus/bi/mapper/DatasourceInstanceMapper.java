package com.calnelor.janus.bi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.bi.entity.DatasourceInstance;

public interface DatasourceInstanceMapper extends BaseMapper<DatasourceInstance> {
}

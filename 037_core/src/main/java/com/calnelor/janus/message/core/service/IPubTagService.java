/*
 * Plain MyBatis-Plus CRUD service for PubTag records that declares no operations of its own.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.PubTag;

public interface IPubTagService extends IService<PubTag> {

}

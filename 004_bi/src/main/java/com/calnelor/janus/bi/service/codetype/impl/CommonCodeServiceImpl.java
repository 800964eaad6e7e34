/*
 * Spring service that answers common-code lookups by passing both calls straight to the injected
 * CommonCodeDao, adding no caching, validation or transformation of its own.
 */
package com.calnelor.janus.bi.service.codetype.impl;

import com.calnelor.janus.bi.dao.codetype.CommonCodeDao;
import com.calnelor.janus.bi.rep.SelectorBean;
import com.calnelor.janus.bi.service.codetype.CommonCodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonCodeServiceImpl implements CommonCodeService {
    /**
     * The DAO is field-injected by Spring, so this class works only as a managed bean, not when
     * built with new.
     */
    @Autowired
    private CommonCodeDao datasourceDao;

    @Override
    public List<SelectorBean> findCommonCodesByType(String type) {
        return datasourceDao.findCommonCodesByType(type);
    }

    @Override
    public String findNameByTypeAndCode(String type, String code) {
        return datasourceDao.findNameByTypeAndCode(type, code);
    }
}

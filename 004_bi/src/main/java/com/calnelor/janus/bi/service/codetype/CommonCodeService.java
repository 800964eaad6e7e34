package com.calnelor.janus.bi.service.codetype;

import com.calnelor.janus.bi.rep.SelectorBean;

import java.util.List;

/**
 * Lookups of common codes by type, either as selector options or as a single display name.
 */
public interface CommonCodeService {

    /***
     * 获取codeSelector
     * @return
     */
    List<SelectorBean> findCommonCodesByType(String type);

    /**
     * 获取code对应的名称
     * @param type
     * @param code
     * @return
     */
    String findNameByTypeAndCode(String type, String code);
}

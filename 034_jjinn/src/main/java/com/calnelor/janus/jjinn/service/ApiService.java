package com.calnelor.janus.jjinn.service;

public interface ApiService {

    /**
     * 用户获取tocken
     */
    String userToken(String param);

    /**
     * 上传销项发票前校验接口
     * @param param
     * @return
     */
    String uploadBill(String param);

    /**
     *   业务状态变更
     * @param param
     * @return
     */
    String businessStatusChange(String param);

    /**
     * 结算单上传
     */
    String settlementUpload(String settlementNo);

    /**
     * 发送订单
     */
    String orderUpload(String invoiceNo);

    /**
     * 用户登录
     */
    String userLogin(String userName,String password,String loginType,String appKey,String ntKey);

}

-- PIM field dictionary (pim_invoice_custom_dict): the invoice fields the query, modify and custom-export operations
-- resolve by camel-case name (PimCommonService.getCustomDict / switchCamelToData); modify_flag 1 = editable through modify
INSERT IGNORE INTO pim_invoice_custom_dict (id, field_camel_case, field_data_case, field_key, field_show_name, modify_flag,
    main_store_flag, param_condition_code_key, pim_field_flag, pim_param_flag, pim_order_flag, pim_export_flag, pim_export_num,
    auth_field_flag, auth_param_flag, auth_order_flag, auth_export_flag, auth_export_num, item_export_flag, create_time, update_time) VALUES
(1, 'invoiceCode', 'invoice_code', 'invoiceCode', '发票代码', 1, 0, 'TEXT', 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, now(), now()),
(2, 'invoiceNo', 'invoice_no', 'invoiceNo', '发票号码', 1, 0, 'TEXT', 1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 0, now(), now()),
(3, 'invoiceType', 'invoice_type', 'invoiceType', '发票类型', 0, 0, 'SELECT', 1, 1, 1, 1, 3, 1, 1, 1, 1, 3, 0, now(), now()),
(4, 'paperDrewDate', 'paper_drew_date', 'paperDrewDate', '开票日期', 1, 0, 'DATE', 1, 1, 1, 1, 4, 1, 1, 1, 1, 4, 0, now(), now()),
(5, 'purchaserName', 'purchaser_name', 'purchaserName', '购方名称', 0, 0, 'TEXT', 1, 1, 1, 1, 5, 1, 1, 1, 1, 5, 0, now(), now()),
(6, 'purchaserTaxNo', 'purchaser_tax_no', 'purchaserTaxNo', '购方税号', 0, 0, 'TEXT', 1, 1, 1, 1, 6, 1, 1, 1, 1, 6, 0, now(), now()),
(7, 'sellerName', 'seller_name', 'sellerName', '销方名称', 0, 0, 'TEXT', 1, 1, 1, 1, 7, 1, 1, 1, 1, 7, 0, now(), now()),
(8, 'sellerTaxNo', 'seller_tax_no', 'sellerTaxNo', '销方税号', 0, 0, 'TEXT', 1, 1, 1, 1, 8, 1, 1, 1, 1, 8, 0, now(), now()),
(9, 'amountWithoutTax', 'amount_without_tax', 'amountWithoutTax', '不含税金额', 1, 0, 'AMOUNT', 1, 1, 1, 1, 9, 1, 1, 1, 1, 9, 0, now(), now()),
(10, 'taxAmount', 'tax_amount', 'taxAmount', '税额', 1, 0, 'AMOUNT', 1, 1, 1, 1, 10, 1, 1, 1, 1, 10, 0, now(), now()),
(11, 'amountWithTax', 'amount_with_tax', 'amountWithTax', '含税金额', 1, 0, 'AMOUNT', 1, 1, 1, 1, 11, 1, 1, 1, 1, 11, 0, now(), now()),
(12, 'taxRate', 'tax_rate', 'taxRate', '税率', 1, 0, 'TEXT', 1, 1, 1, 1, 12, 1, 1, 1, 1, 12, 0, now(), now()),
(13, 'checkCode', 'check_code', 'checkCode', '校验码', 1, 0, 'TEXT', 1, 1, 1, 1, 13, 1, 1, 1, 1, 13, 0, now(), now()),
(14, 'remark', 'remark', 'remark', '备注', 1, 0, 'TEXT', 1, 1, 1, 1, 14, 1, 1, 1, 1, 14, 0, now(), now()),
(15, 'customRemark', 'custom_remark', 'customRemark', '自定义备注', 1, 0, 'TEXT', 1, 1, 1, 1, 15, 1, 1, 1, 1, 15, 0, now(), now()),
(16, 'authStatus', 'auth_status', 'authStatus', '认证状态', 0, 0, 'OPSTATUS', 1, 1, 1, 1, 16, 1, 1, 1, 1, 16, 0, now(), now()),
(17, 'authTaxPeriod', 'auth_tax_period', 'authTaxPeriod', '认证所属期', 0, 0, 'TEXT', 1, 1, 1, 1, 17, 1, 1, 1, 1, 17, 0, now(), now()),
(18, 'status', 'status', 'status', '发票状态', 0, 0, 'OPSTATUS', 1, 1, 1, 1, 18, 1, 1, 1, 1, 18, 0, now(), now()),
(19, 'bizTag1', 'biz_tag1', 'bizTag1', '自定义字段1', 1, 0, 'TEXT', 1, 1, 1, 1, 19, 1, 1, 1, 1, 19, 0, now(), now()),
(20, 'bizTag2', 'biz_tag2', 'bizTag2', '自定义字段2', 1, 0, 'TEXT', 1, 1, 1, 1, 20, 1, 1, 1, 1, 20, 0, now(), now()),
(21, 'bizTag3', 'biz_tag3', 'bizTag3', '自定义字段3', 1, 0, 'TEXT', 1, 1, 1, 1, 21, 1, 1, 1, 1, 21, 0, now(), now());

-- code lists (pim_invoice_syscode) of the dictionary fields shown by name (field_satus_code_key = sys_id), e.g. in the bills export
UPDATE pim_invoice_custom_dict SET field_satus_code_key = 'AUTH_STATUS' WHERE id = 16;
UPDATE pim_invoice_custom_dict SET field_satus_code_key = 'INVOICE_STATUS' WHERE id = 18;
INSERT IGNORE INTO pim_invoice_syscode (id, seq_num, sys_id, sys_code, sys_name, create_time, update_time) VALUES
(1, 1, 'INVOICE_STATUS', '0', '默认', now(), now()), (2, 2, 'INVOICE_STATUS', '1', '正常', now(), now()),
(3, 3, 'INVOICE_STATUS', '2', '作废', now(), now()), (4, 4, 'INVOICE_STATUS', '3', '红冲', now(), now()),
(5, 5, 'INVOICE_STATUS', '4', '失控', now(), now()), (6, 6, 'INVOICE_STATUS', '5', '异常', now(), now()),
(7, 7, 'INVOICE_STATUS', '6', '部分红冲', now(), now()), (8, 8, 'INVOICE_STATUS', '9', '已删除', now(), now()),
(11, 1, 'AUTH_STATUS', '0', '未认证', now(), now()), (12, 2, 'AUTH_STATUS', '1', '不可认证', now(), now()),
(13, 3, 'AUTH_STATUS', '2', '待认证', now(), now()), (14, 4, 'AUTH_STATUS', '3', '认证中', now(), now()),
(15, 5, 'AUTH_STATUS', '4', '认证成功', now(), now()), (16, 6, 'AUTH_STATUS', '5', '认证失败', now(), now()),
(17, 7, 'AUTH_STATUS', '6', '认证异常', now(), now()), (18, 8, 'AUTH_STATUS', '7', '确认抵扣成功', now(), now());
-- history sources (pim_invoice_history.action_from, named in getHistory): the sync origins (PimOriginEnum 1-6) and the
-- codes the operations write (PimOperateService, PimVerifyService, PimOperateUploadService); 1, 4 and 5 are written by both
INSERT IGNORE INTO pim_invoice_syscode (id, seq_num, sys_id, sys_code, sys_name, create_time, update_time) VALUES
(21, 1, 'ACTION_FROM', '1', '识别/认证', now(), now()), (22, 2, 'ACTION_FROM', '2', '国税底账', now(), now()),
(23, 3, 'ACTION_FROM', '3', '验真', now(), now()), (24, 4, 'ACTION_FROM', '4', '销方直连/修改', now(), now()),
(25, 5, 'ACTION_FROM', '5', '销方提取/记账', now(), now()), (26, 6, 'ACTION_FROM', '6', '销方手工', now(), now()),
(27, 7, 'ACTION_FROM', '7', '核销', now(), now()), (28, 8, 'ACTION_FROM', '8', '查验', now(), now()),
(29, 9, 'ACTION_FROM', '9', '冻结', now(), now()), (30, 10, 'ACTION_FROM', '10', '取消冻结', now(), now()),
(31, 11, 'ACTION_FROM', '14', '挂失', now(), now()), (32, 12, 'ACTION_FROM', '15', '取消挂失', now(), now()),
(33, 13, 'ACTION_FROM', '16', '退票', now(), now()), (34, 14, 'ACTION_FROM', '17', '取消退票', now(), now()),
(35, 15, 'ACTION_FROM', '20', '自定义字段修改', now(), now()), (36, 16, 'ACTION_FROM', '21', 'int型字段修改', now(), now()),
(37, 17, 'ACTION_FROM', '29', '不合规处理', now(), now()), (38, 18, 'ACTION_FROM', '30', '外部数据上传', now(), now()),
(39, 19, 'ACTION_FROM', '40', '进转出', now(), now());

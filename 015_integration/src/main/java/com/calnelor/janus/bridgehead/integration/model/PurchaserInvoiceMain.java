/*
 * Holds one purchase invoice header as a mutable bean: both parties' identity and bank details,
 * amounts, audit, scan and authentication status, tenant, and request-tracking fields. Values come
 * in through either the positional all-args constructor or the setters, and leave through the
 * getters, which return them unchanged. There is no validation, conversion, defaulting or
 * cross-field derivation. Coded states are kept as String, except redFlag, isValid and isLock,
 * which are Integer. Dates and times are unparsed text. Unlike InvoiceSellerDto, nothing here is
 * generated by Lombok, and there is no equals, hashCode or toString, so two instances with equal
 * fields are still unequal.
 */
package com.calnelor.janus.bridgehead.integration.model;

/**
 * <p>
 * 进项发票主表
 * </p>
 *
 *
 */
public class PurchaserInvoiceMain{

	/**
	 * A static constant, so it is not part of an instance's state, and neither constructor nor any
	 * accessor reads or writes it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主表id
	 */
    private Long id;
	/**
	 * 发票id
	 */
	private String invoiceId;
	/**
	 * 红票标识：1：红字发票 0：蓝字发票
	 */
	private Integer redFlag;
	/**
	 * 发票种类：01：增值税专用发票；02：货物运输业增值税专用发票；03：机动车销售统一发票；04：普通发票；05：农产品销售（收购）发票；98：其他发票；10：电子发票
	 */
	private String invoiceType;
	/**
	 * 发票号码
	 */
	private String invoiceNo;
	/**
	 * 发票代码
	 */
	private String invoiceCode;
	/**
	 * 退票状态：0：未退票；1：已退票；2：退票中
	 */
	private String retreatStatus;
	/**
	 * 销方税号
	 */
	private String sellerTaxNo;
	/**
	 * 销方名称
	 */
	private String sellerName;
	/**
	 * 销方地址电话
	 */
	private String sellerAddrTel;
	/**
	 * 销售方地址
	 */
	private String sellerAddress;
	/**
	 * 销售方电话
	 */
	private String sellerTel;
	/**
	 * 销售方银行信息
	 */
	private String sellerBankInfo;
	/**
	 * 销售方开户行
	 */
	private String sellerBankName;
	/**
	 * 销售方银行账号
	 */
	private String sellerBankAccount;
	/**
	 * 采方税号
	 */
	private String purchaserTaxNo;
	/**
	 * 采方名称
	 */
	private String purchaserName;
	/**
	 * 采方地址电话
	 */
	private String purchaserAddrTel;
	/**
	 * 采方地址
	 */
	private String purchaserAddress;
	/**
	 * 采方电话
	 */
	private String purchaserTel;
	/**
	 * 采方银行信息
	 */
	private String purchaserBankInfo;
	/**
	 * 采方开户行
	 */
	private String purchaserBankName;
	/**
	 * 采方银行账号
	 */
	private String purchaserBankAccount;
	/**
	 * 税率
	 */
	private Double taxRate;
	/**
	 * 不含税金额
	 */
	private Double amountWithoutTax;
	/**
	 * 税额
	 */
	private Double taxAmount;
	/**
	 * 含税金额
	 */
	private Double amountWithTax;
	/**
	 * 有效税额
	 */
	private Double effectiveTaxAmount;
	/**
	 * 开票日期
	 */
	private String paperDrewDate;
	/**
	 * 收款人
	 */
	private String cashierName;
	/**
	 * 复核人
	 */
	private String checkerName;
	/**
	 * 开票人
	 */
	private String invoicerName;
	/**
	 * 核对信息表编码
	 */
	private String settlementNo;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 原发票号码
	 */
	private String originInvoiceNo;
	/**
	 * 原发票代码
	 */
	private String originInvoiceCode;
	/**
	 * 填开红字信息表编码
	 */
	private String redNotificationNo;
	/**
	 * 审核状态10：发票待审核；11：发票审核通过；12：发票退票审批中；13：发票退票拒绝；14：退票审批通过；15：发票作废；16：已作废；17：待数据更新
	 */
	private String auditStatus;
	/**
	 * 烟草标志：0：否 1：是 2：疑似
	 */
	private String taxFlag;
	/**
	 * 认证状态
	 */
	private String authStatus;
	/**
	 * 认证时间
	 */
	private String authTime;
	/**
	 * 认证期间
	 */
	private String taxDeclarationPeriod;
	/**
	 * 发票来源
	 */
	private String invoiceOrig;
	/**
	 * 扫描状态：0-空，未扫描；1-扫描成功；2-扫描失败；3-识别中；4-识别成功；5-识别失败；6-识别失败
	 */
	private String scanStatus;
	/**
	 * 扫描时间
	 */
	private String scanTime;
	/**
	 * 抵扣联扫描路径
	 */
	private String scanDeductionImageUrl;
	/**
	 * 发票联扫描路径
	 */
	private String scanInvoiceImageUrl;
	/**
	 * 扫描操作者Id
	 */
	private String scanUserId;
	/**
	 * 供应商编码
	 */
	private String sellerNo;
	/**
	 * 购买方编码
	 */
	private String purchaserNo;
	/**
	 * 租户id
	 */
	private String tenantCode;
	/**
	 * 是否有效:1 是 0 失效
	 */
	private Integer isValid;
	/**
	 * 是否锁定:1 是 0 失效
	 */
	private Integer isLock;
	/**
	 * 发票创建者
	 */
	private String creator;
	/**
	 * 同步状态
	 */
	private String synchronizationState;
	/**
	 * 创建时间
	 */
	private String createdTime;
	/**
	 * 修改者
	 */
	private String modifier;
	/**
	 * 修改时间
	 */
	private String modifiedTime;
	/**
	 * 请求流水号
	 */
	private String requestSerialNo;
	/**
	 * 请求类型
	 */
	private String requestType;
	/**
	 * 请求操作
	 */
	private String requestOperation;
	/**
	 * 请求状态
	 */
	private String requestStatus;
	/**
	 * 结果描述
	 */
	private String info;
	/**
	 * 是否国信发票(0:否,1:是，默认0)
	 */
	private String isGx;
	/**
	 * 标记发票来源(0:导税宝/开票平台,1:冰山)
	 */
	private String billNumber;
	/**
	 * 冲红备注信息
	 */
	private String remark;
	
    /**
     * Leaves every field null, including the Integer and Double ones, so any field a caller later
     * reads must have been set first.
     */
    public PurchaserInvoiceMain() {
    }

    /**
     * Arguments bind purely by position, and long runs of adjacent parameters are all String, so
     * two swapped values such as sellerName and sellerTaxNo still compile. effectiveTaxAmount has
     * no parameter here and stays null until setEffectiveTaxAmount is called, and remark comes
     * last.
     */
    public PurchaserInvoiceMain(Long id, String invoiceId, Integer redFlag, String invoiceType, String invoiceNo, String invoiceCode, String retreatStatus, String sellerTaxNo, String sellerName, String sellerAddrTel, String sellerAddress, String sellerTel, String sellerBankInfo, String sellerBankName, String sellerBankAccount, String purchaserTaxNo, String purchaserName, String purchaserAddrTel, String purchaserAddress, String purchaserTel, String purchaserBankInfo, String purchaserBankName, String purchaserBankAccount, Double taxRate, Double amountWithoutTax, Double taxAmount, Double amountWithTax, String paperDrewDate, String cashierName, String checkerName, String invoicerName, String settlementNo, String status, String originInvoiceNo, String originInvoiceCode, String redNotificationNo, String auditStatus, String taxFlag, String authStatus, String authTime, String taxDeclarationPeriod, String invoiceOrig, String scanStatus, String scanTime, String scanDeductionImageUrl, String scanInvoiceImageUrl, String scanUserId, String sellerNo, String purchaserNo, String tenantCode, Integer isValid, Integer isLock, String creator, String synchronizationState, String createdTime, String modifier, String modifiedTime, String requestSerialNo, String requestType, String requestOperation, String requestStatus, String info, String isGx, String billNumber,String remark) {
        this.id = id;
        this.invoiceId = invoiceId;
        this.redFlag = redFlag;
        this.invoiceType = invoiceType;
        this.invoiceNo = invoiceNo;
        this.invoiceCode = invoiceCode;
        this.retreatStatus = retreatStatus;
        this.sellerTaxNo = sellerTaxNo;
        this.sellerName = sellerName;
        this.sellerAddrTel = sellerAddrTel;
        this.sellerAddress = sellerAddress;
        this.sellerTel = sellerTel;
        this.sellerBankInfo = sellerBankInfo;
        this.sellerBankName = sellerBankName;
        this.sellerBankAccount = sellerBankAccount;
        this.purchaserTaxNo = purchaserTaxNo;
        this.purchaserName = purchaserName;
        this.purchaserAddrTel = purchaserAddrTel;
        this.purchaserAddress = purchaserAddress;
        this.purchaserTel = purchaserTel;
        this.purchaserBankInfo = purchaserBankInfo;
        this.purchaserBankName = purchaserBankName;
        this.purchaserBankAccount = purchaserBankAccount;
        // The four amount values are stored as passed, with no check that they agree, so for
        // example 100.0 without tax, 13.0 tax and 120.0 with tax are all accepted as they are.
        this.taxRate = taxRate;
        this.amountWithoutTax = amountWithoutTax;
        this.taxAmount = taxAmount;
        this.amountWithTax = amountWithTax;
        // From here on, dates and times are kept as the caller's text without parsing, so any
        // format or blank value is accepted.
        this.paperDrewDate = paperDrewDate;
        this.cashierName = cashierName;
        this.checkerName = checkerName;
        this.invoicerName = invoicerName;
        this.settlementNo = settlementNo;
        this.status = status;
        this.originInvoiceNo = originInvoiceNo;
        this.originInvoiceCode = originInvoiceCode;
        this.redNotificationNo = redNotificationNo;
        this.auditStatus = auditStatus;
        this.taxFlag = taxFlag;
        this.authStatus = authStatus;
        this.authTime = authTime;
        this.taxDeclarationPeriod = taxDeclarationPeriod;
        this.invoiceOrig = invoiceOrig;
        this.scanStatus = scanStatus;
        this.scanTime = scanTime;
        this.scanDeductionImageUrl = scanDeductionImageUrl;
        this.scanInvoiceImageUrl = scanInvoiceImageUrl;
        this.scanUserId = scanUserId;
        this.sellerNo = sellerNo;
        this.purchaserNo = purchaserNo;
        this.tenantCode = tenantCode;
        // Null is accepted here for both flags, so a later unboxing of either getter result to int
        // throws a NullPointerException.
        this.isValid = isValid;
        this.isLock = isLock;
        this.creator = creator;
        this.synchronizationState = synchronizationState;
        this.createdTime = createdTime;
        this.modifier = modifier;
        this.modifiedTime = modifiedTime;
        this.requestSerialNo = requestSerialNo;
        this.requestType = requestType;
        this.requestOperation = requestOperation;
        this.requestStatus = requestStatus;
        this.info = info;
        // No default is applied: if isGx is passed null, it stays null here, whatever default its
        // field comment mentions.
        this.isGx = isGx;
        this.billNumber = billNumber;
        // The last assignment covers the last parameter, so adding a field means extending both
        // the parameter list and this block in matching order.
        this.remark=remark;
    }


    /**
     * The id is a boxed Long, so null is a valid stored state, and that is the state a no-arg
     * instance starts in.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }


    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }


    /**
     * Any Integer is accepted, not just the two values in the field comment. Reading it into an
     * int while it is null throws a NullPointerException.
     */
    public void setRedFlag(Integer redFlag) {
        this.redFlag = redFlag;
    }

    public Integer getRedFlag() {
        return redFlag;
    }


    /**
     * The type is text, so the code has to be compared as a string such as "01". The integer 1 or
     * the string "1" would not match that code.
     */
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }


    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }


    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }


    /**
     * Unlike redFlag, this status is a String, so compare it with "1", not 1. Nothing limits it to
     * the three documented values.
     */
    public void setRetreatStatus(String retreatStatus) {
        this.retreatStatus = retreatStatus;
    }

    public String getRetreatStatus() {
        return retreatStatus;
    }


    public void setSellerTaxNo(String sellerTaxNo) {
        this.sellerTaxNo = sellerTaxNo;
    }

    public String getSellerTaxNo() {
        return sellerTaxNo;
    }


    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerName() {
        return sellerName;
    }


    /**
     * The combined address-and-phone value is stored independently of sellerAddress and sellerTel,
     * and setting one never updates the others, so they can disagree.
     */
    public void setSellerAddrTel(String sellerAddrTel) {
        this.sellerAddrTel = sellerAddrTel;
    }

    public String getSellerAddrTel() {
        return sellerAddrTel;
    }


    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }


    public void setSellerTel(String sellerTel) {
        this.sellerTel = sellerTel;
    }

    public String getSellerTel() {
        return sellerTel;
    }


    /**
     * Like the address fields, the combined bank value is separate from sellerBankName and
     * sellerBankAccount, and none of the three setters touch the others.
     */
    public void setSellerBankInfo(String sellerBankInfo) {
        this.sellerBankInfo = sellerBankInfo;
    }

    public String getSellerBankInfo() {
        return sellerBankInfo;
    }


    public void setSellerBankName(String sellerBankName) {
        this.sellerBankName = sellerBankName;
    }

    public String getSellerBankName() {
        return sellerBankName;
    }


    public void setSellerBankAccount(String sellerBankAccount) {
        this.sellerBankAccount = sellerBankAccount;
    }

    public String getSellerBankAccount() {
        return sellerBankAccount;
    }


    public void setPurchaserTaxNo(String purchaserTaxNo) {
        this.purchaserTaxNo = purchaserTaxNo;
    }

    public String getPurchaserTaxNo() {
        return purchaserTaxNo;
    }


    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public String getPurchaserName() {
        return purchaserName;
    }


    /**
     * The purchaser side follows the same pattern: the combined field and the split address and
     * phone fields are set independently and are never reconciled.
     */
    public void setPurchaserAddrTel(String purchaserAddrTel) {
        this.purchaserAddrTel = purchaserAddrTel;
    }

    public String getPurchaserAddrTel() {
        return purchaserAddrTel;
    }


    public void setPurchaserAddress(String purchaserAddress) {
        this.purchaserAddress = purchaserAddress;
    }

    public String getPurchaserAddress() {
        return purchaserAddress;
    }


    public void setPurchaserTel(String purchaserTel) {
        this.purchaserTel = purchaserTel;
    }

    public String getPurchaserTel() {
        return purchaserTel;
    }


    /**
     * The combined bank value is independent of purchaserBankName and purchaserBankAccount, so a
     * caller filling only the split fields leaves this one null.
     */
    public void setPurchaserBankInfo(String purchaserBankInfo) {
        this.purchaserBankInfo = purchaserBankInfo;
    }

    public String getPurchaserBankInfo() {
        return purchaserBankInfo;
    }


    public void setPurchaserBankName(String purchaserBankName) {
        this.purchaserBankName = purchaserBankName;
    }

    public String getPurchaserBankName() {
        return purchaserBankName;
    }


    public void setPurchaserBankAccount(String purchaserBankAccount) {
        this.purchaserBankAccount = purchaserBankAccount;
    }

    public String getPurchaserBankAccount() {
        return purchaserBankAccount;
    }


    /**
     * The rate is stored as any Double, including null or negative values, and no other field is
     * recomputed from it.
     */
    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public Double getTaxRate() {
        return taxRate;
    }


    /**
     * Setting the amount without tax does not adjust taxAmount or amountWithTax, so keeping the
     * three consistent is the caller's job.
     */
    public void setAmountWithoutTax(Double amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public Double getAmountWithoutTax() {
        return amountWithoutTax;
    }


    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }


    /**
     * The total is taken as given, not derived. With binary doubles, sums can differ in the last
     * digits, for example 0.1 + 0.2 gives 0.30000000000000004, so comparisons against a computed
     * total need a tolerance.
     */
    public void setAmountWithTax(Double amountWithTax) {
        this.amountWithTax = amountWithTax;
    }

    public Double getAmountWithTax() {
        return amountWithTax;
    }


    /**
     * This value is reachable only through its own setter, because the all-args constructor takes
     * no parameter for it, so after that constructor it returns null.
     */
    public Double getEffectiveTaxAmount() {
		return effectiveTaxAmount;
	}

	public void setEffectiveTaxAmount(Double effectiveTaxAmount) {
		this.effectiveTaxAmount = effectiveTaxAmount;
	}

	/**
	 * The invoice date is plain text and is never parsed, so sorting or comparing these values as
	 * strings only works if every caller uses the same format.
	 */
	public void setPaperDrewDate(String paperDrewDate) {
        this.paperDrewDate = paperDrewDate;
    }

    public String getPaperDrewDate() {
        return paperDrewDate;
    }


    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getCashierName() {
        return cashierName;
    }


    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getCheckerName() {
        return checkerName;
    }


    public void setInvoicerName(String invoicerName) {
        this.invoicerName = invoicerName;
    }

    public String getInvoicerName() {
        return invoicerName;
    }


    public void setSettlementNo(String settlementNo) {
        this.settlementNo = settlementNo;
    }

    public String getSettlementNo() {
        return settlementNo;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }


    public void setOriginInvoiceNo(String originInvoiceNo) {
        this.originInvoiceNo = originInvoiceNo;
    }

    public String getOriginInvoiceNo() {
        return originInvoiceNo;
    }


    public void setOriginInvoiceCode(String originInvoiceCode) {
        this.originInvoiceCode = originInvoiceCode;
    }

    public String getOriginInvoiceCode() {
        return originInvoiceCode;
    }


    public void setRedNotificationNo(String redNotificationNo) {
        this.redNotificationNo = redNotificationNo;
    }

    public String getRedNotificationNo() {
        return redNotificationNo;
    }


    /**
     * Audit codes are two-digit strings, and the setter enforces no order between them, so a value
     * can jump directly, for example from "10" to "16".
     */
    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditStatus() {
        return auditStatus;
    }


    /**
     * The documented values include a third, "2", beside "0" and "1", so this field cannot be
     * treated as a simple yes-or-no.
     */
    public void setTaxFlag(String taxFlag) {
        this.taxFlag = taxFlag;
    }

    public String getTaxFlag() {
        return taxFlag;
    }


    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthStatus() {
        return authStatus;
    }


    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public String getAuthTime() {
        return authTime;
    }


    public void setTaxDeclarationPeriod(String taxDeclarationPeriod) {
        this.taxDeclarationPeriod = taxDeclarationPeriod;
    }

    public String getTaxDeclarationPeriod() {
        return taxDeclarationPeriod;
    }


    public void setInvoiceOrig(String invoiceOrig) {
        this.invoiceOrig = invoiceOrig;
    }

    public String getInvoiceOrig() {
        return invoiceOrig;
    }


    /**
     * Scan states are not checked or sequenced here, so the setter accepts any string, including
     * values outside the documented list.
     */
    public void setScanStatus(String scanStatus) {
        this.scanStatus = scanStatus;
    }

    public String getScanStatus() {
        return scanStatus;
    }


    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public String getScanTime() {
        return scanTime;
    }


    /**
     * Both image paths are stored verbatim, with no check that they are well-formed or point to
     * anything.
     */
    public void setScanDeductionImageUrl(String scanDeductionImageUrl) {
        this.scanDeductionImageUrl = scanDeductionImageUrl;
    }

    public String getScanDeductionImageUrl() {
        return scanDeductionImageUrl;
    }


    public void setScanInvoiceImageUrl(String scanInvoiceImageUrl) {
        this.scanInvoiceImageUrl = scanInvoiceImageUrl;
    }

    public String getScanInvoiceImageUrl() {
        return scanInvoiceImageUrl;
    }


    public void setScanUserId(String scanUserId) {
        this.scanUserId = scanUserId;
    }

    public String getScanUserId() {
        return scanUserId;
    }


    public void setSellerNo(String sellerNo) {
        this.sellerNo = sellerNo;
    }

    public String getSellerNo() {
        return sellerNo;
    }


    public void setPurchaserNo(String purchaserNo) {
        this.purchaserNo = purchaserNo;
    }

    public String getPurchaserNo() {
        return purchaserNo;
    }


    /**
     * The tenant code is not checked and is not tied to any other field, so a single instance can
     * carry any tenant value the caller sets.
     */
    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantCode() {
        return tenantCode;
    }


    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

    public Integer getIsValid() {
        return isValid;
    }


    /**
     * Nothing in this class reads isLock, so every other setter still works whatever lock value is
     * stored.
     */
    public void setIsLock(Integer isLock) {
        this.isLock = isLock;
    }

    public Integer getIsLock() {
        return isLock;
    }


    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }


    public void setSynchronizationState(String synchronizationState) {
        this.synchronizationState = synchronizationState;
    }

    public String getSynchronizationState() {
        return synchronizationState;
    }


    /**
     * The creation time is not filled in automatically by either constructor, so it stays null
     * unless a caller supplies it.
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }


    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModifier() {
        return modifier;
    }


    /**
     * Calling other setters does not refresh this value, so it changes only when it is set
     * directly.
     */
    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }


    /**
     * The request fields are plain strings set independently, so a serial number can be present
     * while type, operation or status remain null.
     */
    public void setRequestSerialNo(String requestSerialNo) {
        this.requestSerialNo = requestSerialNo;
    }

    public String getRequestSerialNo() {
        return requestSerialNo;
    }


    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestType() {
        return requestType;
    }


    public void setRequestOperation(String requestOperation) {
        this.requestOperation = requestOperation;
    }

    public String getRequestOperation() {
        return requestOperation;
    }


    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestStatus() {
        return requestStatus;
    }


    /**
     * The result description is free text with no length or content check.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }


    /**
     * The field carries no default, so an instance that never had this setter called returns null
     * rather than "0".
     */
    public void setIsGx(String isGx) {
        this.isGx = isGx;
    }

    public String getIsGx() {
        return isGx;
    }


    /**
     * The source marker is a String, so compare it with "0" or "1" as text.
     */
    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }

	public String getRemark() {
		return remark;
	}

	/**
	 * Like every other setter, this one stores the reference directly and leaves all other fields
	 * untouched.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

}

/*
 * Exposes the bill endpoints of BillsApi, mostly by passing each request body unchanged to
 * BillsService and returning its response as is. listInvoiceInfo is the only method with logic of
 * its own. It asks BillsService for permission rows for the request's org ids and turns them into
 * invoice ids. It then has BillsService build a narrowed page request and pages through
 * EsQueryService or PimQueryService, depending on the isOpenEs property. The controller keeps no
 * state between calls beyond the injected services and that property string.
 */
package com.calnelor.phoenix.pim.controller;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.BillsApi;
import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;
import com.calnelor.phoenix.pim.repository.model.PimPermissionEntity;
import com.calnelor.phoenix.pim.service.BillsService;
import com.calnelor.phoenix.pim.service.EsQueryService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 单据controller.
 *
 */
@MSApiV1Pim
public class PimBillsController extends com.calnelor.xplatframework.controller.BaseController implements BillsApi {

	/**
	 * Target of almost every endpoint here; the controller adds no validation or transformation
	 * before calling it.
	 */
	@Autowired
	BillsService billsService;

	/**
	 * Raw property text compared with "true" in listInvoiceInfo; only that exact lowercase string
	 * routes paging to Elasticsearch, so "TRUE", "yes" or any other text falls back to
	 * PimQueryService.
	 */
	@Value("${pim.elasticsearch.isOpenEs}")
	String isOpenEs;

	/**
	 * Paging backend used by listInvoiceInfo whenever isOpenEs is not exactly "true".
	 */
	@Autowired
	PimQueryService pimQueryService;

	/**
	 * Paging backend used by listInvoiceInfo when isOpenEs equals "true".
	 */
	@Autowired
	EsQueryService esQueryService;

	/**
	 * 查询单据信息.
	 */
	@Override
	public MsListBillsInfoResponse listBillsInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsListBillsInfoRequest request) {

		return billsService.listBillsInfo(request);
	}

	/**
	 * 公有删除单据信息.
	 */
	@Override
	public MsPimInvoiceResponse deleteBillInfo(
			@ApiParam(value = "单据id集合", required = true) @RequestBody MsDeleteBillInfoRequest request) {

		return billsService.deleteBillInfo(request);
	}

	/**
	 * 查询单据信息详情 私有.
	 */
	@Override
	public MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsPrivateBillDetailsInfoRequest request) {

		return billsService.privateBillDetailsInfo(request);
	}

	/**
	 * 查询单据信息详情 公有.
	 */
	@Override
	public MsPublicBillDetailsInfoResponse publicBillDetailsInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsPublicBillDetailsInfoRequest request) {

		return billsService.publicBillDetailsInfo(request);
	}

	/**
	 * 发票关联单据  私有.
	 */
	@Override
	public MsListBillsInfoResponse privateInvoiceReleBills(
			@ApiParam(value = "parameter", required = true) @RequestBody MsPrivateInvoiceReleBillsRequest request) {

		return billsService.privateInvoiceReleBills(request);
	}

	/**
	 * 发票关联单据  公有.
	 */
	@Override
	public MsListBillsInfoResponse publicInvoiceReleBills(
			@ApiParam(value = "parameter", required = true) @RequestBody MsPublicInvoiceReleBillsRequest request) {

		return billsService.publicInvoiceReleBills(request);
	}

	/**
	 * 修改单据信息.
	 */
	@Override
	public MsPimInvoiceResponse saveBillInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsSaveBillInfoRequest request) {

		return billsService.saveBillInfo(request);
	}

	/**
	 * 删除单据关联发票.
	 */
	@Override
	public MsPimInvoiceResponse deleteInvoiceInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsDeleteInvoiceInfoRequest request) {

		return billsService.deleteInvoiceInfo(request);
	}

	/**
	 * 逻辑删除 发票绑定单据关系数据.
	 */
	@Override
	public MsPimInvoiceResponse deleteBillReleInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsDeleteBillReleRequest request) {

		return billsService.deleteBillReleInfo(request);
	}

	/**
	 * 修改发票占用余额.
	 */
	@Override
	public MsPimInvoiceResponse alterInvoiceOccupationAmount(
			@ApiParam(value = "parameter", required = true) @RequestBody MsInvoiceOccupationAmountRequest request) {

		return billsService.alterInvoiceOccupationAmount(request);
	}

	/**
	 * 新增发票信息单据绑定关系.
	 */
	@Override
	public MsAddInvoiceBillResponse addInvoiceInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsAddInvoiceInfoRequest request) {

		return billsService.addInvoiceInfo(request);
	}

	/**
	 * 外部新增新增发票信息单据绑定关系.
	 */
	@Override
	public MsAddInvoiceBillResponse addBillInfo(
			@ApiParam(value = "parameter", required = true) @RequestBody MsAddBillInfoRequest request) {

		// Shares its response type with addInvoiceInfo but takes a different request type and
		// calls a separate service method.
		return billsService.addBillInfo(request);
	}

	/**
	 * 开放接口体系-外部删除订单信息.
	 */
	@Override
	public MsPimInvoiceResponse openDeleteBill(
			@ApiParam(value = "parameter", required = true) @RequestBody MsBillInfoRequest request) {

		return billsService.openDeleteBill(request);
	}


	/**
	 * 发票查找分页(对私对公发票).
	 */
	@Override
	public MsPimInvoiceGetPageResponse listInvoiceInfo(
			@ApiParam(value = "对私对公发票", required = true) @PathVariable("bussinessType") Integer bussinessType,
			@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
		MsPimInvoiceGetPageResponse response = new MsPimInvoiceGetPageResponse();
		// Permission rows for the org ids in the request decide which invoices can appear in the
		// page.
		List<PimPermissionEntity> permission = billsService.getPermission(request.getOrgIds());

		// With no permission rows the method returns before any query is built, answering OK with
		// total 0 and an empty result list, so neither search backend is called.
		if (CommonUtils.isEmpty(permission)) {
			return response.code(Response.OK).message("暂无数据").total(0).result(Lists.newArrayList());
		}

		// One id per permission row, in row order; duplicates are kept because toList does not
		// deduplicate.
		List<Long> invoiceIds = permission.stream().map(x -> x.getInvoiceId()).collect(Collectors.toList());

		// BillsService combines the caller's filters, these invoice ids and the path's
		// bussinessType into a new request; only this new request is passed to the search
		// services, not the original one.
		MsPimInvoiceGetPageRequest pageRequest = billsService.getMsPimInvoiceGetPageRequest(request,
				invoiceIds, bussinessType);

		// Case-sensitive match; PimQueryController reads the same property key, so both
		// controllers switch backends together.
		if (isOpenEs.equals("true")) {
			// The second argument is true here, while PimQueryController.getPage passes false in
			// the same position; both backends receive the same request and flag.
			return esQueryService.getPage(pageRequest, true);
		} else {
			return pimQueryService.getPage(pageRequest, true);
		}

	}

	/**
	 * 生成报表信息.
	 */
	@Override
	public MsPimInvoiceResponse reportCreate(
			@ApiParam(value = "parameter", required = true) @RequestBody MsReportCreateRequest request) {

		return billsService.reportCreate(request);
	}

	/**
	 * 开放接口体系-新增订单信息.
	 */
	@Override
	public MsPimInvoiceResponse openAddBillInfo(
			@ApiParam(value = "集团id", required = true) @PathVariable("groupId") Long groupId,
			@ApiParam(value = "request", required = true) @RequestBody List<MsBillInfo> request) {

		// groupId comes from the URL path and the body is a bare list of MsBillInfo rather than a
		// wrapper request object.
		return billsService.openAddBillInfo(groupId, request);
	}

	/**
	 * 对公发票维度删除.
	 */
	@Override
	public MsPimInvoiceResponse deleteInvoice(
			@ApiParam(value = "对公发票维度删除", required = true) @PathVariable("invoiceId") Long invoiceId,
			@ApiParam(value = "所属组织ID", required = true) @RequestBody List<Long> orgIds) {

		// The invoice id comes from the path and the body is a bare list of org ids.
		return billsService.deleteInvoice(invoiceId,orgIds);
	}

	/**
	 * 订单导出.
	 */
	@Override
	public MsPimInvoiceResponse billExport(
			@ApiParam(value = "parameter", required = true) @RequestBody MsBillsExportRequest request) {

		return billsService.billExport(request);
	}

	/**
	 * 发票导出.
	 */
	@Override
	public MsPimInvoiceResponse invoiceExport(
			@ApiParam(value = "对私对公发票", required = true) @PathVariable("bussinessType") Integer bussinessType,
			@NotNull @ApiParam(value = "用户id", required = true) @RequestParam(value = "sysUserId", required = true) Long sysUserId,
			@NotNull @ApiParam(value = "用户名称", required = true) @RequestParam(value = "sysUserName", required = true) String sysUserName,
			@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
		// Unlike listInvoiceInfo, there is no permission lookup or backend switch here: the type,
		// the raw request and the two required query parameters go straight to BillsService, with
		// the request placed before the user id and name, unlike in this method's own signature.
		return billsService.invoiceExport(bussinessType, request,
				sysUserId, sysUserName);
	}
}

package com.calnelor.janus.message.common.dto;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * 分页查询参数
 */
public class QueryPage<T> {

    @ApiModelProperty("当前页码，从1开始")
    @Getter
    private int page = 1;

    @ApiModelProperty("每页条数")
    @Getter
    private int limit = 10;

    @ApiModelProperty("排序字段")
    @Getter
    @Setter
    private String sidx;

    @ApiModelProperty("排序方式 asc/desc")
    @Getter
    @Setter
    private String order;

    public void setPage(long page) {
        this.page = (int) page;
    }

    public void setLimit(long limit) {
        this.limit = (int) limit;
    }

    public IPage<T> getPageDTO() {
        Page<T> pageDTO = new Page<>(page, limit);
        if (StringUtils.isNotBlank(sidx) && sidx.matches("[A-Za-z0-9_.]+")) {
            pageDTO.addOrder("desc".equalsIgnoreCase(order) ? OrderItem.desc(sidx) : OrderItem.asc(sidx));
        }
        return pageDTO;
    }
}

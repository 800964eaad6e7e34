/*
 * Pairs one order header with its list of detail lines; @Data generates accessors.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;

import java.util.List;

@Data
public class OrderDto {
    private OrderMainDto oderMain;
    private List<OrderDetailsDto> orderDetailsDtos;
}

/*
 * Holds four lists that start out empty, with accessors generated by Lombok, so a new instance
 * returns empty lists rather than null.
 */
package com.calnelor.janus.message.common.dto.resp;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ConsumePullTimeVO {

    List<String> xAxisList = new ArrayList<>();
    List<Integer> pullQuantitys = new ArrayList<>();
    List<Double> avgPullTimes = new ArrayList<>();
    List<Double> avgBusinessTimes = new ArrayList<>();
}

/*
 * TableVo with an added selected flag, with accessors generated by Lombok.
 */
package com.calnelor.janus.bi.vo.datasets;

import com.calnelor.janus.bi.vo.datasource.TableVo;

import lombok.Data;

@Data
public class TableOptionVo extends TableVo {

    private boolean selected;
}

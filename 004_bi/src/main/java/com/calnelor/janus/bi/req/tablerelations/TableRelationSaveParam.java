/*
 * Mutable parameter object for saving a relation between two tables. It holds a data source
 * instance id, left and right table names, a join type string and a list of join field beans, all
 * taken as given without checks. Equality and hashing use all five fields, and the list is
 * compared through its own equals. Two params therefore match only when their lists hold equal
 * elements in the same order.
 */
package com.calnelor.janus.bi.req.tablerelations;

import com.calnelor.janus.bi.vo.tablerelations.TableRelationJoinFieldsBean;

import java.util.List;

/**
 * 表 关系  创建参数
 */

public class TableRelationSaveParam {
    private String datasourceInstanceId;
    private String leftSideTable;
    private String rightSideTable;
    private String joinType;
    private List<TableRelationJoinFieldsBean> joinFields;

    public String getDatasourceInstanceId() {
        return datasourceInstanceId;
    }

    public String getLeftSideTable() {
        return leftSideTable;
    }

    public String getRightSideTable() {
        return rightSideTable;
    }

    public String getJoinType() {
        return joinType;
    }

    public List<TableRelationJoinFieldsBean> getJoinFields() {
        return joinFields;
    }

    public void setDatasourceInstanceId(String datasourceInstanceId) {
        this.datasourceInstanceId = datasourceInstanceId;
    }

    public void setLeftSideTable(String leftSideTable) {
        this.leftSideTable = leftSideTable;
    }

    public void setRightSideTable(String rightSideTable) {
        this.rightSideTable = rightSideTable;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    /**
     * The caller's list is kept, not a copy, so adding or removing elements later changes equals,
     * hashCode and toString of this object. Null is permitted and equals only another null list.
     */
    public void setJoinFields(List<TableRelationJoinFieldsBean> joinFields) {
        this.joinFields = joinFields;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TableRelationSaveParam)) return false;
        final TableRelationSaveParam other = (TableRelationSaveParam) o;
        // Asking the other side's canEqual keeps equality symmetric if a subclass narrows it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$datasourceInstanceId = this.getDatasourceInstanceId();
        final Object other$datasourceInstanceId = other.getDatasourceInstanceId();
        if (this$datasourceInstanceId == null ? other$datasourceInstanceId != null : !this$datasourceInstanceId.equals(other$datasourceInstanceId))
            return false;
        final Object this$leftSideTable = this.getLeftSideTable();
        final Object other$leftSideTable = other.getLeftSideTable();
        if (this$leftSideTable == null ? other$leftSideTable != null : !this$leftSideTable.equals(other$leftSideTable))
            return false;
        final Object this$rightSideTable = this.getRightSideTable();
        final Object other$rightSideTable = other.getRightSideTable();
        if (this$rightSideTable == null ? other$rightSideTable != null : !this$rightSideTable.equals(other$rightSideTable))
            return false;
        final Object this$joinType = this.getJoinType();
        final Object other$joinType = other.getJoinType();
        if (this$joinType == null ? other$joinType != null : !this$joinType.equals(other$joinType)) return false;
        final Object this$joinFields = this.getJoinFields();
        final Object other$joinFields = other.getJoinFields();
        // List equality follows the java.util.List contract: the same size and pairwise equal
        // elements in order, each judged by TableRelationJoinFieldsBean's equals.
        if (this$joinFields == null ? other$joinFields != null : !this$joinFields.equals(other$joinFields))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TableRelationSaveParam;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $datasourceInstanceId = this.getDatasourceInstanceId();
        result = result * PRIME + ($datasourceInstanceId == null ? 43 : $datasourceInstanceId.hashCode());
        final Object $leftSideTable = this.getLeftSideTable();
        result = result * PRIME + ($leftSideTable == null ? 43 : $leftSideTable.hashCode());
        final Object $rightSideTable = this.getRightSideTable();
        result = result * PRIME + ($rightSideTable == null ? 43 : $rightSideTable.hashCode());
        final Object $joinType = this.getJoinType();
        result = result * PRIME + ($joinType == null ? 43 : $joinType.hashCode());
        final Object $joinFields = this.getJoinFields();
        // The list's hashCode mixes every element's hashCode, so the result shifts whenever the
        // list content changes. With all five fields null the steps are 102, 6061, 357642,
        // 21100921 and 1244954382.
        result = result * PRIME + ($joinFields == null ? 43 : $joinFields.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The joinFields part uses the list's toString, which prints each bean's toString inside
        // square brackets.
        return "TableRelationSaveParam(datasourceInstanceId=" + this.getDatasourceInstanceId() + ", leftSideTable=" + this.getLeftSideTable() + ", rightSideTable=" + this.getRightSideTable() + ", joinType=" + this.getJoinType() + ", joinFields=" + this.getJoinFields() + ")";
    }
}

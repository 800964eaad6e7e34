/*
 * Mutable holder for a data source id, a pattern string, an array of type names and a flag that
 * defaults to false. Equality and hashing cover all four values and compare the array by content,
 * so the array of a request used as a key must not be changed afterwards.
 */
package com.calnelor.janus.bi.req.other;

public class TableInfoRequest {
    private String datasourceId;
    private String pattern;
    private String[] types;

    private boolean filterByDataSet = false;

    public String getDatasourceId() {
        return datasourceId;
    }

    public String getPattern() {
        return pattern;
    }

    public String[] getTypes() {
        return types;
    }

    public boolean isFilterByDataSet() {
        return filterByDataSet;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The given array is kept as is, with no copy. Null is allowed, and in equals it is distinct
     * from an empty array.
     */
    public void setTypes(String[] types) {
        this.types = types;
    }

    public void setFilterByDataSet(boolean filterByDataSet) {
        this.filterByDataSet = filterByDataSet;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TableInfoRequest)) return false;
        final TableInfoRequest other = (TableInfoRequest) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$datasourceId = this.getDatasourceId();
        final Object other$datasourceId = other.getDatasourceId();
        if (this$datasourceId == null ? other$datasourceId != null : !this$datasourceId.equals(other$datasourceId))
            return false;
        final Object this$pattern = this.getPattern();
        final Object other$pattern = other.getPattern();
        if (this$pattern == null ? other$pattern != null : !this$pattern.equals(other$pattern)) return false;
        // deepEquals matches arrays element by element in order, so {"A","B"} and {"B","A"} are
        // not equal, while two null arrays are.
        if (!java.util.Arrays.deepEquals(this.getTypes(), other.getTypes())) return false;
        if (this.isFilterByDataSet() != other.isFilterByDataSet()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TableInfoRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $datasourceId = this.getDatasourceId();
        result = result * PRIME + ($datasourceId == null ? 43 : $datasourceId.hashCode());
        final Object $pattern = this.getPattern();
        result = result * PRIME + ($pattern == null ? 43 : $pattern.hashCode());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getTypes());
        // Example with every object field null and the flag false: 102, then 6061, then 357599
        // (deepHashCode of null is 0), then 357599*59+97 = 21098438.
        result = result * PRIME + (this.isFilterByDataSet() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the array's contents instead of its identity hash.
        return "TableInfoRequest(datasourceId=" + this.getDatasourceId() + ", pattern=" + this.getPattern() + ", types=" + java.util.Arrays.deepToString(this.getTypes()) + ", filterByDataSet=" + this.isFilterByDataSet() + ")";
    }
}

/*
 * Mutable holder for a data source id, a table name and a boolean flag. Equality, hashing and
 * toString are all built from those three values, read through the getters. Nothing is validated,
 * so either string may be null or empty.
 */
package com.calnelor.janus.bi.req.other;

public class SchemaRequest {

    private String datasourceId;
    private String tableName;
    /**
     * The flag is a primitive, so it starts as false and can never be null; a request that never
     * had it set compares equal to one explicitly set to false.
     */
    private boolean filterByDataSet = false;

    public String getDatasourceId() {
        return datasourceId;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isFilterByDataSet() {
        return filterByDataSet;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setFilterByDataSet(boolean filterByDataSet) {
        this.filterByDataSet = filterByDataSet;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SchemaRequest)) return false;
        final SchemaRequest other = (SchemaRequest) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse the match,
        // so a.equals(b) and b.equals(a) stay in agreement.
        if (!other.canEqual((Object) this)) return false;
        final Object this$datasourceId = this.getDatasourceId();
        final Object other$datasourceId = other.getDatasourceId();
        if (this$datasourceId == null ? other$datasourceId != null : !this$datasourceId.equals(other$datasourceId))
            return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
        if (this.isFilterByDataSet() != other.isFilterByDataSet()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SchemaRequest;
    }

    @Override
    public int hashCode() {
        // Example with both strings null and the flag false: 1*59+43 = 102, 102*59+43 = 6061,
        // 6061*59+97 = 357696. Null fields add 43, and true or false add 79 or 97, so the flag
        // always moves the result; overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $datasourceId = this.getDatasourceId();
        result = result * PRIME + ($datasourceId == null ? 43 : $datasourceId.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        result = result * PRIME + (this.isFilterByDataSet() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "SchemaRequest(datasourceId=" + this.getDatasourceId() + ", tableName=" + this.getTableName() + ", filterByDataSet=" + this.isFilterByDataSet() + ")";
    }
}

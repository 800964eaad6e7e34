/*
 * Mutable holder for two strings, queryHash and dataSourceId. Its equals, hashCode and toString
 * are built from both values in that order, and two null fields count as equal.
 */
package com.calnelor.janus.bi.req.other;

public class SyncQueryHashRequest {

    private String queryHash;
    private String dataSourceId;

    public String getQueryHash() {
        return queryHash;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setQueryHash(String queryHash) {
        this.queryHash = queryHash;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncQueryHashRequest)) return false;
        final SyncQueryHashRequest other = (SyncQueryHashRequest) o;
        // Checking canEqual on the other object lets a subclass opt out of matching this class
        // while keeping equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$queryHash = this.getQueryHash();
        final Object other$queryHash = other.getQueryHash();
        if (this$queryHash == null ? other$queryHash != null : !this$queryHash.equals(other$queryHash)) return false;
        final Object this$dataSourceId = this.getDataSourceId();
        final Object other$dataSourceId = other.getDataSourceId();
        if (this$dataSourceId == null ? other$dataSourceId != null : !this$dataSourceId.equals(other$dataSourceId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SyncQueryHashRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $queryHash = this.getQueryHash();
        // A null field adds 43, so with both fields null the result is 1*59+43 = 102, then
        // 102*59+43 = 6061. Field order matters, so swapping the two values generally gives a
        // different hash.
        result = result * PRIME + ($queryHash == null ? 43 : $queryHash.hashCode());
        final Object $dataSourceId = this.getDataSourceId();
        result = result * PRIME + ($dataSourceId == null ? 43 : $dataSourceId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SyncQueryHashRequest(queryHash=" + this.getQueryHash() + ", dataSourceId=" + this.getDataSourceId() + ")";
    }
}

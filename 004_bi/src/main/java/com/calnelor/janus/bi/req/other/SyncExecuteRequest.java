/*
 * Mutable holder for a data source id, a text and an array of parameter values. Equality, hashing
 * and toString look at the array's contents rather than its identity, so two requests built
 * separately with the same values match.
 */
package com.calnelor.janus.bi.req.other;

public class SyncExecuteRequest {

    private String dataSourceId;
    private String executeText;
    private Object[] params;

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getExecuteText() {
        return executeText;
    }

    public Object[] getParams() {
        return params;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public void setExecuteText(String executeText) {
        this.executeText = executeText;
    }

    /**
     * The array is stored by reference, so later changes to its elements by the caller also change
     * equals and hashCode, which matters if this request is a hash key.
     */
    public void setParams(Object[] params) {
        this.params = params;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncExecuteRequest)) return false;
        final SyncExecuteRequest other = (SyncExecuteRequest) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$dataSourceId = this.getDataSourceId();
        final Object other$dataSourceId = other.getDataSourceId();
        if (this$dataSourceId == null ? other$dataSourceId != null : !this$dataSourceId.equals(other$dataSourceId))
            return false;
        final Object this$executeText = this.getExecuteText();
        final Object other$executeText = other.getExecuteText();
        if (this$executeText == null ? other$executeText != null : !this$executeText.equals(other$executeText))
            return false;
        // deepEquals compares elements one by one, recursing into nested arrays; two null arrays
        // match, but a null array and an empty one do not.
        if (!java.util.Arrays.deepEquals(this.getParams(), other.getParams())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SyncExecuteRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $dataSourceId = this.getDataSourceId();
        result = result * PRIME + ($dataSourceId == null ? 43 : $dataSourceId.hashCode());
        final Object $executeText = this.getExecuteText();
        result = result * PRIME + ($executeText == null ? 43 : $executeText.hashCode());
        // deepHashCode gives 0 for a null array, so with every field null the result is 1*59+43 =
        // 102, 102*59+43 = 6061, 6061*59+0 = 357599.
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getParams());
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the elements, nested arrays included, and prints null for a null
        // array.
        return "SyncExecuteRequest(dataSourceId=" + this.getDataSourceId() + ", executeText=" + this.getExecuteText() + ", params=" + java.util.Arrays.deepToString(this.getParams()) + ")";
    }

}

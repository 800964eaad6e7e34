/*
 * Holds how one table's rows are delivered: the table name, a deal type that selects the delivery
 * channel, the HTTP target (host URL, request method, action, headers) and the table's column
 * metadata. Both constructors default the deal type to DEAL_TYPE_API, so a config deserialized by
 * Jackson without that property still takes the HTTP path; unknown JSON properties are ignored.
 * Instances are mutable and act as value objects: equals and hashCode cover all seven fields.
 */
package com.calnelor.janus.dbsyn.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.bridgehead.core.config.TableInfo;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TbSynConfig {
    /**
     * Deal type codes, matched by a string switch in the handler factory; DEAL_TYPE_RMQ has no
     * case there, so such a config gets no handler.
     */
    public static final String DEAL_TYPE_API = "1";
    public static final String DEAL_TYPE_RMQ = "3";

    private String tbName;
    private String dealType;
    private String hostUrl;
    private String requestMethod;
    private String action;
    /**
     * Stored by reference, not copied; the handler factory adds an Authentication entry to this
     * same map, so a map passed to setHeaders is changed in place.
     */
    private Map<String, String> headers;
    private TableInfo genTable;

    /**
     * No-arg constructor for deserialization; tbName stays null until it is set.
     */
    public TbSynConfig() {
        this.dealType = DEAL_TYPE_API;
    }

    public TbSynConfig(String tbName) {
        this.tbName = tbName;
        this.dealType = DEAL_TYPE_API;
    }

    public String getTbName() {
        return this.tbName;
    }

    public String getDealType() {
        return this.dealType;
    }

    public String getHostUrl() {
        return this.hostUrl;
    }

    public String getRequestMethod() {
        return this.requestMethod;
    }

    public String getAction() {
        return this.action;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public TableInfo getGenTable() {
        return this.genTable;
    }

    public void setTbName(final String tbName) {
        this.tbName = tbName;
    }

    public void setDealType(final String dealType) {
        this.dealType = dealType;
    }

    public void setHostUrl(final String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setRequestMethod(final String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getHeaders.
     */
    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    public void setGenTable(final TableInfo genTable) {
        this.genTable = genTable;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TbSynConfig)) {
            return false;
        } else {
            TbSynConfig other = (TbSynConfig)o;
            // Asks the other object whether it accepts this one, so a subclass that overrides
            // canEqual can refuse equality with a plain TbSynConfig and equals stays symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$tbName = this.getTbName();
                Object other$tbName = other.getTbName();
                if (this$tbName == null) {
                    if (other$tbName != null) {
                        return false;
                    }
                } else if (!this$tbName.equals(other$tbName)) {
                    return false;
                }

                Object this$dealType = this.getDealType();
                Object other$dealType = other.getDealType();
                if (this$dealType == null) {
                    if (other$dealType != null) {
                        return false;
                    }
                } else if (!this$dealType.equals(other$dealType)) {
                    return false;
                }

                Object this$hostUrl = this.getHostUrl();
                Object other$hostUrl = other.getHostUrl();
                if (this$hostUrl == null) {
                    if (other$hostUrl != null) {
                        return false;
                    }
                } else if (!this$hostUrl.equals(other$hostUrl)) {
                    return false;
                }

                Object this$requestMethod = this.getRequestMethod();
                Object other$requestMethod = other.getRequestMethod();
                if (this$requestMethod == null) {
                    if (other$requestMethod != null) {
                        return false;
                    }
                } else if (!this$requestMethod.equals(other$requestMethod)) {
                    return false;
                }

                Object this$action = this.getAction();
                Object other$action = other.getAction();
                if (this$action == null) {
                    if (other$action != null) {
                        return false;
                    }
                } else if (!this$action.equals(other$action)) {
                    return false;
                }

                Object this$headers = this.getHeaders();
                Object other$headers = other.getHeaders();
                if (this$headers == null) {
                    if (other$headers != null) {
                        return false;
                    }
                } else if (!this$headers.equals(other$headers)) {
                    return false;
                }

                Object this$genTable = this.getGenTable();
                Object other$genTable = other.getGenTable();
                if (this$genTable == null) {
                    if (other$genTable != null) {
                        return false;
                    }
                } else if (!this$genTable.equals(other$genTable)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * A subclass that adds fields overrides this to return true only for its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TbSynConfig;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $tbName = this.getTbName();
        result = result * 59 + ($tbName == null ? 43 : $tbName.hashCode());
        Object $dealType = this.getDealType();
        result = result * 59 + ($dealType == null ? 43 : $dealType.hashCode());
        Object $hostUrl = this.getHostUrl();
        result = result * 59 + ($hostUrl == null ? 43 : $hostUrl.hashCode());
        Object $requestMethod = this.getRequestMethod();
        result = result * 59 + ($requestMethod == null ? 43 : $requestMethod.hashCode());
        Object $action = this.getAction();
        result = result * 59 + ($action == null ? 43 : $action.hashCode());
        Object $headers = this.getHeaders();
        result = result * 59 + ($headers == null ? 43 : $headers.hashCode());
        Object $genTable = this.getGenTable();
        result = result * 59 + ($genTable == null ? 43 : $genTable.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TbSynConfig(tbName=" + this.getTbName() + ", dealType=" + this.getDealType() + ", hostUrl=" + this.getHostUrl()
                + ", requestMethod=" + this.getRequestMethod() + ", action=" + this.getAction() + ", headers=" + this.getHeaders()
                + ", genTable=" + this.getGenTable() + ")";
    }

}

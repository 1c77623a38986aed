/*
 * Holds four strings (appId, pagePath, query and uniqueId), each with a plain getter and setter.
 * GetPretreatmentBean has the same four fields, but unlike it this class is not Serializable.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

public class GetInitAliParamBean {

    private String appId;
    private String pagePath;
    /**
     * Stored as one string and not split into parts here.
     */
    private String query;
    private String uniqueId;

    public String getAppId() {
        return appId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getQuery() {
        return query;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}

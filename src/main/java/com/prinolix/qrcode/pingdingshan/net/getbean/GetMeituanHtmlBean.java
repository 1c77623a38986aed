/*
 * Holds the link address from a third-party service reply; it has no setters.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

/**
 * The page of a third-party service.
 */
public class GetMeituanHtmlBean {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}

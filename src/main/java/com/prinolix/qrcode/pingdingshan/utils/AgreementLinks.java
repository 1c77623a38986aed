/*
 * Opens one of two fixed pages in a web screen: each method hands a constant title and its
 * matching URL to goToWebActivity on the given ParentActivity. A null activity throws
 * NullPointerException.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

public class AgreementLinks {

    private static final String TITLE_USER_AGREEMENT = "用户协议";
    private static final String TITLE_PRIVACY_POLICY = "隐私政策";
    private static final String URL_USER_AGREEMENT = "https://docs.example/register.html";
    private static final String URL_PRIVACY_POLICY = "https://docs.example/privacy.html";

    public static void openUserAgreement(ParentActivity activity) {
        activity.goToWebActivity(TITLE_USER_AGREEMENT, URL_USER_AGREEMENT);
    }

    public static void openPrivacyPolicy(ParentActivity activity) {
        activity.goToWebActivity(TITLE_PRIVACY_POLICY, URL_PRIVACY_POLICY);
    }
}

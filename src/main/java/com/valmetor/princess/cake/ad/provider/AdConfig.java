package com.valmetor.princess.cake.ad.provider;

/**
 * The addresses that the consent screen links to. Placeholders until the real pages are
 * published.
 */
public class AdConfig {
    private static final String PRIVACY_URL = "https://example.com/privacy.html";
    private static final String USER_LICENCE_URL = "https://example.com/licence.html";

    public static String GetPrivancy() {
        return PRIVACY_URL;
    }

    public static String GetUserLicence() {
        return USER_LICENCE_URL;
    }
}

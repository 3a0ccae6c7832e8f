/*
 * Returns the agreement and privacy page addresses from the AppConfig fields as they are at call
 * time.
 */
package app.town.helpers;

/**
 * The agreement pages, as named by the config.
 */
public class ProtocolUrls {

    public static String getUserAgreement() {
        return AppConfig.userAgreementUrl;
    }

    public static String getPrivacyPolicy() {
        return AppConfig.privacyPolicyUrl;
    }
}

package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's ad technology provider (not served by any registry).
 */
public class AdProvider {

    private final String id;
    private final String name;
    private final String privacyPolicyUrlString;

    AdProvider(String id, String name, String privacyPolicyUrlString) {
        this.id = id;
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}

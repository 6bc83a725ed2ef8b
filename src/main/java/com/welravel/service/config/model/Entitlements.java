package com.welravel.service.config.model;

import java.util.List;

/**
 * This is a class which is related to the streaming and download entitlements,
 * which in turn is related to the configurations.
 */
public class Entitlements {
    public Entitlement streaming;
    public Entitlement download;
    private List<String> packageNames;

    public Entitlements(Entitlement streaming, Entitlement download, List<String> packageNames) {
        this.streaming = streaming;
        this.download = download;
        this.packageNames = packageNames;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public static class Entitlement {
        /**
         * Each rule holds a flag and a list of string lists, kept exactly as parsed.
         */
        public boolean validateSubscription;
        public List<List<String>> predicates;

        public Entitlement(boolean validateSubscription, List<List<String>> predicates) {
            this.validateSubscription = validateSubscription;
            this.predicates = predicates;
        }
    }
}

/*
 * Holds the approved endpoint list that Configuration.getPcmsDeepLink returns from pcms.
 */
package com.welravel.service.config.model;

import java.util.List;

public class DeepLink {
    public List<String> approvedEndpoints;

    public DeepLink(List<String> approvedEndpoints) {
        this.approvedEndpoints = approvedEndpoints;
    }
}

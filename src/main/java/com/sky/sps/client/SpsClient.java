/*
 * Maps each named client to a fixed app id string that getAppId returns; STAGE carries "test".
 */
package com.sky.sps.client;

public enum SpsClient {

    GO("<GO_APP_ID>"),
    SKYPLUS("<SKYPLUS_APP_ID>"),
    MOVIES("<MOVIES_APP_ID>"),
    SPORTS("<SPORTS_APP_ID>"),
    SKYKIDS("<SKYKIDS_APP_ID>"),
    NOWTV("<NOWTV_APP_ID>"),
    STAGE("test");

    private String appId;

    SpsClient(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

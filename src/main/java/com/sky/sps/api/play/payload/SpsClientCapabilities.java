/*
 * Gson request element listing the third parties the client reports, serialized under
 * thirdParties.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsClientCapabilities {

    @SerializedName("thirdParties")
    public List<SpsThirdParty> mSpsThirdPartyList;

    public SpsClientCapabilities(List<SpsThirdParty> spsThirdPartyList) {
        mSpsThirdPartyList = spsThirdPartyList;
    }
}

/*
 * Keeps the realmId taken from a role JSON string.
 */
package com.selnenex.sdkhubv2.core;

import com.selnenex.baselib.logger.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo {
    private String realmId;

    public void Init(String json) {
        // Bad JSON is only logged, leaving the earlier realmId, which is null before any
        // successful Init.
        try {
            realmId = new JSONObject(json).optString("realmId");
        } catch (JSONException e) {
            LogUtil.d("RoleInfo", "Init: " + e.getMessage());
        }
    }

    public String get_realmId() {
        return realmId;
    }
}

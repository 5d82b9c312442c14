/*
 * Collects network details from a Context and turns them into a JSON string. load fills the VPN
 * status, the IP/mask value, the connection type and the gateway, and sets DNS to an empty string.
 * toJson writes the five fields under fixed keys. org.json drops a key whose value is null, so
 * calling toJson before load leaves those keys out.
 */
package com.pelvavik.plugin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkEnvInfo {
    public String vpnStatus;
    public String activityNetworkDns;
    public String networkGateway;
    public String ipAddrMask;
    public String connectionType;

    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("isDeviceInVPN", this.vpnStatus);
            jSONObject.put("activityNetworkDns", this.activityNetworkDns);
            jSONObject.put("connectionType", this.connectionType);
            jSONObject.put("networkGateway", this.networkGateway);
            jSONObject.put("ipAddrMask", this.ipAddrMask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    public void load(Context context) {
        // An exception stops the remaining assignments. Fields assigned before it keep their new
        // values, and the rest keep their old ones.
        try {
            this.vpnStatus = AdSdkHelper.getVpnIp(context);
            this.ipAddrMask = DeviceInfoCollector.getIpAddress(context);
            this.connectionType = SystemUtils.getConnectionTypeName(context);
            this.networkGateway = AdSdkHelper.getRouteGateway();
            this.activityNetworkDns = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

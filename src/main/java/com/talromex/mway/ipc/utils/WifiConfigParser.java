/*
 * Splits the reply into lines and fills one DeviceStatus from the names it knows, skipping unknown
 * names and lines without "=". A null or empty reply gives null, while a non-empty reply with no
 * known names gives a DeviceStatus with no fields set.
 */
package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import com.talromex.mway.ipc.callback.ValueProvider;
import com.talromex.mway.ipc.model.DeviceStatus;

/**
 * Parses a reply of "name=value" lines into a DeviceStatus holding the Wi-Fi
 * settings.
 */
final class WifiConfigParser implements ValueProvider {
    @Override
    public Object lookup(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // Logs the reply only after passing it through CameraCfgUtil.maskKey.
        LogUtil.logInfo(CameraCfgUtil.maskKey(response));
        String[] lines = response.split("\n");
        boolean valid = lines != null && lines.length > 0;
        DeviceStatus status = null;
        if (valid) {
            status = new DeviceStatus();
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Lines without "=" are skipped; a value may itself contain "=".
                String[] nameValuePair = line.split("=", 2);
                if (nameValuePair == null || nameValuePair.length != 2) {
                    continue;
                }

                String name = nameValuePair[0].trim();
                String value = nameValuePair[1].trim();

                // Numeric fields go through Integer.valueOf; a non-numeric value throws
                // NumberFormatException, which is not caught here and reaches the caller.
                if (name.equals("enable")) {
                    status.setEnable(Integer.valueOf(value));
                } else if (name.equals("ssid")) {
                    status.setSsid(value);
                } else if (name.equals("authentication")) {
                    status.setAuth(Integer.valueOf(value));
                } else if ("signal".equalsIgnoreCase(name)) {
                    status.setSignal(Integer.valueOf(value));
                } else if (name.equals("keyindex")) {
                    status.setKeyindex(Integer.valueOf(value));
                } else if (name.equals("key")) {
                    // The key takes the untrimmed value, so surrounding spaces survive: "key= ab "
                    // stores " ab ".
                    status.setKey(nameValuePair[1]);
                } else if (name.equals("status")) {
                    status.setStatus(Integer.valueOf(value));
                }
            }
        }
        return status;
    }
}

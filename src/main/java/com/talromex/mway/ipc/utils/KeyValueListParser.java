package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import com.talromex.mway.ipc.callback.ValueProvider;
import com.talromex.mway.ipc.model.StringPair;

import java.util.ArrayList;

final class KeyValueListParser implements ValueProvider {
    @Override
    public Object lookup(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        ArrayList<StringPair> availableList = new ArrayList<StringPair>();
        String[] split = response.split("\n");
        LogUtil.logInfo(response);
        boolean valid = split != null && split.length > 0;
        String[] splitlist = null;
        if (valid) {
            int len = split.length;
            splitlist = new String[len];
            for (int i = 0; i < len; ++i) {
                // Empty lines leave their slot null but still take a place in the pairing.
                if (!TextUtils.isEmpty(split[i])) {
                    // The limit of 2 keeps any further "=" inside the value; a line with no "="
                    // gives null.
                    String[] items = split[i].split("=", 2);
                    if (items.length > 1) {
                        splitlist[i] = items[1].trim();
                    } else {
                        splitlist[i] = null;
                    }
                }
            }

            // With an odd line count the last pair gets null as its second value: "a=1\nb=2\nc=3"
            // gives (1, 2) and (3, null).
            for (int i = 0; i < len; i += 2) {
                availableList.add(new StringPair(splitlist[i], i + 1 < len ? splitlist[i + 1] : null));
            }
        }
        return availableList;
    }
}

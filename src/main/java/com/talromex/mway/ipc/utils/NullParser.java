/*
 * ValueProvider that ignores the reply and always yields null.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.callback.ValueProvider;

final class NullParser implements ValueProvider {
    @Override
    public Object lookup(String response) {
        return null;
    }
}

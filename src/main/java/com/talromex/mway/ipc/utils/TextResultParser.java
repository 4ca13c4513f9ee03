/*
 * Logs the whole response text and stores it unchanged as the content of a LogEntry; lookup just
 * delegates to parseText.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.model.LogEntry;
import com.talromex.mway.ipc.callback.ValueProvider;

/* package */final class TextResultParser implements ValueProvider {
    @Override
    public Object lookup(String data) {
        return parseText(data);
    }

    public LogEntry parseText(String text) {
        Logger2.logError("text: "+text);
        LogEntry entry = new LogEntry();
        entry.setContent(text);
        return entry;
    }

}

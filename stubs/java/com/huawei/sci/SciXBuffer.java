/* Stand-in for the native RCS stack's SciXBuffer (the field buffers that carry EAB and public-group data between Java and the stack); the real class is a JNI bridge that cannot be had here, so the buffers live in this class. */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// A buffer is a list of (field id, value) entries in the order they were added. A field may be
// added more than once; the getters' index picks its n-th occurrence. XBufGetNextUlong walks the
// values added with XBufAddLong (the handles of member buffers in a list buffer), one per call.
public class SciXBuffer {
    private static final class Entry {
        final int field;
        final Object value;

        Entry(int field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    private static final class Buffer {
        final String name;
        final List<Entry> entries = new ArrayList<>();
        int cursor;

        Buffer(String name) {
            this.name = name;
        }
    }

    private static final Map<Long, Buffer> buffers = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(0);

    public static long XBufCreate(String name) {
        long handle = nextHandle.incrementAndGet();
        buffers.put(handle, new Buffer(name));
        return handle;
    }

    public static void XBufDelete(long handle) {
        buffers.remove(handle);
    }

    public static int XBufAddInt(long handle, int field, int value) {
        return add(handle, field, Integer.valueOf(value));
    }

    public static int XBufAddLong(long handle, int field, long value) {
        return add(handle, field, Long.valueOf(value));
    }

    public static int XBufAddStr(long handle, int field, String value) {
        return add(handle, field, value);
    }

    public static String XBufGetFiledStrX(long handle, int field, int index, String defValue) {
        Object value = get(handle, field, index);
        if (value == null) {
            return defValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public static int XBufGetFiledIntX(long handle, int field, int index, int defValue) {
        Object value = get(handle, field, index);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static long XBufGetFiledLongX(long handle, int field, int index, long defValue) {
        Object value = get(handle, field, index);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean XBufGetFiledBoolX(long handle, int field, int index, boolean defValue) {
        Object value = get(handle, field, index);
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        return defValue;
    }

    // The next value added with XBufAddLong, or 0 when the buffer has no more of them.
    public static long XBufGetNextUlong(long handle) {
        Buffer buf = buffers.get(handle);
        if (buf == null) {
            return 0;
        }
        synchronized (buf) {
            while (buf.cursor < buf.entries.size()) {
                Object value = buf.entries.get(buf.cursor++).value;
                if (value instanceof Long) {
                    return (Long) value;
                }
            }
        }
        return 0;
    }

    private static int add(long handle, int field, Object value) {
        Buffer buf = buffers.get(handle);
        if (buf == null) {
            return 1;
        }
        synchronized (buf) {
            buf.entries.add(new Entry(field, value));
        }
        return 0;
    }

    private static Object get(long handle, int field, int index) {
        Buffer buf = buffers.get(handle);
        if (buf == null || index < 0) {
            return null;
        }
        synchronized (buf) {
            int seen = 0;
            for (Entry e : buf.entries) {
                if (e.field == field) {
                    if (seen == index) {
                        return e.value;
                    }
                    seen++;
                }
            }
        }
        return null;
    }
}

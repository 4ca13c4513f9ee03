/* Stand-in for the native RCS stack's SciPartp (participant lists handed to group, mass and share calls by handle); the real class is a JNI bridge that cannot be had here, so the lists are kept here and keep their entries until deleted. */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciPartp {
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, List<String[]>> lists = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> withPartpLst = new ConcurrentHashMap<>();

    public static long lstCreate() {
        return lstCreateWithType(0);
    }

    public static long lstCreateWithType(int type) {
        long id = nextId.getAndIncrement();
        lists.put(id, new ArrayList<String[]>());
        return id;
    }

    // An entry is {name, uri, "", role}; the role of an added participant is 0.
    public static int lstAddPartp(long lstId, String name, String uri) {
        List<String[]> list = lists.get(lstId);
        if (list == null) {
            return 1;
        }
        synchronized (list) {
            list.add(new String[] {name, uri, "", "0"});
        }
        return 0;
    }

    public static int lstGetSize(long lstId) {
        List<String[]> list = lists.get(lstId);
        if (list == null) {
            return 0;
        }
        synchronized (list) {
            return list.size();
        }
    }

    // Copies the entry at index into part (as many slots as part has).
    public static int lstGetPartp(long lstId, int index, String[] part) {
        List<String[]> list = lists.get(lstId);
        if (list == null) {
            return 1;
        }
        synchronized (list) {
            if (index < 0 || index >= list.size()) {
                return 1;
            }
            String[] entry = list.get(index);
            System.arraycopy(entry, 0, part, 0, Math.min(entry.length, part.length));
        }
        return 0;
    }

    public static int lstDelete(long lstId) {
        withPartpLst.remove(lstId);
        return lists.remove(lstId) == null ? 1 : 0;
    }

    public static int setWithPartpLst(long lstId, boolean with) {
        withPartpLst.put(lstId, with);
        return 0;
    }
}

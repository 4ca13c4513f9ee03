/* Stand-in for the native RCS stack's UspCfg (the USP configuration store: per instance, module and item, plain or array values); the real class is a JNI bridge that cannot be had here, so the values live in this class. */
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspCfg {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private final int instanceId;
    private final int moduleId;

    public UspCfg(int instanceId, int moduleId) {
        this.instanceId = instanceId;
        this.moduleId = moduleId;
    }

    public String getString(int item) {
        return getString(instanceId, moduleId, item);
    }

    public int setString(int item, String value) {
        return setString(instanceId, moduleId, item, value);
    }

    public int getUint(int item) {
        return getUint(instanceId, moduleId, item);
    }

    public static String getString(int instanceId, int moduleId, int item) {
        return str(values.get(key(instanceId, moduleId, item, -1)));
    }

    public static int getUint(int instanceId, int moduleId, int item) {
        return uint(values.get(key(instanceId, moduleId, item, -1)));
    }

    public static int setString(int instanceId, int moduleId, int item, String value) {
        return put(key(instanceId, moduleId, item, -1), value);
    }

    public static int setUint(int instanceId, int moduleId, int item, int value) {
        return put(key(instanceId, moduleId, item, -1), Integer.valueOf(value));
    }

    // The stack's write policy has no meaning without the stack.
    public static int setPolicy(int instanceId, int moduleId, int item, char policy) {
        return 0;
    }

    public static String arrayGetString(int instanceId, int moduleId, int item, int index) {
        return str(values.get(key(instanceId, moduleId, item, index)));
    }

    public static int arrayGetUint(int instanceId, int moduleId, int item, int index) {
        return uint(values.get(key(instanceId, moduleId, item, index)));
    }

    public static int arraySetString(int instanceId, int moduleId, int item, int index, String value) {
        return put(key(instanceId, moduleId, item, index), value);
    }

    public static int arraySetUint(int instanceId, int moduleId, int item, int index, int value) {
        return put(key(instanceId, moduleId, item, index), Integer.valueOf(value));
    }

    private static String key(int instanceId, int moduleId, int item, int index) {
        return instanceId + "/" + moduleId + "/" + item + (index < 0 ? "" : "[" + index + "]");
    }

    private static int put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return 0;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static int uint(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}

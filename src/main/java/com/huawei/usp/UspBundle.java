/*
 * Typed key-value container that stores ints, Strings, byte arrays, nested bundles and long
 * handles in one HashMap, keyed by a type code, a tag and an index. Each getter rebuilds the same
 * key, so a tag stored as one type is invisible to getters of another type. The tag-only overloads
 * always use index 0. loopGetter walks every entry and passes each value, together with a
 * caller-supplied object, to the GetRunner method for its type.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UspBundle {

    /**
     * Every adder returns 0 and overwrites any earlier value with the same type, tag and index.
     * For example, addUint(7, 3) followed by addUint(7, 0, 9) leaves one entry holding 9.
     */
    public int addUint(int iTag, int iIdx, int iValue) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, iTag, iIdx), Integer.valueOf(iValue));
        
        return 0;
    }
    
    public int addUint(int iTag, int iValue) {
        return addUint(iTag, 0, iValue);
    }
    
    public int getUint(int iTag, int iIdx, int iDefault) {
        // The lookup builds a fresh key, so it matches only if UspParaKey compares by its fields.
        // A missing key yields iDefault: getUint(7, -1) returns -1 before any addUint(7, ...).
        Integer obj = (Integer) mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, iTag, iIdx));
        return obj != null ? obj.intValue() : iDefault;
    }
    
    public int getUint(int iTag, int iDefault) {
        return getUint(iTag, 0, iDefault);
    }
    
    public int addString(int iTag, int iIdx, String sValue) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_STR, iTag, iIdx), sValue);
        return 0;
    }
    
    public int addString(int iTag, String sValue) {
        return addString(iTag, 0, sValue);
    }
    
    /**
     * Unlike getUint, the String, byte-array and bundle getters return null when nothing is
     * stored, and a stored null looks exactly the same.
     */
    public String getString(int iTag, int iIdx) {
        return (String) mParaHash.get(new UspParaKey(JVAL_TYPE_STR, iTag, iIdx));
    }
    
    public String getString(int iTag) {
        return getString(iTag, 0);
    }
    
    /**
     * Matches on the tag alone, across all types and indexes, by scanning every entry, so its cost
     * grows with the size of the bundle.
     */
    public boolean containsTag(int iTag) {
        Set<Map.Entry> entries = mParaHash.entrySet();
        for (Map.Entry entry : entries) {
            UspParaKey key = (UspParaKey) entry.getKey();
            if (iTag == key.getTag()) {
                return true;
            }
        }
        
        return false;
    }
    
    public int addByteArray(int iTag, int iIdx, byte[] byteArray) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, iTag, iIdx), byteArray);
        return 0;
    }
    
    public int addByteArray(int iTag, byte[] byteArray) {
        return addByteArray(iTag, 0, byteArray);
    }
    
    public byte[] getByteArray(int iTag, int iIdx) {
        return (byte[]) mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, iTag, iIdx));
    }
    
    public byte[] getByteArray(int iTag) {
        return getByteArray(iTag, 0);
    }
    
    public int addBundle(int iTag, int iIdx, UspBundle bundle) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, iTag, iIdx), bundle);
        return 0;
    }
    
    public int addBundle(int iTag, UspBundle bundle) {
        return addBundle(iTag, 0, bundle);
    }
    
    public UspBundle getBundle(int iTag, int iIdx) {
        return (UspBundle) mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, iTag, iIdx));
    }
    
    public UspBundle getBundle(int iTag) {
        return getBundle(iTag, 0);
    }
    
    public int addHandle(int iTag, int iIdx, long value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, iTag, iIdx), Long.valueOf(value));
        return 0;
    }
    
    public int addHandle(int iTag, long value) {
        return addHandle(iTag, 0, value);
    }
    
    /**
     * A missing handle reads as 0, so a stored 0 cannot be told apart from an absent handle.
     */
    public long getHandle(int iTag, int iIdx) {
        Long lObj = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, iTag, iIdx));
        return lObj == null ? 0 : lObj.longValue();
    }
    
    public long getHandle(int iTag) {
        return getHandle(iTag, 0);
    } 
    
    /**
     * HashMap iteration order is unspecified, so the callbacks arrive in no fixed order. The casts
     * hold because entries come only from the typed adders, each of which pairs a type code with
     * its matching value class. The method always returns 0.
     */
    public int loopGetter(Object obj, GetRunner getRunner) {
        Set<Map.Entry> entries = mParaHash.entrySet();
        for (Map.Entry entry : entries) {
            UspParaKey key = (UspParaKey) entry.getKey();
            
            switch (key.getType()) {
            case JVAL_TYPE_UINT:
                getRunner.doUint(obj, key.getTag(), key.getIdx(), (Integer) entry.getValue());
                break;
            case JVAL_TYPE_STR:
                getRunner.doString(obj, key.getTag(), key.getIdx(), (String) entry.getValue());
                break;
            case JVAL_TYPE_BSTR:
                getRunner.doByteArray(obj, key.getTag(), key.getIdx(), (byte[])entry.getValue());
                break;
            case JVAL_TYPE_BUNDLE:
                getRunner.doBundle(obj, key.getTag(), key.getIdx(), (UspBundle) entry.getValue());
                break;
            case JVAL_TYPE_HANDLE:
                getRunner.doHandle(obj, key.getTag(), key.getIdx(), (Long) entry.getValue());
                break;
            }
        }
        
        return 0;
    }
    
    /**
     * Raw map from UspParaKey to value, and since it is private, only this class's adders fill it.
     */
    private HashMap mParaHash = new HashMap();
    
    /**
     * Type codes stored in each key, which keep the five kinds of value apart under the same tag
     * and index.
     */
    private static final int JVAL_TYPE_UINT = 1;
    private static final int JVAL_TYPE_BSTR = 3;
    private static final int JVAL_TYPE_STR = 2;
    private static final int JVAL_TYPE_BUNDLE = 5;
    private static final int JVAL_TYPE_HANDLE = 4;
}

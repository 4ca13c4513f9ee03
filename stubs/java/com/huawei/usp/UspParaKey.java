/* Stand-in for the native RCS stack's UspParaKey (the key of a UspBundle entry: value type, tag, index); the real class belongs to the JNI bridge that cannot be had here. */
package com.huawei.usp;

public class UspParaKey {
    private final int type;
    private final int tag;
    private final int idx;

    public UspParaKey(int type, int tag, int idx) {
        this.type = type;
        this.tag = tag;
        this.idx = idx;
    }

    public int getType() {
        return type;
    }

    public int getTag() {
        return tag;
    }

    public int getIdx() {
        return idx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UspParaKey)) {
            return false;
        }
        UspParaKey k = (UspParaKey) o;
        return type == k.type && tag == k.tag && idx == k.idx;
    }

    @Override
    public int hashCode() {
        return (type * 31 + tag) * 31 + idx;
    }
}

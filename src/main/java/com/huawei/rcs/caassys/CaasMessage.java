/*
 * Stores a typed key-value message: each value sits in one HashMap under a key made of a type
 * code, a field number and an index. Because of this, one field number can hold a uint, a string
 * and a byte array at once without clashing. The add methods replace any earlier value at the same
 * key and always return 0. The get methods look up the same triple, and loopGetter passes every
 * stored entry to a MessageLoopVisitor overload chosen by the type code.
 */
package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 消息抽象
 * HashMap存储消息内容，HashMap的key为MessageKey类型
 */
public class CaasMessage implements Serializable {
	/**
	 * Raw map from MessageKey to Integer, String or byte[]. The key's type code decides the cast
	 * when reading, so each value must go in through its matching add method.
	 */
	private HashMap values = new HashMap();

	/**
	 * Set only by the constructor, because no setter exists.
	 */
	private int msgType = 0;
	
	public CaasMessage(int msgType) {
		this.msgType = msgType;
	}

	// value types: 1 = uint, 2 = string, 3 = byte array
	public int addByteArray(int key, int index, byte[] value) { 
		// The array reference itself is stored, so later changes to the caller's array show up in
		// the message.
		values.put(new MessageKey(this, 3, key, index), value); 
		return 0; 
	} 
	
	public int addByteArray(int key, byte[] value) { 
		// The two-argument forms use index 0, so addByteArray(5, v) and addByteArray(5, 0, v)
		// write the same slot.
		return addByteArray(key, 0, value); 
	} 
	
	public int addString(int key, int index, String value) { 
		values.put(new MessageKey(this, 2, key, index), value); 
		return 0; 
	}
	
	public int addString(int key, String value) { 
		return addString(key, 0, value); 
	}
	
	public int addUint(int key, int value) { 
		return addUint(key, 0, value); 
	}
	
	public int addUint(int key, int index, int value) { 
		values.put(new MessageKey(this, 1, key, index), value); 
		return 0; 
	}
	
	public byte[] getByteArray(int key) { 
		return getByteArray(key, 0); 
	}

	public byte[] getByteArray(int key, int index) { 
		// Returns null when nothing was added for this type, key and index, including when the
		// field holds only a different type.
		return (byte[])(values.get(new MessageKey(this, 3, key, index))); 
	} 
	
	public int getMsgType(){
		return msgType;
	}
	
	public String getString(int key) { 
		return getString(key, 0); 
	} 
	
	public String getString(int key, int index) { 
		return (String)values.get(new MessageKey(this, 2, key, index)); 
	} 
	
	public int getUint(int key, int defaultValue) { 
		return getUint(key, 0, defaultValue); 
	}
	
	public int getUint(int key, int index, int defaultValue) { 
		// After addUint(7, 42), getUint(7, -1) returns 42, but getUint(7, 1, -1) returns -1
		// because index 1 is a separate key.
		Integer tmp = (Integer)values.get(new MessageKey(this, 1, key, index)); 
		return (tmp != null ? tmp.intValue() : defaultValue); 
	}
	
	public int loopGetter(MessageLoopVisitor visitor) { 
		// Visit order follows HashMap order, not insertion order. Adding to this message from
		// inside visit can throw ConcurrentModificationException.
		Iterator it = values.entrySet().iterator(); 
		while (it.hasNext()) { 
			Map.Entry entry = (Map.Entry)it.next(); 
			MessageKey key = (MessageKey)entry.getKey(); 
			switch (key.getType()) 
			{ 
				case 1: 
					visitor.visit(key.getKey(), key.getIndex(), ((Integer)entry.getValue()).intValue()); 
					break; 
				case 2: 
					visitor.visit(key.getKey(), key.getIndex(), (String)entry.getValue()); 
					break; 
				case 3: 
					visitor.visit(key.getKey(), key.getIndex(), (byte[])entry.getValue()); 
					break;
				default: 
					break; 
			} 
		} 
		return 0; 
	} 
	

	/**
	 * A value's place in a message: its type code, field number and index.
	 */
	static class MessageKey implements Serializable {
		private final int type;
		private final int key;
		private final int index;

		MessageKey(CaasMessage message, int type, int key, int index) {
			this.type = type;
			this.key = key;
			this.index = index;
		}

		int getType() {
			return type;
		}

		int getKey() {
			return key;
		}

		int getIndex() {
			return index;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MessageKey)) {
				return false;
			}
			MessageKey other = (MessageKey) o;
			// Equality ignores the owning message, so a key built fresh for a lookup matches the
			// stored key by value alone.
			return type == other.type && key == other.key && index == other.index;
		}

		@Override
		public int hashCode() {
			// Equal triples give equal hashes, as equals requires. For example, type 1, key 7 and
			// index 0 give (31+7)*31+0 = 1178.
			return (type * 31 + key) * 31 + index;
		}
	}
}

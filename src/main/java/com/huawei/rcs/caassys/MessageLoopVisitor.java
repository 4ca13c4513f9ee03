package com.huawei.rcs.caassys;

/**
 * Handed each value of a {@link CaasMessage} by its loopGetter, by field number and index.
 */
public interface MessageLoopVisitor {
	void visit(int key, int index, int value);

	void visit(int key, int index, String value);

	void visit(int key, int index, byte[] value);
}

package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

/**
 * Sends a {@link CaasMessage} to a module of the stack as a USP message carrying the same
 * values.
 */
public class CaasMessageHandle {
	public static int sendMessage(CaasMessage caasMessage, int instanceId, int moduleId,
			int srcResId, int dstResId) {
		final UspMessage uspMessage = new UspMessage(instanceId, moduleId, srcResId, dstResId,
				caasMessage.getMsgType());
		caasMessage.loopGetter(new MessageLoopVisitor() {
			@Override
			public void visit(int key, int index, int value) {
				uspMessage.addUint(key, index, value);
			}

			@Override
			public void visit(int key, int index, String value) {
				uspMessage.addString(key, index, value);
			}

			@Override
			public void visit(int key, int index, byte[] value) {
				uspMessage.addByteArray(key, index, value);
			}
		});
		return uspMessage.send();
	}
}

package com.huawei.rcs.caassys;

import com.huawei.usp.GetRunner;
import com.huawei.usp.UspBundle;

/**
 * Copies the values of a USP message into a {@link CaasMessage}; bundles and handles have no
 * place there and are left out.
 */
public class CaasUspMessageHandle implements GetRunner {
	private final CaasMessage caasMessage;

	public CaasUspMessageHandle(CaasMessage caasMessage) {
		this.caasMessage = caasMessage;
	}

	@Override
	public void doUint(Object obj, int tag, int idx, int value) {
		caasMessage.addUint(tag, idx, value);
	}

	@Override
	public void doString(Object obj, int tag, int idx, String value) {
		caasMessage.addString(tag, idx, value);
	}

	@Override
	public void doByteArray(Object obj, int tag, int idx, byte[] value) {
		caasMessage.addByteArray(tag, idx, value);
	}

	@Override
	public void doBundle(Object obj, int tag, int idx, UspBundle value) {
	}

	@Override
	public void doHandle(Object obj, int tag, int idx, long value) {
	}
}

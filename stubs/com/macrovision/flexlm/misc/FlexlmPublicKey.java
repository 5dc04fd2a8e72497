// Stand-in for the licence manager's vendor public key (com.macrovision.flexlm.misc).
// It holds the names it is given and encodes no key: nothing can be verified or granted with it.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {
	private final String vendor;
	private final String key;

	public FlexlmPublicKey(String vendor, String key) {
		this.vendor = vendor;
		this.key = key;
	}

	public String getAlgorithm() {
		return null;
	}

	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}
}

// Stand-in for the licence manager's vendor description (com.macrovision.flexlm), which no registry serves.
// It only lets LicenseVendorInfo compile and load: it checks out nothing and grants no licence.
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo {
	protected VendorInfo() throws FlexlmException {
	}

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int i);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();
}

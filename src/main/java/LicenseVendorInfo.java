/*
 * Supplies the vendor settings the licensing library reads through its VendorInfo contract: the
 * vendor name, three public keys chosen by number, seed and key arrays, and a default strength.
 * Its text values are unmasked once, when the class loads, into a shared array that every getter
 * then reads.
 */
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants {
	private static final String[] strings;

	// The strings are stored XOR-masked with a five-value key and unmasked when the class loads.
	static {
		String[] encoded = {"", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key cycles with the character's position, so index 7 gives 7 % 5 = 2 and is
				// XORed with 19.
				switch (i % 5) {
					case 0:
						key = 24;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 5;
						break;
					default:
						key = 8;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes each unmasked value the canonical shared instance of that text.
			strings[n] = new String(chars).intern();
		}
	}

	public LicenseVendorInfo() throws FlexlmException {
	}

	public String getVendorName() {
		return strings[0];
	}

	/**
	 * Selectors 2, 3 and 4 map to strings[3], strings[1] and strings[2], all paired with the
	 * vendor name; any other selector yields null.
	 */
	public PublicKey getPublicKey(int i) {
		if (i == 4) {
			return new FlexlmPublicKey(getVendorName(), strings[2]);
		}
		if (i == 3) {
			return new FlexlmPublicKey(getVendorName(), strings[1]);
		}
		if (i != 2) {
			return null;
		}
		return new FlexlmPublicKey(getVendorName(), strings[3]);
	}

	public int[] getEncryptionSeeds() {
		return new int[]{0x00000000, 0x00000000};
	}

	public int[] getVendorKeys() {
		boolean busy = ImportDialog.busy;
		// A fresh empty array is returned on each call.
		int[] keys = new int[0];
		if (AppContext4.stateFlag != 0) {
			ImportDialog.busy = !busy;
		}
		return keys;
	}

	public int[] getCroKeys() {
		return new int[]{0x00000000, 0x00000000};
	}

	public int getDefaultStrength() {
		return 3;
	}
}

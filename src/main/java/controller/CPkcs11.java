package controller;

import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;

import model.MRegistry;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Access to the PKCS#11 library: the JDK's wrapper that Application.initPkcs11 stores in the
 * registry, and through JNA the two calls that the wrapper lacks.
 */
public class CPkcs11 {
	/**
	 * CK_RV return values from the PKCS#11 standard; getSlotID throws the last one when no slot
	 * matches.
	 */
	public static final long CKR_PIN_INCORRECT = 0xA0;
	public static final long CKR_PIN_LOCKED = 0xA4;
	public static final long CKR_TOKEN_NOT_PRESENT = 0xE0;

	public static class Templates {
		/** Finds the objects stored on the token. */
		public CK_ATTRIBUTE[] tokenTemplate = { new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true) };
	}

	public static PKCS11 getWrapper() {
		return (PKCS11) MRegistry.getInstance().get("pkcs11.wrapper");
	}

	/**
	 * The slot whose description, trimmed, is the reader's name and which holds a token.
	 */
	public static long getSlotID(String readerName) throws PKCS11Exception {
		PKCS11 wrapper = getWrapper();

		// Every library call in these files holds the CPkcs11 class lock, so no two threads call
		// into the library at once.
		synchronized (CPkcs11.class) {
			for (long slotID : wrapper.C_GetSlotList(true)) {
				// Slot descriptions are blank-padded to a fixed length, so they are trimmed before
				// comparing.
				if (new String(wrapper.C_GetSlotInfo(slotID).slotDescription).trim().equals(readerName))
					return slotID;
			}
		}

		// Also reached when the reader exists but holds no token, because the list only has slots
		// with a token present.
		throw new PKCS11Exception(CKR_TOKEN_NOT_PRESENT, readerName);
	}

	public static CK_TOKEN_INFO getTokenInfo(long slotID) throws PKCS11Exception {
		synchronized (CPkcs11.class) {
			return getWrapper().C_GetTokenInfo(slotID);
		}
	}

	public static void C_SetPIN(long sessionHandle, String oldPin, String newPin) throws PKCS11Exception {
		// CK_ULONG arguments go through JNA as NativeLong, which matches the width of the native
		// long.
		call("C_SetPIN", new NativeLong(sessionHandle), oldPin, new NativeLong(oldPin.length()), newPin,
				new NativeLong(newPin.length()));
	}

	public static void C_InitPIN(long sessionHandle, String pin) throws PKCS11Exception {
		call("C_InitPIN", new NativeLong(sessionHandle), pin, new NativeLong(pin.length()));
	}

	/**
	 * Calls a function of the loaded library with the wrapper's session handle; a non-zero CK_RV is
	 * thrown as a PKCS11Exception.
	 */
	protected static void call(String function, Object... args) throws PKCS11Exception {
		long rv;
		synchronized (CPkcs11.class) {
			// The library is looked up by its path on each call, and the returned NativeLong is
			// the CK_RV.
			rv = ((NativeLong) NativeLibrary.getInstance(MRegistry.getInstance().getPkcs11LibraryPath())
					.getFunction(function).invoke(NativeLong.class, args)).longValue();
		}

		if (rv != 0)
			throw new PKCS11Exception(rv, null);
	}
}

/*
 * Wraps three private static natives from the quaviria_des_jni library, which is loaded once when
 * the class initializes. The public wrappers take length arguments from the Java arrays
 * themselves, so callers must size their output arrays before calling.
 */
package com.quaviria.twoshowinonescreen;

import com.utils.ByteUtil;

public class QuaviRiaDes {

	static {
		System.loadLibrary("quaviria_des_jni");
	}

	private native static int DesCard(byte[] key, byte[] cardId, byte[] dess);
	
	private native static char RunDes(char type_in, char method_in, byte[] key_in,
			byte[] indata_in, int indata_length, byte[] outdata_in,
			char outdata_length);
	
	private native static char MacAnyLength(byte[] mabdatain, byte[] cardid, byte[] maceycode_in,
			int total_len, byte[] maccode, char maccode_len);
	
	public byte[] callDesCard(byte[] key, byte[] cardId) {
		// The result is always six bytes long, and the native's int return value is dropped.
		byte[] dess = new byte[6];
		
		DesCard(key, cardId, dess);
		return dess;
	}
	
	public char callRunDes(char type_in, char method_in, byte[] key_in, byte[] indata_in, byte[] outdata_in) {
		// The output length comes from outdata_in.length, so the caller's array size is the limit
		// handed to the native.
		char outLen = ByteUtil.intToChar(outdata_in.length);
		return RunDes(type_in, method_in, key_in, indata_in, indata_in.length, outdata_in, outLen);
	}
	
	public char MacAnyLength(byte[] mabdatain, byte[] cardid, byte[] macKeyIn, byte[] mac) {
		char macLen = ByteUtil.intToChar(mac.length);
		return MacAnyLength(mabdatain, cardid, macKeyIn, mabdatain.length, 
				mac, macLen);
	}
}

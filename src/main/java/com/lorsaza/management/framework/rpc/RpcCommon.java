package com.lorsaza.management.framework.rpc;

public class RpcCommon {

	//builds a 32 byte secret out of the original secret (zeros when it is missing).
	//the secret index bytes and the complements of the modulus bytes are written
	//into the original array, while the returned copy gets some of its bytes
	//swapped according to the given indexes.
	public static byte[] calculateAuthSecret(byte[] originalSecret, 
														  byte[] secretIndexes, byte[] moduluosIndexes) {


		// The result is always 32 bytes. A non-empty originalSecret shorter than 32 bytes makes
		// the arraycopy below throw IndexOutOfBoundsException, and only its first 32 bytes are
		// used.
		byte[] completeSecret = new byte[32];
		// When originalSecret is non-empty, this aliases the caller's array, so the writes below
		// change the caller's data.
		byte[] pseudoSecretToDisorder = originalSecret;
		if ((originalSecret == null) || (originalSecret.length == 0)) {
			// A null or empty secret is replaced by a local array of DOCUMENTED_NON_RANDOM_BYTE
			// values.
			pseudoSecretToDisorder = new byte[32];
			for (int u=0; u<32; u++) {
				pseudoSecretToDisorder[u]=DOCUMENTED_NON_RANDOM_BYTE;
			}

		}
		// The result is copied here, before the index writes, so those writes reach only
		// pseudoSecretToDisorder and never completeSecret.
		System.arraycopy(pseudoSecretToDisorder, 0, 
				completeSecret, 0, 32);

		//put the secret index bits and their checkSum in their place
		pseudoSecretToDisorder[17]= secretIndexes[0];
		// secretIndexes and moduluosIndexes must each hold at least 4 bytes, or
		// ArrayIndexOutOfBoundsException is thrown.
		pseudoSecretToDisorder[11]= secretIndexes[1];
		pseudoSecretToDisorder[3]= secretIndexes[2];
		pseudoSecretToDisorder[9]= secretIndexes[3];

		// Stores the bitwise complement of each modulus index byte; for example 0x0F becomes
		// (byte)0xF0.
		pseudoSecretToDisorder[22]= (byte)(~moduluosIndexes[0]);
		pseudoSecretToDisorder[1]= (byte)(~moduluosIndexes[1]);
		pseudoSecretToDisorder[23]= (byte)(~moduluosIndexes[2]);
		pseudoSecretToDisorder[31]= (byte)(~moduluosIndexes[3]);

		//change the places of the secret bytes according to the index given
		byte temp = completeSecret[Math.abs(secretIndexes[0] % completeSecret.length)];
		// A byte % 32 lies in -31..31, and Math.abs maps it to 0..31. For example -45 % 32 = -13,
		// which gives position 13. Equal positions make the swap a no-op.
		completeSecret[Math.abs(secretIndexes[0] % completeSecret.length)] = completeSecret[Math.abs(secretIndexes[1] % completeSecret.length)];
		completeSecret[Math.abs(secretIndexes[1] % completeSecret.length)] = temp;

		// The second swap uses moduluosIndexes[2] and [3], not secretIndexes.
		temp = completeSecret[Math.abs(moduluosIndexes[2] % completeSecret.length)];
		completeSecret[Math.abs(moduluosIndexes[2] % completeSecret.length)] = completeSecret[Math.abs(moduluosIndexes[3] % completeSecret.length)];
		completeSecret[Math.abs(moduluosIndexes[3] % completeSecret.length)] = temp;

		return completeSecret;
	}

	//builds a 32 byte secret out of the original secret (zeros when it is missing),
	//placing the given index bytes and their complements in the copy and
	//swapping some of its bytes according to the given indexes.
	public static byte[] calculateAuthSecret(byte[] originalSecret, 
														 byte[] genericSecretIndexes) {
		// Unlike the overload above, this one only reads originalSecret and writes every change
		// into the returned copy.
		byte[] completeSecret = new byte[32];
		byte[] pseudoSecretToDisorder = originalSecret;
		
		if ((originalSecret == null) || (originalSecret.length == 0)) {
			pseudoSecretToDisorder = new byte[32];
			for (int u=0; u<32; u++) {
				pseudoSecretToDisorder[u]=DOCUMENTED_NON_RANDOM_BYTE;
			}

		}

		System.arraycopy(pseudoSecretToDisorder, 0, 
				completeSecret, 0, 32);

		//put the secret index bits and their checkSum in their place
		completeSecret[17]= genericSecretIndexes[0];
		completeSecret[11]= genericSecretIndexes[1];
		completeSecret[3]= genericSecretIndexes[2];
		completeSecret[9]= genericSecretIndexes[3];

		completeSecret[22]= (byte)(~genericSecretIndexes[0]);
		completeSecret[1]= (byte)(~genericSecretIndexes[1]);
		completeSecret[23]= (byte)(~genericSecretIndexes[2]);
		completeSecret[31]= (byte)(~genericSecretIndexes[3]);

		//change the places of the secret bytes according to the index given
		byte temp = completeSecret[Math.abs(genericSecretIndexes[0] % completeSecret.length)];
		completeSecret[Math.abs(genericSecretIndexes[0] % completeSecret.length)] = completeSecret[Math.abs(genericSecretIndexes[1] % completeSecret.length)];
		completeSecret[Math.abs(genericSecretIndexes[1] % completeSecret.length)] = temp;

		temp = completeSecret[Math.abs(genericSecretIndexes[2] % completeSecret.length)];
		completeSecret[Math.abs(genericSecretIndexes[2] % completeSecret.length)] = completeSecret[Math.abs(genericSecretIndexes[3] % completeSecret.length)];
		completeSecret[Math.abs(genericSecretIndexes[3] % completeSecret.length)] = temp;

		return completeSecret;

	}


	private static final byte DOCUMENTED_NON_RANDOM_BYTE = 0;
}

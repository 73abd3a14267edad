package com.dh.framework.utils;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class DHSecurityUtils {

	/**
	 * @return the lower-case hex MD5 of str's UTF-8 bytes
	 */
	public static String getMd5(String str) {
		try {
			return DHTextUtils.byteToHexString(MessageDigest.getInstance("MD5")
					.digest(DHTextUtils.stringToByte(str)));
		} catch (Exception e) {
			new DHException(e).log();
			return "";
		}
	}

	public static class RSAUtils {

		/**
		 * @return the key of the modulus and exponent, or null when they do not make one
		 */
		public static PublicKey getPublicKey(String modulus, int modulusRadix, String exponent,
				int exponentRadix) {
			try {
				return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
						new BigInteger(modulus, modulusRadix), new BigInteger(exponent, exponentRadix)));
			} catch (Exception e) {
				new DHException(e).log();
				return null;
			}
		}

		public static void printPublicKeyInfo(PublicKey key) {
			if (key instanceof RSAPublicKey) {
				RSAPublicKey rsa = (RSAPublicKey) key;
				Log.d("RSA public key, " + rsa.getModulus().bitLength() + " bits, exponent: "
						+ rsa.getPublicExponent().toString(16));
			}
		}

		/**
		 * @return data encrypted with PKCS#1 padding, or null when that fails
		 */
		public static byte[] encryptDataWithPadding(byte[] data, PublicKey key) {
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				return cipher.doFinal(data);
			} catch (Exception e) {
				new DHException(e).log();
				return null;
			}
		}
	}
}

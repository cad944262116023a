/*
 * Encrypts UTF-8 text with AES and returns it as standard Base64, and decrypt reverses both steps.
 * Each call builds a fresh cipher through createCipher. createCipher hashes the key string with
 * SHA-256 and keeps the first 16 bytes, which gives an AES-128 key.
 */
package mobi.zendanix.integrate.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB加密，密钥取key的SHA-256前16字节，密文为Base64
 */
public class CryptoImpl implements Cipher {

	/**
	 * ECB takes no IV, which is why equal key and text give equal output. PKCS5 padding rounds up
	 * to 16-byte blocks, so a 5-byte text becomes 16 bytes, which is 24 Base64 characters.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	@Override
	public String encrypt(String key, String text) throws Exception {
		javax.crypto.Cipher cipher = createCipher(javax.crypto.Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	@Override
	public String decrypt(String key, String text) throws Exception {
		javax.crypto.Cipher cipher = createCipher(javax.crypto.Cipher.DECRYPT_MODE, key);
		// Throws when text is not valid Base64. With a different key, decryption normally fails
		// the padding check and throws as well.
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static javax.crypto.Cipher createCipher(int mode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return cipher;
	}
}

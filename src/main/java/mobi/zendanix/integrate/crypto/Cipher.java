/*
 * Contract for a string-in, string-out cipher; implementations may throw any exception for a bad
 * key or bad input.
 */
package mobi.zendanix.integrate.crypto;

/**
 * 对称加解密：同一key、同一明文总是得到同一密文，密文不含逗号和换行
 */
public interface Cipher {

	String encrypt(String key, String text) throws Exception;

	String decrypt(String key, String text) throws Exception;
}

/*
 * Turns a URL into a 32-character lowercase hex name. %02x keeps leading zeros, so the byte 0x0a
 * becomes "0a", and a negative byte such as -1 prints as "ff".
 */
package mobi.zendanix.integrate.update;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameUtil {

	/**
	 * 由完整下载地址得到文件名(MD5十六进制)，同一地址得到同一文件名
	 */
	public static String toFileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

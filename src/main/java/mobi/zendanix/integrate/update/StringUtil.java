package mobi.zendanix.integrate.update;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * String helpers for emptiness checks, form-style parameter joining, lenient integer parsing, and
 * Base64 over UTF-8.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 拼接POST参数：k=v&k2=v2，键值按UTF-8做URL编码，null值记为空串
	 */
	public static String toParamString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first, and pairs follow the
				// map's own iteration order. For example, {a=1, b=null} gives "a=1&b=", and a
				// space in a value becomes +.
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * @return 数字，文本为空或不是数字时返回-1
	 */
	public static int parseInt(String str) {
		try {
			// Surrounding spaces are trimmed first. null, "", "1.5" and values out of int range
			// all return -1, so input that really is "-1" cannot be told apart from a failure.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public static String encode(String str) {
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @throws IllegalArgumentException 不是encode写出的文本时
	 */
	public static String decode(String str) {
		try {
			// A strict decoder is used, so bytes that are not valid UTF-8 throw instead of turning
			// into replacement characters. Input that is not valid Base64 already throws
			// IllegalArgumentException from Base64.getDecoder.
			return StandardCharsets.UTF_8.newDecoder()
					.decode(ByteBuffer.wrap(Base64.getDecoder().decode(str))).toString();
		} catch (CharacterCodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

/*
 * Reads an asset into memory in 1 KB chunks and decodes it as UTF-8. Any failure, including a
 * missing file, is logged and returns "", so a missing asset looks the same as an empty one.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileStore {

	/**
	 * @return assets中文件的UTF-8文本，读取失败时返回""
	 */
	public static String readText(Context context, String fileName) {
		try (InputStream is = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.logException(e);
			return "";
		}
	}
}

/*
 * Deletes depth-first, because File.delete fails on a non-empty directory. Only the top-level
 * result is returned.
 */
package mobi.zendanix.integrate.update;

import java.io.File;

public class FileDeleter {

	/**
	 * 删除文件，目录连同其中内容一起删除
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}

/*
 * Carries a total and a downloaded byte count from the download thread to the handler as a
 * Message's obj.
 */
package mobi.zendanix.integrate.download;

/**
 * 用来传递数据
 *
 */
public class ProgressData {
	
	private long totalBytes;
	
	private long downloadBytes;

	public long getDownloadBytes() {
		return downloadBytes;
	}

	public void setDownloadBytes(long downloadBytes) {
		this.downloadBytes = downloadBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}
	
	
	
}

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

	public void setDownloadBytes(long downloadByte) {
		this.downloadBytes = downloadByte;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalByte) {
		this.totalBytes = totalByte;
	}
	
	
	
}

/*
 * Mutable holder filled through setters. Only the version code, update URL and content can be read
 * back; the other four fields are only written.
 */
package mobi.zendanix.integrate.model;

/**
 * 更新提示接口结果
 */
public class GameVersionInfo {

	private int gameId;
	private String gameName;
	private int versionCode;
	private String versionName;
	private String addTime;
	private String updateUrl;
	private String content;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Holds one download's status code, message, path, speed and byte counts, and turns them into
 * display text. The task fills it and hands it to a DownloadListener; percent, speed and size text
 * are computed on demand, so they are only as fresh as the last setter call.
 */
package mobi.zendanix.integrate.download;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo implements Serializable{

    public final static int INIT = -1; // 初始化

    public final static int FINISH = 1; // 代表下载完成

    public final static int RUNNING = 2; // 正在下载

    public final static int ERROR = 3;//下载失败

    public final static int STOP = 4; // 下载终止

    public final static int SOCKET_TIMEOUT_EXCEPTION = 5;//网络异常

    public final static int NOT_APK_CONTENT_TYPE = 6; // 地址非apk

    /**
     * Network codes start at 1001 so they never collide with the status codes 1 to 6 when both
     * travel as Handler message codes.
     */
    public final static int WIFI_CONNECTED = 1001; // wifi网络下载

    public final static int NOT_WIFI_CONNECTED = 1002; // 非wifi网络下载


    private int code = INIT;

    private String msg = "";

    private String path = "";

    /**
     * Bytes per second over the task's last update interval.
     */
    private float speed = 0;//每秒字节数 速率

    private long totalSize = 0;

    private long downloadSize = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * Returns hundredths of a percent: 5,000 of 20,000 bytes gives 5000*10000/20000 = 2500. A zero
     * total yields 0 instead of dividing by zero.
     */
    public int getPercent() {
        if (totalSize == 0) return 0;
        long percentF;
        // When downloadSize times the scale could pass Long.MAX_VALUE, the total is divided by the
        // scale first to avoid overflow, losing some precision.
        if (Long.MAX_VALUE / getPercentScale() > downloadSize) {
            percentF = downloadSize * getPercentScale() / totalSize;
        } else {
            percentF = downloadSize / (totalSize / getPercentScale());
        }
        return (int) percentF;
    }

    public String getPercentText() {
        // 2500 becomes 25.0, shown as "25.0%".
        float percentF = (float) getPercent() / 100;
        return String.valueOf(percentF) + "%";
    }

    public int getPercentScale() {
        return 10000;
    }

    public String getSpeedText() {
        String unit = "B/s";
        float speedf = speed;
        // Thresholds are strict, so exactly 1024 B/s stays in B/s; 1536 becomes 1.5 and formats as
        // "1.50KB/s".
        if (speed > 1024 * 1024) {
            unit = "MB/s";
            speedf = speed / (1024 * 1024);
        } else if (speed > 1024) {
            unit = "KB/s";
            speedf = speed / 1024;
        } else if (speed > 0) {
            unit = "B/s";
            speedf = speed;
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String speedStr = decimalFormat.format(speedf);
        return speedStr + unit;
    }

    /**
     * Integer division truncates: 1,572,864 bytes give "1M" and 1,536 give "1K"; exactly 1024
     * stays "1024B".
     */
    private String formatSize(long size) {
        String unit = "B";
        if (size > 1024 * 1024) {
            unit = "M";
            size = size / (1024 * 1024);
        } else if (size > 1024) {
            unit = "K";
            size = size / 1024;
        } else if (size > 0) {
            unit = "B";
        }
        return size + unit;
    }

    public String getTotalSizeText() {
        return formatSize(totalSize);
    }

    public String getDownloadSizeText() {
        return formatSize(downloadSize);
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", path='" + path + '\'' +
                ", speed=" + speed +
                ", totalSize=" + totalSize +
                ", downloadSize=" + downloadSize +
                '}';
    }
}

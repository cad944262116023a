/*
 * Downloads one URL into a file, resuming from what is already on disk, and reports progress and a
 * final status. run() picks a start offset from the existing file, asks for the rest with a Range
 * header, appends each chunk and calls update(), which reports at most once per
 * DownloadFiles.updateInterval. Each outcome is saved through UpdateManager.saveDownloadCode and
 * sent to the listener through the one shared DownloadInfo. stop() may come from another thread;
 * running and finished are volatile so run() and DownloadManager see the change.
 */
package mobi.zendanix.integrate.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.UpdateManager;

public class DownloadTask implements Runnable {

    private Context context;

    private String path = "";

    private DownloadListener listener;//下载监听

    private long totalSize = 0;

    private long downloadSize = 0;

    HttpURLConnection connection;

    private long lastUpdateTime;
    private long lastDownloadSize;
    private float speed; //下载速度
    private DownloadInfo downloadInfo;

    private volatile boolean running = true;
    private volatile boolean finished = false;

    public DownloadTask(Context context, String path, DownloadListener listener) {
        this.context = context;
        this.path = path;
        this.listener = listener;
        running = true;
        finished = false;
        totalSize = 0;
        downloadSize = 0;
        lastUpdateTime = 0;
        lastDownloadSize = 0;
        speed = 0;
        downloadInfo = new DownloadInfo();
        downloadInfo.setPath(path);
    }

    /**
     * Synchronized with notifyStatus. With the default 500 ms, 512,000 bytes read in 1,000 ms give
     * speed 512,000*1000/1000 = 512,000 B/s; the first call fires at once because lastUpdateTime
     * starts at 0.
     */
    protected synchronized void update() {
        long nowTime = System.currentTimeMillis();
        long dInterval = nowTime - lastUpdateTime;
        if (dInterval > DownloadFiles.updateInterval) {
            speed = (downloadSize - lastDownloadSize) * 1000 / dInterval;
            lastDownloadSize = downloadSize;
            lastUpdateTime = nowTime;
            downloadInfo.setCode(DownloadInfo.RUNNING);
            downloadInfo.setMsg("正在下载");
            downloadInfo.setSpeed(speed);
            downloadInfo.setDownloadSize(downloadSize);
            downloadInfo.setTotalSize(totalSize);
            listener.onDownloadChanged(downloadInfo);
        }
    }

    @Override
    public void run() {
        Logger.logDebug("isRun " + running + " 下载线程id：" + Thread.currentThread().getId());
        // A task stopped before the executor reaches it returns here, and finished stays as stop()
        // set it.
        if (!running) {
            return;
        }
        Logger.logDebug("开始下载");
        FileOutputStream out = null;
        InputStream in = null;
        try {
            long loadedSize = 0; // 进行断点续传，并记录状态
            String filePath = DownloadFiles.getFilePath(path);
            File saveFile = new File(filePath);
            // A missing file starts at 0, an existing one is wiped when hasNewVersion is set and
            // otherwise resumed from its length; both fresh-start branches clear hasNewVersion.
            if (!saveFile.exists()) {
                saveFile.createNewFile();
                DownloadFiles.hasNewVersion = false;
                Logger.logDebug("不存在文件，则创建，重新下载");
            } else if (DownloadFiles.hasNewVersion) { //版本升级，则将原有文件改名，然后删除
                File temp = new File(saveFile.getAbsolutePath() + System.currentTimeMillis());
                saveFile.renameTo(temp); //先改名，再删除。
                temp.delete();
                saveFile.delete();
                saveFile.createNewFile();
                DownloadFiles.hasNewVersion = false;
                Logger.logDebug("存在文件，但是有新版本或下载地址变动，重新下载");
            } else {
                loadedSize = saveFile.length();
                Logger.logDebug("存在文件，续上进度，继续下载");
            }

            UpdateManager.saveDownloadCode(context, DownloadInfo.RUNNING);  //开始下载
            // Append mode puts resumed bytes after those already on disk.
            out = new FileOutputStream(saveFile, true);
            downloadSize = loadedSize;

            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            connection.setRequestProperty("User-Agent", "Android examplevendor rh");
            // After 3,000 kept bytes this asks for "bytes=3000-".
            connection.setRequestProperty("Range", "bytes=" + loadedSize + "-");  //断点续传

            Logger.logDebug("connection.getResponseCode()=" + connection.getResponseCode());
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                String contentType = connection.getHeaderField("Content-Type");
                Logger.logDebug("contentType:" + contentType);
                // A missing Content-Type is accepted; any other non-APK type stops the task and
                // reports NOT_APK_CONTENT_TYPE, and the finally block still closes the file and
                // connection.
                if (contentType != null && !contentType.equals("application/vnd.android.package-archive")) {
                    UpdateManager.saveDownloadCode(context, DownloadInfo.NOT_APK_CONTENT_TYPE);
                    stop();//下载终止
                    downloadInfo.setCode(DownloadInfo.NOT_APK_CONTENT_TYPE);
                    downloadInfo.setMsg("该文件不是APK");
                    listener.onDownloadChanged(downloadInfo);
                    return;
                }
                if (loadedSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 服务器未按Range续传，返回的是整个文件：清空已下载的部分，从头写
                    out.getChannel().truncate(0);
                    loadedSize = 0;
                    downloadSize = 0;
                }
                in = connection.getInputStream();
                // Content-Length covers only the requested range, so the offset is added: 3,000
                // kept bytes and a 7,000-byte reply give totalSize 10,000.
                totalSize = loadedSize + connection.getContentLength();
                Logger.logDebug("全部长度" + totalSize);
                byte[] buf = new byte[2048];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    // Checked once per 2,048-byte read, so a stop takes effect after the read in
                    // progress returns.
                    if (!running) {
                        UpdateManager.saveDownloadCode(context, DownloadInfo.STOP);
                        notifyStatus(DownloadInfo.STOP, "下载暂停");
                        break;
                    }
                    out.write(buf, 0, len);
                    downloadSize += len;
                    update();
                }
                out.close();
                in.close();
            } else if (connection.getResponseCode() > 200 && connection.getResponseCode() < 400) {
                //重定向
            } else if (connection.getResponseCode() == 416) {
                // With 416 the kept file is treated as complete: totalSize equals downloadSize,
                // and the check below reports FINISH when it is non-zero.
                totalSize = loadedSize; //已经下载完成
            } else {
                Logger.logDebug("网络错误：" + connection.getResponseCode());
            }

            // ERROR when nothing was counted or fewer bytes arrived than expected, otherwise
            // FINISH; both are skipped once running is false, so a stopped task reports only STOP.
            if (downloadSize == 0 || downloadSize < totalSize) {
                if (running) {
                    UpdateManager.saveDownloadCode(context, DownloadInfo.ERROR);
                    notifyStatus(DownloadInfo.ERROR, "下载出错，长度不对：" + connection.getResponseCode());
                }
            } else if (downloadSize >= totalSize) {
                if (running) {
                    UpdateManager.saveDownloadCode(context, DownloadInfo.FINISH);
                    notifyStatus(DownloadInfo.FINISH, "下载完成");
                }
            }


        } catch (Exception e) {
            // Any exception is saved and reported as SOCKET_TIMEOUT_EXCEPTION; the inner try keeps
            // a failing report from escaping run().
            try {
                UpdateManager.saveDownloadCode(context, DownloadInfo.SOCKET_TIMEOUT_EXCEPTION);
                stop();//下载终止
                notifyStatus(DownloadInfo.SOCKET_TIMEOUT_EXCEPTION, "网络异常：" + e);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            // On a normal end this is set last, after the streams and connection are released,
            // which lets DownloadManager.isIdle turn true.
            finished = true;
            Logger.logDebug("task结束 finally");
        }
    }

    /**
     * Marks the task finished at once, so DownloadManager may accept a new task while run() is
     * still leaving its loop; the single-thread executor runs that task only after this one
     * returns.
     */
    public void stop() {
        running = false;
        Logger.logDebug("called task stop");
        finished = true;
        Logger.logDebug("task结束 stop");
    }

    /**
     * Only resets the flag; it does not schedule run() again.
     */
    public void start(){
        running = true;
        Logger.logDebug("called task start");
    }

    public boolean isFinished() {
        return finished;
    }

    public String getPath() {
        return path;
    }

    /**
     * Copies the current counts into the shared DownloadInfo before the callback, so the listener
     * sees totals that match the code.
     */
    private synchronized void notifyStatus(int code, String msg) {
        downloadInfo.setCode(code);
        downloadInfo.setMsg(msg);
        downloadInfo.setTotalSize(totalSize);
        downloadInfo.setDownloadSize(downloadSize);
        listener.onDownloadChanged(downloadInfo);
        Logger.logDebug("send() " + downloadInfo.toString());
    }

}

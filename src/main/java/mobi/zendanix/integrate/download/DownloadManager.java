/*
 * Shared entry point that submits download tasks and turns their progress into Handler messages.
 * addTask creates a DownloadTask only when the previous one is absent or finished and queues it on
 * DownloadTaskQueue; the task calls onDownloadChanged from its worker thread, and each call is
 * posted to the most recently supplied progressHandler. Network-change notices from the receiver
 * go to the same handler.
 */
package mobi.zendanix.integrate.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.StringUtil;

/**
 * 下载任务提交给 DownloadTaskQueue
 *
 * 与 DownloadTaskQueue 沟通
 */
public class DownloadManager implements DownloadListener {

    private static DownloadManager instance;

    private Handler progressHandler;

    private DownloadTask currentTask;

    private DownloadTaskQueue taskQueue;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager(){
        this.init();
    }

    public void init() {
        taskQueue = DownloadTaskQueue.getInstance();
    }

    public void addTask(final Context context, final String path, final Handler progressHandler) {
        // The handler is replaced before the checks, so it takes effect even when the path is
        // empty or a task is still running.
        this.progressHandler = progressHandler;
        if (StringUtil.isEmpty(path)) {
            Logger.logDebug("addTask异常，下载路径为空！");
            return;
        }
        if (isIdle()) {
            Logger.logDebug("提交新任务");
            currentTask = new DownloadTask(context, path, this);
            taskQueue.enqueue(currentTask);
        } else {
            Logger.logDebug("任务正在执行，不提交新任务");
        }
    }

    public boolean isIdle(){
        boolean result = false;
        // A task counts as finished once run() exits or stop() is called.
        if (currentTask == null || currentTask.isFinished()){
            result = true;
        }
        return result;
    }

    public void stopTask(String path){
        // Stops the current task, if any; the task notices on its next read.
        if (currentTask != null){
            currentTask.stop();
        }
    }

    public void notifyWifiChange(){
        Logger.logDebug("wifiTaskChange()");
        if (progressHandler != null){
            progressHandler.sendMessage(buildMessage(DownloadInfo.WIFI_CONNECTED, 0, 0));
        }else {
            Logger.logDebug("wifiTaskChange() progressHandler == null");
        }
    }

    public void notifyNotWifiChange(){
        Logger.logDebug("notWifiTaskChange()");
        if (progressHandler != null){
            progressHandler.sendMessage(buildMessage(DownloadInfo.NOT_WIFI_CONNECTED, 0, 0));
        }else {
            Logger.logDebug("notWifiTaskChange() progressHandler == null");
        }
    }

    @Override
    public void onDownloadChanged(DownloadInfo downloadInfo){
        // Posted with what set to the status code and obj holding a fresh ProgressData of the
        // total and downloaded byte counts.
        boolean checkProcess = progressHandler != null & downloadInfo != null;
        if (checkProcess){
            progressHandler.sendMessage(buildMessage(downloadInfo.getCode(), downloadInfo.getTotalSize(), downloadInfo.getDownloadSize()));
        } else {
            Logger.logDebug("onDownload() progressHandler == " + progressHandler + ", downloadInfo == " + downloadInfo);
        }
    }

    private Message buildMessage(int status, long fileSize, long bytesDL) {
        // 每条消息用各自的对象，下载线程不会改写尚未处理的消息
        ProgressData progressData = new ProgressData();
        progressData.setTotalBytes(fileSize);
        progressData.setDownloadBytes(bytesDL);

        // obtainMessage binds the message to progressHandler, so sendMessage delivers it on that
        // handler's thread.
        Message msg = progressHandler.obtainMessage();
        msg.what = status;
        msg.obj = progressData;

        return msg;
    }

}

/*
 * Runs an in-game update: it shows an announcement built from the intent's "url" and "content"
 * extras, downloads the file at that URL with a progress dialog, and then hands the finished file
 * to UpdateManager.installApk. onCreate picks the first screen from three checks: whether the
 * cached file exists, whether DownloadFiles.hasNewVersion is set, and whether the stored download
 * code is FINISH. checkToDownload and handleReconnect branch on the network type, and a non-wifi
 * connection goes through a confirmation prompt before startDownload queues a task that reports to
 * downloadHandler. The flags progressShowing, errorShowing, downloadCompleted and connectionFailed
 * decide which callbacks act and suppress repeats. Exiting from either dialog finishes the
 * activity and notifies the static exitListener.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

import mobi.zendanix.integrate.download.DownloadFiles;
import mobi.zendanix.integrate.download.DownloadInfo;
import mobi.zendanix.integrate.download.DownloadManager;
import mobi.zendanix.integrate.download.NetworkBroadcastReceiver;
import mobi.zendanix.integrate.download.ProgressData;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.NetworkUtil;
import mobi.zendanix.integrate.update.UpdateManager;

/**
 * 游戏更新Activity
 */
public class GameUpdateActivity extends Activity
{
    /**
     * 游戏退出监听器
     */
    public static GameSDKExitListener exitListener;

    public static GameSDKExitListener getGameSDKExitListener()
    {
        return exitListener;
    }

    /**
     * 设置游戏退出监听器
     * 
     * @param gameSDKExitListener 游戏退出监听器
     */
    public static void setGameSDKExitListener(GameSDKExitListener gameSDKExitListener)
    {
        // Stored statically, so it is shared by every instance and read by both exit buttons; a
        // null listener just skips the notification.
        exitListener = gameSDKExitListener;
    }

    /**
     * Only prefixes the onDestroy log lines; the other logs go through Logger without it.
     */
    public String TAG = "GameUpdateActivity";

    /**
     * 网络状态广播接收者
     */
    private NetworkBroadcastReceiver networkReceiver;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 非wifi下载提示框
     */
    private AlertDialog alertDialog;

    /**
     * 进度对话框
     */
    private DownloadProgressDialog progressDialog;

    /**
     * 进度条界面是否正在显示
     */
    private boolean progressShowing = false;

    /**
     * 安装错误界面是否正在显示
     */
    private boolean errorShowing = false;

    /**
     * 安装回调
     */
    private UpdateManager.InstallListener installCallback;

    /**
     * 下载地址
     */
    private String downloadUrl = "";

    /**
     * 下载完成标识，为了防止下载完成重复回调
     */
    private boolean downloadCompleted = false;

    /**
     * 连接失败标识，为了防止失败重复回调
     */
    private boolean connectionFailed = false;

    /**
     * 取消下载标识
     */
    private boolean downloadCancelled = false;

    /**
     * 进度回调Handler
     */
    private Handler downloadHandler = new Handler()
    {
        // Handler() binds to the looper of the thread that constructs the activity, so the UI
        // changes made from these cases run there.
        @Override
        public void handleMessage(Message msg)
        {
            int code = msg.what;
            // Every code must carry a ProgressData, error codes included, because the sizes are
            // read before the switch.
            ProgressData progressData = (ProgressData)msg.obj;
            // 文件的总大小
            long mFileSize = progressData.getTotalBytes();
            // 目前已下载的字节数
            long mBytesDL = progressData.getDownloadBytes();
            // While the progress dialog is hidden (announcement up or download cancelled), every
            // code but WIFI_CONNECTED is dropped; that one still reaches handleReconnect, which
            // then only closes a showing non-wifi prompt.
            if (!progressShowing && (code != DownloadInfo.WIFI_CONNECTED))
            {
                // 当前已经停止了下载
                Logger.logDebug("收到下载回调 code=" + code + "，但是不在下载进度界面");
                return;
            }
            switch (code)
            {
                case DownloadInfo.FINISH:
                {
                    // 下载成功
                    if (downloadCompleted)
                    {
                        return;
                    }
                    // A repeated FINISH is dropped here; startDownload clears the flag before each
                    // new task, so a later download can complete again.
                    downloadCompleted = true;
                    onDownloadComplete(mBytesDL, mFileSize);
                    break;
                }
                case DownloadInfo.RUNNING:
                {
                    // A size of zero or less never touches the bar, and a positive size with no
                    // bytes yet is also skipped, so the first visible change needs at least one
                    // byte.
                    if (mFileSize <= 0)
                    {
                        // 文件大小无效
                        mFileSize = 0L;
                        mBytesDL = 0L;
                    }
                    else if (mBytesDL > 0)
                    {
                        updateProgress(mBytesDL, mFileSize, false);
                    }
                    break;
                }
                case DownloadInfo.SOCKET_TIMEOUT_EXCEPTION:
                {
                    // 下载超时
                    Logger.logVerbose("SOCKET_TIMEOUT_EXCEPTION 连接超时，需要主动重连");
                    // A timeout is not treated as a failure: handleReconnect checks the network
                    // again and restarts on wifi or prompts on a non-wifi connection.
                    handleReconnect(code);
                    break;
                }
                case DownloadInfo.ERROR:
                {
                    // 下载失败
                    if (connectionFailed)
                    {
                        return;
                    }
                    // ERROR and NOT_APK_CONTENT_TYPE share this flag, so only the first failure of
                    // a task stops it; the flag also makes handleReconnect ignore network changes
                    // until startDownload clears it.
                    connectionFailed = true;
                    handleDownloadError(code);
                    break;
                }
                case DownloadInfo.NOT_APK_CONTENT_TYPE:
                {
                    // 下载失败
                    if (connectionFailed)
                    {
                        return;
                    }
                    connectionFailed = true;
                    handleDownloadError(code);
                    break;
                }
                case DownloadInfo.STOP:
                {
                    // 下载停止
                    Logger.logVerbose("收到下载暂停");
                    // STOP is only logged and changes no state here.
                    break;
                }
                case DownloadInfo.WIFI_CONNECTED:
                {
                    // wifi状态改变重新连接
                    Logger.logVerbose("收到wifi重连通知");
                    // Network notices all go to handleReconnect, which reads the current network
                    // type itself rather than relying on the code.
                    handleReconnect(code);
                    break;
                }
                case DownloadInfo.NOT_WIFI_CONNECTED:
                {
                    // 非wifi状态改变重新连接
                    Logger.logVerbose("收到非wifi重连通知");
                    handleReconnect(code);
                    break;
                }
                default:
                {
                    // 其他情况
                    Logger.logVerbose("收到下载过程 遇到其他情况code=" + code);
                    break;
                }

            }
        }
    };

    /**
     * Orientation is requested before super.onCreate and before any content is set; cacheFilePath
     * is assigned ahead of every getFilePath call in this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        context = this;

        // 获取缓存文件路径
        DownloadFiles.cacheFilePath = "zendanix/" + getPackageName() + "/apk";

        // 设置横屏或者竖屏
        boolean isLandscape = getIntent().getBooleanExtra("isLandscape", true);

        // 获取下载地址
        downloadUrl = getIntent().getStringExtra("url");

        // Landscape is the default when the "isLandscape" extra is absent.
        if (isLandscape)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // 显示白色背景屏幕
        showBlankScreen(this);

        // startDownload repeats this same existence, hasNewVersion and FINISH test, so the two
        // must stay in step or the first screen and the download decision disagree.
        String filePath = DownloadFiles.getFilePath(downloadUrl);
        File file = new File(filePath);
        if (!file.exists())
        {
            // 不存在文件,显示更新公告
            showUpdateDialog(this);
        }
        else if (DownloadFiles.hasNewVersion)
        {
            // 存在文件，但是有新版本,显示更新公告
            showUpdateDialog(this);
        }
        else
        {
            // 存在本地文件
            showDownloadProgressDialog();

            // 文件存在，判断下载完成 还是 未完成的
            if (UpdateManager.getDownloadCode(context) == DownloadInfo.FINISH)
            {
                // 文件已经下载完成了
                long len = file.length();
                // Passing the file length as both values fills the bar: a 5,242,880-byte file
                // reads "5.0MB / 5.0MB" and "100.00%".
                onDownloadComplete(len, len);
            }
            else
            {
                // 文件未下载完成,继续检查下载
                checkToDownload(null);
            }
        }

        // 注册网络监听
        registerNetworkReceiver();
    }

    /**
     * 注册网络监听
     */
    private void registerNetworkReceiver()
    {
        // 注册网络监听器
        networkReceiver = new NetworkBroadcastReceiver();
        // Listens for CONNECTIVITY_ACTION; registered at the end of onCreate and removed in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 解注册网络监听
     */
    private void unregisterNetworkReceiver()
    {
        // networkReceiver is assigned only in registerNetworkReceiver, so null means nothing was
        // registered.
        if (networkReceiver != null)
        {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Exceptions from super.onDestroy or from unregistering are logged and swallowed, so
        // teardown does not throw out of the activity.
        try
        {
            Logger.logDebug(TAG + " onDestroy called");
            super.onDestroy();
            unregisterNetworkReceiver();
            Logger.logDebug(TAG + " onDestroy called end");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logDebug(TAG + " onDestroy Exception");
        }
    }

    /**
     * 检查是否可以进行下载
     * 
     * @param dialog
     */
    private void checkToDownload(Dialog dialog)
    {
        // An open non-wifi prompt is closed first so the check below can show a fresh one;
        // showWifiWarningDialog returns early while one is showing.
        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
            Logger.logDebug("checkToDownload 关闭非WIFI下载提示框");
        }

        // Type 0 means no network (toast only) and 1 means wifi (open progress if needed, then
        // start); anything else needs the user's yes. Passing null to the prompt while progress
        // shows keeps it from opening a second progress dialog.
        int nwState = NetworkUtil.getNetworkType(context);
        if (nwState == 0)
        {
            // 无网络提示
            String message = "无网络连接，无法下载";
            Logger.logDebug(message);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        else if (nwState == 1)
        {
            // wifi
            if (progressShowing)
            {
                // 进度界面正在显示，不显示警告框,直接下载
                startDownload();
            }
            else
            {
                // 显示进度界面
                if (dialog != null)
                {
                    // When called from onConfirm, dialog is the announcement; only the wifi path
                    // closes it here, while the non-wifi path hands it to the prompt to close on
                    // "yes".
                    dialog.dismiss();
                }
                showDownloadProgressDialog();

                // 立即下载
                startDownload();
            }
        }
        else
        {
            // 非wifi
            if (!progressShowing)
            {
                // 进度界面没有显示，需要显示非wifi警告框
                showWifiWarningDialog(dialog);
            }
            else
            {
                // 进度界面正在显示，显示非wifi警告框
                showWifiWarningDialog(null);
            }
        }
    }

    /**
     * 重连处理
     * 
     * @param code
     */
    private void handleReconnect(int code)
    {
        // Skipped after a hard failure, while the install-error prompt is up, or once the stored
        // code says the download is finished; unlike checkToDownload, it only acts while the
        // progress dialog is already showing.
        if (connectionFailed)
        {
            return;
        }
        if (errorShowing)
        {
            return;
        }
        if (UpdateManager.getDownloadCode(context) == DownloadInfo.FINISH)
        {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
            Logger.logDebug("connectedToDownload 关闭非WIFI下载提示框");
        }

        int nwState = NetworkUtil.getNetworkType(context);
        if (nwState == 0)
        {
            // 无网络提示
            String message = "无网络连接，无法下载";
            Logger.logDebug(message);
            if (progressShowing)
            {
                // The no-network toast appears only for a timeout, so a plain connectivity drop
                // stays silent.
                if (code == DownloadInfo.SOCKET_TIMEOUT_EXCEPTION)
                {
                    // 连接超时且没有网络,提示吐司信息
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (nwState == 1)
        {
            // wifi
            if (progressShowing)
            {
                // 进度界面正在显示
                startDownload();
            }
        }
        else
        {
            // 非wifi
            if (progressShowing)
            {
                // 进度界面正在显示
                showWifiWarningDialog(null);
            }
        }
    }

    /**
     * 显示白色背景界面
     * 
     * @param context 上下文
     */
    private void showBlankScreen(Context context)
    {
        // A white full-screen layout serves as the backdrop, since all content is carried by
        // dialogs.
        LinearLayout backgroundLayout;
        backgroundLayout = new LinearLayout(context);
        backgroundLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams backgroundParams;
        backgroundParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        backgroundLayout.setLayoutParams(backgroundParams);

        setContentView(backgroundLayout);
    }

    /**
     * 显示更新对话框
     * 
     * @param context 上下文
     */
    private void showUpdateDialog(Activity context)
    {
        // Clearing the flag makes the handler drop late codes from a stopped task while the
        // announcement is up.
        progressShowing = false;
        String title = "更新提示";
        // getStringExtra yields null when the "content" extra is missing.
        String content = getIntent().getStringExtra("content");
        UpdateDialog updateBulletinDialog = new UpdateDialog(context, title, downloadUrl, content);
        updateBulletinDialog.setDialogListener(new UpdateDialogBase.UpdateDialogListener()
        {

            @Override
            public void onExit(Dialog dialog)
            {
                dialog.dismiss();

                // The activity is finished before the static listener is told, and the call is
                // skipped when no listener is set.
                finish();
                if (exitListener != null)
                {
                    exitListener.onExit(Constants.EXIT_CONFIRM, "退出游戏");
                }
            }

            @Override
            public void onConfirm(Dialog dialog, String downloadUrl)
            {
                // The announcement is passed on so it stays open until a network branch closes it;
                // the URL argument is ignored in favour of the downloadUrl field.
                checkToDownload(dialog);
            }
        });
        updateBulletinDialog.show();
    }

    /**
     * 显示wifi警告框
     * 
     * @param downloadDialog 下载对话框
     */
    private void showWifiWarningDialog(final Dialog downloadDialog)
    {
        if (alertDialog != null && alertDialog.isShowing())
        {
            // 正在显示，返回
            Logger.logDebug("downloadAlertDialog.isShowing true");
            return;
        }
        // No prompt is shown while the DownloadManager singleton reports it is not idle, so a
        // running task keeps going without asking.
        if (!DownloadManager.getInstance().isIdle())
        {
            // 下载任务正在执行，不显示提示框
            Logger.logDebug("task is running, should not show downloadAlertDialog");
            return;
        }

        // 用代码构建一个dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前不是Wi-Fi连接，继续下载？");
        // The "否" (no) label sits on the positive button and "是" (yes) on the negative one; "no"
        // only closes the prompt and leaves any other dialog in place.
        builder.setPositiveButton("否", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // 显示进度直接下载
                if (downloadDialog != null)
                {
                    // A non-null downloadDialog is the still-open announcement, so it is swapped
                    // for a progress dialog; with null, the existing progress dialog is reused.
                    downloadDialog.dismiss();
                    showDownloadProgressDialog();
                }

                startDownload();
            }
        });

        // Not cancelable, so the back key or an outside tap cannot close it without a choice.
        builder.setCancelable(false);
        // Kept so checkToDownload and handleReconnect can close it and so the isShowing check
        // above can find it.
        alertDialog = builder.show();
    }

    /**
     * 显示下载进度对话框
     */
    private void showDownloadProgressDialog()
    {
        // Set before the dialog exists so handler codes are accepted from here on; each call
        // builds a new dialog and replaces the progressDialog reference.
        progressShowing = true;
        progressDialog = new DownloadProgressDialog(this, downloadUrl);
        progressDialog.setInstallListener(new UpdateDialogBase.ProgressDialogListener()
        {

            @Override
            public void onExit(Dialog dialog)
            {
                dialog.dismiss();

                finish();
                if (exitListener != null)
                {
                    exitListener.onExit(Constants.EXIT_CONFIRM, "退出游戏");
                }
            }

            // Retry reruns the install on the downloaded file; it does not download again.
            @Override
            public void onRetry(Dialog dialog)
            {
                // 重试安装
                showInstallDialog();
            }

            @Override
            public void onCancel(Dialog dialog)
            {
                // 取消
                dialog.dismiss();
                // cancelDownload stops the task and reopens the announcement.
                cancelDownload();
            }
        });
        progressDialog.show();
    }

    /**
     * 开始下载
     */
    private void startDownload()
    {
        // 判断是否需要下载
        Logger.logDebug("startDownload()");

        // A missing file resets the stored state and downloads from scratch, and a new version
        // downloads again. An existing file whose stored code is FINISH installs at once;
        // otherwise the task resumes.
        boolean isEnableDownload = false;
        // 获取下载文件
        String filePath = DownloadFiles.getFilePath(downloadUrl);
        File file = new File(filePath);
        if (!file.exists())
        {
            // 不存在文件，重新下载
            isEnableDownload = true;
            UpdateManager.resetDownloadState(this);
            Logger.logDebug("不存在文件，重新下载");
        }
        else if (DownloadFiles.hasNewVersion)
        {
            // 存在文件，但是有新版本，需要重新下载
            isEnableDownload = true;
            Logger.logDebug("存在文件，但有新版本，重新下载");
        }
        else
        {
            // 存在相同文件，判断下载完成 还是 未完成的
            if (UpdateManager.getDownloadCode(context) == DownloadInfo.FINISH)
            {
                // 文件已经下载完成了，直接安装
                Logger.logDebug("下载完成的，直接安装");
                long len = file.length();
                onDownloadComplete(len, len);
            }
            else
            {
                // 未下载完成，继续下载
                isEnableDownload = true;
                Logger.logDebug("下载未完成的，继续下载");
            }
        }

        if (isEnableDownload)
        {
            Logger.logDebug("允许添加任务");
            // Cleared before queuing so the one-shot guards in the handler accept FINISH and
            // failure codes from this new task.
            downloadCompleted = false;
            connectionFailed = false;
            downloadCancelled = false;
            DownloadManager.getInstance().addTask(context, downloadUrl,
                    downloadHandler);
        }
    }

    /**
     * 显示安装对话框
     */
    private void showInstallDialog()
    {
        // Built once and reused, so repeated retries share one listener.
        if (installCallback == null)
        {
            installCallback = new UpdateManager.InstallListener()
            {
                @Override
                public void onSuccess()
                {
                    errorShowing = false;
                    // 尝试安装调用成功
                    Logger.logDebug("成功弹出安装界面");
                }

                @Override
                public void onFailure(int errorCode, String errorMessage)
                {
                    // 删除无效文件
                    UpdateManager.resetDownloadState(GameUpdateActivity.this);
                    // 尝试安装失败,显示失败对话框
                    showInstallError(errorCode, errorMessage);
                }
            };
        }
        UpdateManager.installApk(this, downloadUrl, installCallback);
    }

    /**
     * 显示安装失败界面
     * 
     * @param errorCode 错误码
     * @param errorMsg 错误提示
     */
    private void showInstallError(int errorCode, String errorMsg)
    {
        // While set, handleReconnect does nothing; either button clears it.
        errorShowing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMsg);
        builder.setPositiveButton("否", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 关闭安装错误界面
                dialog.dismiss();
                // "No" falls back to the announcement, closing the progress dialog first.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                errorShowing = false;
                // 弹出更新对话框
                showUpdateDialog(GameUpdateActivity.this);
            }
        });

        builder.setNegativeButton("是", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 关闭安装错误界面
                dialog.dismiss();
                errorShowing = false;

                // "Yes" empties the progress view and retries through checkToDownload, with no
                // announcement to close.
                resetProgressView();

                checkToDownload(null);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 取消下载
     */
    private void cancelDownload()
    {
        Logger.logDebug("取消下载");
        downloadCancelled = true;

        // The task stops before showUpdateDialog clears progressShowing, after which any codes
        // still delivered are dropped.
        DownloadManager.getInstance().stopTask(downloadUrl);
        // 显示更新对话框
        showUpdateDialog(this);
    }

    /**
     * 显示下载完成界面
     */
    private void showDownloadComplete()
    {
        // progressDialog must already exist. The completed state shows the exit and install
        // buttons and hides cancel; showDownloadFailed and resetProgressView set the reverse.
        progressDialog.getTitleView().setText("下载完成");
        progressDialog.getExitButton().setVisibility(View.VISIBLE);
        progressDialog.getInstallButton().setVisibility(View.VISIBLE);
        progressDialog.getCancelButton().setVisibility(View.GONE);
    }

    /**
     * 显示下载失败
     */
    private void showDownloadFailed()
    {
        // Only the cancel button remains, and it leads back to the announcement through
        // cancelDownload.
        progressDialog.getTitleView().setText("下载失败");
        progressDialog.getExitButton().setVisibility(View.GONE);
        progressDialog.getInstallButton().setVisibility(View.GONE);
        progressDialog.getCancelButton().setVisibility(View.VISIBLE);
    }

    /**
     * 重置进度显示界面
     */
    private void resetProgressView()
    {
        // Restores the look of a fresh download: an empty bar, "0%", "更新中..." and only the cancel
        // button.
        progressDialog.getProgressBar().setMax(0);
        progressDialog.getProgressBar().setProgress(0);
        progressDialog.getUpdateText().setText("");
        progressDialog.getProgressText().setText("0%");
        progressDialog.getTitleView().setText("更新中...");
        progressDialog.getExitButton().setVisibility(View.GONE);
        progressDialog.getInstallButton().setVisibility(View.GONE);
        progressDialog.getCancelButton().setVisibility(View.VISIBLE);
    }

    /**
     * 更新进度
     * 
     * @param mBytesDL 已经下载的字节
     * @param mFileSize 文件大小
     */
    private void updateProgress(long mBytesDL, long mFileSize, boolean isCompleted)
    {
        int max;
        int pro;
        // ProgressBar takes ints, so sizes above Integer.MAX_VALUE are scaled to KB on both sides;
        // 3,000,000,000 of 4,294,967,296 bytes becomes 2,929,687 of 4,194,304.
        if (mFileSize > Integer.MAX_VALUE)
        {
            max = (int)(mFileSize / 1024);
            pro = (int)(mBytesDL / 1024);
        }
        else
        {
            max = (int)mFileSize;
            pro = (int)mBytesDL;
        }
        progressDialog.getProgressBar().setMax(max);
        progressDialog.getProgressBar().setProgress(pro);

        // MB with one decimal: 7,340,032 of 10,485,760 bytes reads "7.0MB / 10.0MB".
        DecimalFormat sizeFormat = new DecimalFormat("0.0");
        float fDL = mBytesDL / 1024f / 1024f;
        float fFS = mFileSize / 1024f / 1024f;
        String dlStr = sizeFormat.format(fDL);
        String fsStr = sizeFormat.format(fFS);
        progressDialog.getUpdateText().setText(dlStr + "MB / " + fsStr + "MB");

        DecimalFormat percentFormat = new DecimalFormat("0.00");
        float percent = 0;
        // A zero size shows "0.00%" rather than dividing; otherwise 7,340,032 / 10,485,760 gives
        // "70.00%".
        if (mFileSize == 0)
        {
            percent = 0f;
        }
        else
        {
            percent = mBytesDL / (float)mFileSize * 100f;
        }
        String percentStr = percentFormat.format(percent);
        progressDialog.getProgressText().setText(percentStr + "%");
        // isCompleted only adds a log line; the display update is the same.
        if (isCompleted)
        {
            Logger.logVerbose("下载完成：" + percentStr + "%");
        }
    }

    /**
     * 处理下载错误回调
     * 
     * @param code 回调码
     */
    private void handleDownloadError(int code)
    {
        // 停止下载并显示下载失败
        DownloadManager.getInstance().stopTask(downloadUrl);
        // The task is stopped and the dialog switched to its failed state before the toast.
        showDownloadFailed();
        // 错误提示
        String message = "";
        boolean isShow = false;
        // A timeout gets the network message, and ERROR or NOT_APK_CONTENT_TYPE gets the server
        // message; any other code shows no toast. The handler sends only the latter two here.
        if (code == DownloadInfo.SOCKET_TIMEOUT_EXCEPTION)
        {
            message = "网络不给力，请检查网络连接";
            isShow = true;
        }
        else if (code == DownloadInfo.NOT_APK_CONTENT_TYPE || code == DownloadInfo.ERROR)
        {
            message = "服务器配置错误，请联系客服";
            isShow = true;
        }

        if (isShow)
        {
            // 吐司错误提示
            Logger.logVerbose(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理下载完成回调
     * 
     * @param mBytesDL 已下载的字节数
     * @param mFileSize 文件大小
     */
    private void onDownloadComplete(long mBytesDL, long mFileSize)
    {
        // Reached from the FINISH code and whenever onCreate or startDownload finds a finished
        // file; it stops the task for this URL, fills the bar, switches the buttons and launches
        // the install at once.
        DownloadManager.getInstance().stopTask(downloadUrl);
        // 更新进度
        updateProgress(mBytesDL, mFileSize, true);
        // 下载完成，显示为安装界面
        showDownloadComplete();
        // 开始安装
        showInstallDialog();
    }
}

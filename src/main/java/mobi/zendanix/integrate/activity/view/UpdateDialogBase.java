/*
 * A base dialog for the update flow that holds two listener types set by its owner.
 * UpdateDialogListener serves the announcement's exit and confirm actions, and
 * ProgressDialogListener serves the progress dialog's exit, retry and cancel actions. Both
 * constructors make the dialog close on an outside touch. Subclasses read the protected fields
 * when their buttons are pressed, and nothing in this class calls them.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Dialog;
import android.content.Context;

public class UpdateDialogBase extends Dialog
{
    /**
     * 更新对话框监听器
     */
    protected UpdateDialogListener dialogListener;
    /**
     * 安装对话框监听器
     */
    protected ProgressDialogListener installListener;

    public UpdateDialogBase(Context context)
    {
        super(context);
        // An outside tap closes the dialog without going through either listener here.
        this.setCanceledOnTouchOutside(true);
    }

    public UpdateDialogBase(Context context, int theme)
    {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置更新对话框监听器
     * 
     * @param dialogListener 监听器
     */
    public void setDialogListener(UpdateDialogListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }

    public UpdateDialogListener getDialogListener()
    {
        return dialogListener;
    }

    /**
     * 得到安装对话框监听器
     * 
     * @return 安装对话框监听器
     */
    public ProgressDialogListener getInstallListener()
    {
        return installListener;
    }

    /**
     * 设置安装对话框监听器
     * 
     * @param installListener 安装对话框监听器
     */
    public void setInstallListener(ProgressDialogListener installListener)
    {
        // Holds the ProgressDialogListener; GameUpdateActivity sets a fresh one for each progress
        // dialog it creates.
        this.installListener = installListener;
    }

    /**
     * 更新对话框监听器
     */
    public interface UpdateDialogListener
    {
        /**
         * 退出
         * 
         * @param dialog 更新对话框
         */
        public void onExit(Dialog dialog);

        /**
         * 开始下载
         * 
         * @param dialog 更新对话框
         * @param downloadUrl 下载地址
         */
        public void onConfirm(Dialog dialog, String downloadUrl);
    }

    /**
     * 安装对话框监听器
     */
    public interface ProgressDialogListener
    {
        /**
         * 退出
         * 
         * @param dialog 安装对话框
         */
        public void onExit(Dialog dialog);

        /**
         * 重试
         * 
         * @param dialog 安装对话框
         */
        public void onRetry(Dialog dialog);

        /**
         * 取消
         * 
         * @param dialog 安装对话框
         */
        public void onCancel(Dialog dialog);
    }
}

/*
 * Callback through which a download task reports each DownloadInfo change.
 */
package mobi.zendanix.integrate.download;

/**
 * 下载接口
 *
 */
public interface DownloadListener{

    void onDownloadChanged(DownloadInfo downloadInfo);

}

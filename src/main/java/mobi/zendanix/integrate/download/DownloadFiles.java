/*
 * Maps a download URL to an .apk file under external storage and deletes that file. getFilePath
 * builds the folder through createCacheDirs, which creates each level of cacheFilePath first;
 * deleteFile reuses getFilePath, so both resolve a URL to the same file. The static fields are
 * settings read by the download task.
 */
package mobi.zendanix.integrate.download;

import android.os.Environment;

import java.io.File;

import mobi.zendanix.integrate.update.FileNameUtil;
import mobi.zendanix.integrate.update.Logger;

public class DownloadFiles {

    public static String cacheFilePath = "";              //下载缓存文件目录
    public static int updateInterval = 500;               //更新间隔 500毫秒
    public static boolean hasNewVersion = false;          //是否是新的安装包，如果是，则重新下载


    /**
     * 根据下载地址获取目标下载文件路径
     *
     * @param url 下载地址(包含文件名)
     * @return 文件路径
     */
    public static String getFilePath(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (!fileName.endsWith(".apk")) {
            fileName = FileNameUtil.toFileName(url) + ".apk";
        }
        // With no mounted storage the folder is "", leaving only a separator and the name.
        String filePath = createCacheDirs(cacheFilePath);
        filePath += File.separator + fileName;
        Logger.logDebug("文件：" + filePath);
        return filePath;
    }

    /**
     * 删除文件
     *
     * @param url 下载地址
     * @return true 成功删除
     */
    public static boolean deleteFile(String url) {
        boolean isDeleted = false;
        File file = new File(DownloadFiles.getFilePath(url));
        if (file.isFile() && file.exists()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }


    /**
     * 创建文件路径，如果返回为空字符串，则无法下载
     *
     * @param path 相对路径
     * @return 绝对路径
     */
    public static String createCacheDirs(String path) {
        String filePath = "";
        boolean sdCardExist = Environment.getExternalStorageState()
              .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (!sdCardExist)
            return filePath;
        filePath = Environment.getExternalStorageDirectory().getPath();
        // Each "/" segment becomes one level, created in order, e.g. "a/b" makes <storage>/a and
        // then <storage>/a/b.
        String[] fileDirs = path.split("/");
        for (String dir : fileDirs) {
            filePath = filePath + File.separator + dir;
            File newFile = new File(filePath);
            if (!newFile.exists() || !newFile.isDirectory()) {
                newFile.mkdir();
            }
        }
        filePath += File.separator;
        return filePath;
    }
}

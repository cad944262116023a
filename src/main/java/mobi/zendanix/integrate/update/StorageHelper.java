/*
 * Keeps small text files on external storage and starts dialer, chat and browser intents. Per-app
 * files sit under zendanix/<package>/ below the storage root; encoded ones pass through
 * StringUtil.encode on write and StringUtil.decode on read, and a read whose decode throws deletes
 * the file. Account records share one shoumenggame/userInfo file of "name,password" lines
 * encrypted with a Cipher and the device id: saveUser encrypts, addUser replaces any line with the
 * same encrypted name and rewrites the file, and loadUsers decrypts. Most methods catch their own
 * exceptions and signal failure, where they return anything, as null, an empty value or false.
 */
package mobi.zendanix.integrate.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.zendanix.integrate.crypto.Cipher;
import mobi.zendanix.integrate.crypto.CryptoImpl;

/**
 * Sdcard存储帮助类
 */
public class StorageHelper {

    /**
     * Builds the path only and neither checks nor creates the file; returns null when storage is
     * not mounted or any call throws.
     */
    public static String getSdcardFilePath(Context context, String fileName) {
        try {
            boolean hasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            String packageName = context.getPackageName();
            File sdDir = null;
            if (hasSDCard) {
                sdDir = Environment.getExternalStorageDirectory();
                // For package com.example.app and fileName sm_channel this gives <storage
                // root>/zendanix/com.example.app/sm_channel.
                return sdDir.getAbsolutePath() + "/zendanix/" + packageName
                        + "/" + fileName;
            }
            return null;
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Nothing is reported back: a null path, a missing file or an exception all end silently.
     */
    public static void deleteSdcardFile(Context context, String fileName) {
        try {
            String sdCardPath = getSdcardFilePath(context, fileName);
            if (sdCardPath != null) {
                File file = new File(getSdcardFilePath(context, fileName));
                String path = file.getAbsolutePath();
                if (file.exists()) {
                    file.delete();
                    Logger.logDebug("delete file successful : " + path);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void dialPhone(Context context, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // A non-activity context, such as an application or service context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity; no exception is caught here, so a failure
        // reaches the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts a chat through the mqqwpa URL scheme with the given account number; when no installed
     * app handles it, or anything else throws, a long toast is shown instead.
     */
    public static void openQqChat(Context context, String qq) {
    	try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq+"&version=1";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch(ActivityNotFoundException anf)
		{
			Toast.makeText(context, "你的QQ不是最新版本，无法打开窗口", Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			Toast.makeText(context, "你的QQ不是最新版本，无法打开窗口", Toast.LENGTH_LONG).show();
		}
    	
	}

    /**
     * Because writeTextFile refuses a file that already exists, the channel is written only once;
     * returns false when storage is unmounted, sm_channel already exists or writing fails.
     */
    public static boolean saveChannel(Context context, String channel) {
        boolean success = false;
        try {

            String path = getSdcardFilePath(context, "sm_channel");
            if (path != null) {
                success = writeTextFile(path, StringUtil.encode(channel));
            } else {
                Logger.logDebug("the path is null");
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Unlike saveChannel this uses writeTextFileOrFail, which overwrites an existing file, so the
     * latest content wins.
     */
    public static boolean saveEncodedFile(Context context, String content,
            String fileName) {
        boolean success = false;
        try {

            String path = getSdcardFilePath(context, fileName);
            if (path != null) {
                success = writeTextFileOrFail(path, StringUtil.encode(content));
            } else {
                Logger.logDebug("the path is null");
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Lines are concatenated without separators, so any line breaks in the stored text are gone
     * before decoding.
     */
    public static String readChannel(Context context) {
        File file = null;
        FileReader fr = null;
        BufferedReader br = null;
        String info = "";
        try {
            // With storage unmounted the path is null and this constructor throws; a missing file
            // fails at the FileReader. Both land in the catch below with an empty info string.
            file = new File(getSdcardFilePath(context, "sm_channel"));

            fr = new java.io.FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            if (file.exists()) {
                while ((line = br.readLine()) != null) {
                    info += line;
                }
            }

        } catch (Exception e) {
            info = "";
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        String result = "";
        try {
            // Unlike readEncodedFile, an empty info is still passed to decode; if decode throws,
            // sm_channel is deleted so the same content is not read again.
            result = StringUtil.decode(info);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            deleteSdcardFile(context, "sm_channel");
        }
        return result;
    }

    /**
     * Follows the same read path as readChannel for any file name under the per-app directory.
     */
    public static String readEncodedFile(Context context, String fileName) {

        File file = null;
        FileReader fr = null;
        BufferedReader br = null;
        String info = "";
        try {
            file = new File(getSdcardFilePath(context, fileName));

            fr = new java.io.FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            if (file.exists()) {
                while ((line = br.readLine()) != null) {
                    info += line;
                }
            }

        } catch (Exception e) {
            info = "";
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        String result = "";
        try {
            // An empty info here means the file was missing, unreadable or blank; "" is returned
            // without deleting anything.
            if (!TextUtils.isEmpty(info)) {
                result = StringUtil.decode(info);
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            deleteSdcardFile(context, fileName);
        }
        return result;
    }

    /**
     * Creates missing parent directories, then writes only to a file that did not exist before; an
     * existing file is left untouched and false is returned. Bytes use the platform default
     * charset.
     */
    public static boolean writeTextFile(String fileName, String content) {
        FileOutputStream fos = null;
        try {

            File file = new File(fileName);
            // For a name with no directory part getParentFile returns null; the exception that
            // follows is caught and the method returns false.
            File filepath = file.getParentFile();// 得到文件目录
            if (!filepath.exists()) {
                filepath.mkdirs();// 不创建不行
            }
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // The finally block still runs on this early return, with fos still null.
                return false;
            }

            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            Logger.logDebug("fail to write channel infomation to sdcard ");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Same steps as writeTextFile, but an existing file is truncated and overwritten, since
     * FileOutputStream opens it without append.
     */
    public static boolean writeTextFileOrFail(String fileName, String content) {
        FileOutputStream fos = null;
        try {

            File file = new File(fileName);
            File filepath = file.getParentFile();// 得到文件目录
            if (!filepath.exists()) {
                filepath.mkdirs();// 不创建不行
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            Logger.logDebug("fail to write channel infomation to sdcard ");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes appInfo exactly as given to sm_ap, only if sm_ap does not exist yet; readAppInfo
     * expects two StringUtil-encoded parts joined by ';'.
     */
    public static boolean saveAppInfo(Context context, String appInfo) {
        boolean success = false;
        try {

            String path = getSdcardFilePath(context, "sm_ap");
            if (path != null) {
                success = writeTextFile(path, appInfo);
            } else {
                Logger.logDebug("the  sm_ap path is null");
            }
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Always returns a two-element array; it is ["", ""] when the file is absent, does not split
     * into exactly two parts, or fails to read or decode, and in the failing case sm_ap is also
     * deleted.
     */
    public static String[] readAppInfo(Context context) {
        File file = null;
        FileReader fr = null;
        BufferedReader br = null;
        String[] info = new String[2];
        String str = "";
        try {
            file = new File(getSdcardFilePath(context, "sm_ap"));
            if (file.exists()) {
                fr = new java.io.FileReader(file);
                br = new BufferedReader(fr);
                String line = null;
                if (file.exists()) {
                    while ((line = br.readLine()) != null) {
                        str += line;
                    }

                    // For "A;B" this gives decode(A) and decode(B); "A;B;C" gives two empty
                    // strings, and so does "A;", since split drops trailing empty strings and
                    // leaves one element.
                    info = str.split(";");
                    if (null != info && info.length == 2) {
                        info[0] = StringUtil.decode(info[0]);
                        info[1] = StringUtil.decode(info[1]);
                    } else {
                        info = new String[2];
                        info[0] = "";
                        info[1] = "";
                    }
                }

                // Readers are closed inside the try; the finally closes br a second time, with any
                // exception skipped.
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } else {
                info[0] = "";
                info[1] = "";
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            deleteSdcardFile(context, "sm_ap");
            info = new String[2];
            info[0] = "";
            info[1] = "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * Neither a task flag for non-activity contexts nor a catch is added here, so exceptions from
     * parsing or starting the activity reach the caller.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Rewrites the whole shared userInfo file with one "name,password" line per map, using the
     * values as held (encrypted ones when called from addUser). A null or empty list writes
     * nothing and returns true, leaving any existing file as it was.
     */
    private static boolean saveUserList(List<Map<String, Object>> userList) {
        if (null != userList && userList.size() > 0) {
            String content = "";
            for (Map<String, Object> user : userList) {
                content += user.get("name").toString() + ","
                        + user.get("password").toString() + "\n";
            }
            // only the record count is logged, the records hold passwords
            Logger.logDebug("user records: " + userList.size());
            // This path is shared across packages and is built from the storage root without a
            // mount check; addUser checks mount state before calling.
            String pathString = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/shoumenggame/"
                    + "userInfo";
            return StorageHelper.writeTextFileOrFail(pathString, content);
        }
        return true;
    }

    public static void saveUser(String name, String password, String deviceId) {
        try {
            // Both fields go through encrypt with deviceId before storage; loadUsers reverses this
            // with decrypt and the device id it is given.
            Cipher crypto = new CryptoImpl();
            addUser(crypto.encrypt(deviceId, name),
                    crypto.encrypt(deviceId, password), deviceId);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on stored, still-encrypted strings: it removes every entry whose encrypted name equals
     * the new one, appends the new entry last and rewrites the file, so saving an account again
     * moves it to the end with its new password.
     */
    private static void addUser(String name, String password, String deviceId) {
        try {
            // With storage unmounted the whole save is a silent no-op.
            if (isSdcardMounted()) {
                List<Map<String, Object>> userList = loadRawUsers(deviceId);
                // Removing through the iterator avoids ConcurrentModificationException, and every
                // matching entry is removed, not only the first.
                for (Iterator<Map<String, Object>> it = userList.iterator(); it.hasNext();) {
                    if (it.next().get("name").equals(name)) {
                        it.remove();
                    }
                }
                Map<String, Object> user = new HashMap<String, Object>();
                user.put("name", name);
                user.put("password", password);
                userList.add(user);
                saveUserList(userList);
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects name and password already encrypted: they are appended as given, while isUserAbsent
     * compares name against stored names that it re-encrypts. Only IOException is caught, so other
     * exceptions reach the caller.
     */
    public static void saveUserIfAbsent(String name, String password,
            String deviceId) {
        try {
            if (isSdcardMounted()) {
                String pathString = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                File file = new File(pathString + "/shoumenggame/"
                        + "userInfo");
                File filepath = file.getParentFile();// 得到文件目录
                if (!filepath.exists()) {
                    filepath.mkdirs();// 不创建不行
                }
                // An empty file is created first so the append below has a target even on first
                // use.
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (isUserAbsent(name, deviceId)) {
                    // Opening with append set to true keeps the existing lines; the new line is
                    // written as UTF-8.
                    FileOutputStream out = new FileOutputStream(file, true);
                    String msg = new String(name + "," + password + "\n");
                    out.write(msg.getBytes("UTF-8"));
                    out.close();
                }
            }
        } catch (IOException e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one map per line with "name" and "password" decrypted; an unmounted storage or
     * missing file gives an empty list.
     */
    public static List<Map<String, String>> loadUsers(String deviceId) {
        ArrayList<Map<String, String>> userList = new ArrayList<Map<String, String>>();
        if (isSdcardMounted()) {
            String pathString = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File file = new File(pathString + "/shoumenggame/"
                    + "userInfo");
            Logger.logDebug(pathString + "/shoumenggame/"
                    + "userInfo");
            if (file.exists()) {
                FileReader fr = null;
                BufferedReader br = null;
                try {

                    Cipher crypto = new CryptoImpl();
                    fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    String strLine = null;
                    while ((strLine = br.readLine()) != null) {
                        // A line with no comma leaves one element, so userInfo[1] throws; the
                        // catch ends reading and the accounts decrypted so far are still returned.
                        String[] userInfo = strLine.split(",");
                        Map<String, String> user = new HashMap<String, String>();
                        user.put("name",
                                crypto.decrypt(deviceId, userInfo[0]));
                        user.put("password",
                                crypto.decrypt(deviceId, userInfo[1]));
                        userList.add(user);
                    }
                    if (fr != null) {
                        fr.close();
                    }
                    if (br != null) {
                        br.close();
                    }

                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Parses the same way as loadUsers but keeps the stored strings undecrypted, which addUser
     * compares and writes back unchanged.
     */
    private static List<Map<String, Object>> loadRawUsers(String deviceId) {
        ArrayList<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
        if (isSdcardMounted()) {
            String pathString = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File file = new File(pathString + "/shoumenggame/"
                    + "userInfo");
            if (file.exists()) {
                FileReader fr = null;
                BufferedReader br = null;
                try {

                    fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    String strLine = null;
                    while ((strLine = br.readLine()) != null) {
                        String[] userInfo = strLine.split(",");
                        Map<String, Object> user = new HashMap<String, Object>();
                        user.put("name", userInfo[0]);
                        user.put("password", userInfo[1]);
                        userList.add(user);
                    }
                    if (fr != null) {
                        fr.close();
                    }
                    if (br != null) {
                        br.close();
                    }

                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Deletes the shared userInfo file, removing every stored account for all device ids and
     * packages.
     */
    public static void clearUserInfo() {
        try {
            if (isSdcardMounted()) {
                String pathString = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                File f = new File(pathString + "/shoumenggame/"
                        + "userInfo");
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decrypts all stored names via loadUsers, re-encrypts each and compares it with the given,
     * already encrypted name, stopping at the first match.
     */
    private static boolean isUserAbsent(String name, String deviceId) {
        int position = -1;
        try {
            Cipher crypto = new CryptoImpl();
            List<Map<String, String>> userList = loadUsers(deviceId);
            for (int i = 0; i < userList.size(); i++) {
                String loginAccount = crypto.encrypt(deviceId,
                        userList.get(i).get("name"));
                if (loginAccount.equals(name)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
        }
        // An exception leaves position at -1, so a failed check counts as absent and
        // saveUserIfAbsent goes on to append.
        if (position >= 0) {
            return false;
        }
        return true;
    }
}

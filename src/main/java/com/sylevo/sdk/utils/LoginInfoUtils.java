/*
 * Keeps a list of saved accounts with their passwords, plus the last-used account. The list is
 * serialized as a JSON array of single-key objects, each mapping an account name to its password.
 * It is stored in a file under the app's output directory or, when EnvironmentUtils reports the
 * storage unusable, in the lh_account_list preference through SPUtils. The remembered account,
 * password and remember flag live in separate SPUtils keys. Every change reads the whole list
 * through getLoginInfoFromCache, edits it in memory, and writes it back whole through
 * saveLoginStrToCache, so those two must agree on which file is current.
 */
package com.sylevo.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
    private static final String TAG = "LoginInfoUtils";
    /**
     * File handles built on first use and kept for the life of the process; they are resolved once
     * from getRootPath, so a later change of output directory does not reach them.
     */
    private static File mDirFile = null;
    private static File mLoginInfoFile = null;

    /**
     * Each entry becomes {"account":"password"}, giving for example [{"a1":"p1"},{"a2":"p2"}]; if
     * put throws, an empty object is still appended for that entry.
     */
    private static String changeListToStr(List<LoginInfo> infoList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < infoList.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put(infoList.get(i).getU(), infoList.get(i).getP());
            } catch (JSONException e) {
                Logger.e(e.getMessage());
                e.printStackTrace();
            }

            array.put(object);
        }
        return array.toString();
    }

    /**
     * Reads every key of every object, so an object with several keys yields several entries; a
     * JSON error stops the reading but keeps the entries gathered so far, and an empty string
     * gives an empty list.
     */
    private static List<LoginInfo> changeStrToList(String loginListStr) {
        List<LoginInfo> loginInfoList = new ArrayList();
        try {
            JSONArray array = new JSONArray(loginListStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                JSONArray names = jsonObject.names();

                // names() is null for an empty object, such as one left by a failed put in
                // changeListToStr.
                if (names == null) continue;
                for (int j = 0; j < names.length(); j++) {
                    LoginInfo info = new LoginInfo();
                    String u = names.getString(j);
                    String p = jsonObject.getString(u);
                    info.setU(u);
                    info.setP(p);
                    loginInfoList.add(info);
                }

            }

        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        return loginInfoList;
    }

    /**
     * Removes the first entry whose account matches. If that account is also the remembered one,
     * the remembered account and password are cleared first, so getLastLoginInfo no longer offers
     * it. The list is rewritten even when nothing matched.
     */
    public static void delAccountFromSDCard(String account) {
        List<LoginInfo> infoList = getLoginInfoFromCache();
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getU().equals(account)) {
                if (account.equals(getAccountFromSp(BaseInfo.gContext))) {
                    putAccountToSp(BaseInfo.gContext, "");
                    putPasswordToSp(BaseInfo.gContext, "");
                }
                // Breaking right after the remove avoids walking a shifted index, so only the
                // first matching entry is removed.
                infoList.remove(i);
                break;
            }
        }
        saveLoginStrToCache(changeListToStr(infoList));
    }

    public static String getAccountFromSp(Context context) {
        return SPUtils.getString(context, "lh_account");
    }

    public static File getDirFile() {
        if (mDirFile == null) {
            mDirFile = new File(getRootPath("sylevo"), "logininfo");
        }
        return mDirFile;
    }

    private static String getDirPath() {
        return getRootPath("sylevo");
    }

    private static File getLoginInfoFile() {
        if (mLoginInfoFile == null) {
            mLoginInfoFile = new File(getDirFile(), "logininfo.ini");
        }
        return mLoginInfoFile;
    }

    /**
     * Prefers the remembered account from SPUtils and blanks its password unless lh_issave is
     * true. If either the account or the password is empty, it falls back to the last entry of the
     * passed list, which saveInfo keeps as the most recent login. With no list, it returns an
     * empty LoginInfo.
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginListFromCache) {
        LoginInfo info = new LoginInfo();
        String account = getAccountFromSp(context);
        String password = getPasswordFromSp(context);
        boolean issave = (Boolean) SPUtils.get(context, "lh_issave", false);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (loginListFromCache != null && loginListFromCache.size() > 0) {
                info = loginListFromCache.get(loginListFromCache.size() - 1);
            }
        } else {
            info.setU(account);
            if (issave) {
                info.setP(password);
            } else {
                info.setP("");
            }
        }
        return info;
    }

    /**
     * Chooses the list source: the lh_account_list preference when storage is not readable, and
     * otherwise the default file. For a transfer package, the first call merges the files in both
     * root directories, saves the merge and writes the flag file; later calls read the transfer
     * file alone. Note that saveLoginStrToCache chooses by isWrite rather than isRead.
     */
    public static List<LoginInfo> getLoginInfoFromCache() {
        List<LoginInfo> infoList;
        Application application = TlSdk.getInstance().application;
        if (!EnvironmentUtils.isRead(application)) {
            String str = SPUtils.getString(application, "lh_account_list");
            infoList = changeStrToList(str);
            return infoList;
        } else if (ConfigManager.getInstance().getMetaDataBean().isTransferPackage()) {
            if (!getTransferFlagFile().exists()) {
                List<LoginInfo> mergedList = getLoginInfoListFromSD(getDirFile(), getLoginInfoFile());
                mergedList.addAll(getLoginInfoListFromSD(getTanwanDirFile(), getTanwanLoginInfoFile()));
                // The merge must be saved before setTransferFlagFile runs, because once the flag
                // exists, later calls read only the transfer file.
                saveLoginStrToCache(changeListToStr(mergedList));
                setTransferFlagFile();
                infoList = mergedList;
            } else {
                infoList = getLoginInfoListFromSD(getTransferDir(), getTransferFile());
            }
        } else {
            infoList = getLoginInfoListFromSD(getDirFile(), getLoginInfoFile());
        }
        return infoList;
    }

    private static List<LoginInfo> getLoginInfoListFromSD(File dirFile, File loginInfoFile) {
        String loginStr = getLoginStrFromSD(dirFile, loginInfoFile);
        if (!TextUtils.isEmpty(loginStr)) {
            return changeStrToList(loginStr);
        }
        return new ArrayList();
    }

    /**
     * Creates the directory if it is absent, but not the file; a missing or unreadable file is
     * logged and yields "", which getLoginInfoListFromSD turns into an empty list. Lines are
     * joined with no separator, which suits the single-line JSON that saveLoginStrToCache writes.
     */
    private static String getLoginStrFromSD(File dirFile, File loginInfoFile) {
        String str = "";
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(loginInfoFile))) {
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            str = sb.toString();

            return str;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return str;
    }

    public static String getPasswordFromSp(Context context) {
        return SPUtils.getString(context, "lh_password");
    }

    private static String getRootPath(String dirName) {
        return EnvironmentUtils.getOutDir(TlSdk.getInstance().application, dirName, false);
    }

    private static File getTanwanDirFile() {
        return new File(getRootPath(Constants.TanwanDirName), "logininfo");
    }

    private static File getTanwanLoginInfoFile() {
        return new File(getTanwanDirFile(), "logininfo.ini");
    }

    private static File getTransferDir() {
        return new File(getRootPath("sylevo"), "transferlogininfo");
    }

    /**
     * The transfer list file has the same name as the flag file but sits inside the transfer
     * directory, while the flag file sits directly in the root directory.
     */
    private static File getTransferFile() {
        return new File(getTransferDir(), Constants.TransferFlagFileName);
    }

    private static File getTransferFlagFile() {
        return new File(getDirPath(), Constants.TransferFlagFileName);
    }

    /**
     * Linear scan by account; the result is true when the loop stopped before the end, meaning a
     * match was found.
     */
    public static boolean hasAccountInCache(String account) {
        List<LoginInfo> infoList = getLoginInfoFromCache();
        int i = 0;
        while (i < infoList.size()) {
            if ((infoList.get(i)).getU().equals(account)) {
                break;
            }
            ++i;
        }
        if (i >= infoList.size()) {
            return false;
        }
        return true;
    }

    public static void putAccountToSp(Context context, String account) {
        SPUtils.putString(context, "lh_account", account);
    }

    public static void putPasswordToSp(Context context, String password) {
        SPUtils.putString(context, "lh_password", password);
    }

    /**
     * Stores the remembered credentials, then moves the account to the end of the list: every
     * existing entry for it is removed, scanning backward so that removals don't skip elements,
     * and the fresh entry is appended. For example, saving a into [a, b, a] gives [b, a].
     */
    private static void saveInfo(Context context, String account, String password, boolean issave) {
        putAccountToSp(context, account);
        putPasswordToSp(context, password);
        SPUtils.put(context, "lh_issave", Boolean.valueOf(issave));

        List<LoginInfo> infoList = getLoginInfoFromCache();
        LoginInfo info = new LoginInfo();
        info.setU(account);
        info.setP(password);

        for (int i = infoList.size() - 1; i >= 0; i--) {
            if (infoList.get(i).getU().equals(account)) {
                infoList.remove(i);
            }
        }
        infoList.add(info);
        saveLoginStrToCache(changeListToStr(infoList));
    }

    public static void saveLoginInfoToCache(Context context, String account, String password, boolean issave) {
        // Skips the write only when account, password and remember flag all equal the stored
        // values and remember is off; with remember on, an unchanged login is still saved again,
        // which moves it to the end of the list.
        if (account.equals(getAccountFromSp(context)) && password.equals(getPasswordFromSp(context))
                && issave == SPUtils.getBoolean(context, "lh_issave")) {
            if (issave) {
                saveInfo(context, account, password, issave);
            }
        } else {
            saveInfo(context, account, password, issave);
        }
    }

    /**
     * Falls back to the lh_account_list preference when EnvironmentUtils.isWrite returns false.
     * Otherwise it writes the string in the platform default charset, replacing the previous
     * content of the transfer file for transfer packages, or of the default file.
     */
    private static void saveLoginStrToCache(String loginInfoStr) {
        if (!EnvironmentUtils.isWrite(TlSdk.getInstance().getApplication())) {
            SPUtils.putString(TlSdk.getInstance().application, "lh_account_list", loginInfoStr);
            return;
        }

        File dirFile;
        File loginInfoFile;
        if (ConfigManager.getInstance().getMetaDataBean().isTransferPackage()) {
            dirFile = getTransferDir();
            loginInfoFile = getTransferFile();
        } else {
            dirFile = getDirFile();
            loginInfoFile = getLoginInfoFile();
        }
        try {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(loginInfoFile)) {
                fileOutputStream.write(loginInfoStr.getBytes());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage().toString());
            e.printStackTrace();
        }
    }

    /**
     * Creates the transfer directory, which also creates the root directory that holds the flag
     * file, then writes "true" to the flag; only the flag's existence is checked, by
     * getLoginInfoFromCache.
     */
    private static void setTransferFlagFile() {
        try {
            File file = getTransferDir();
            if (!file.exists()) {
                file.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(getTransferFlagFile())) {
                fos.write("true".getBytes());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }
}

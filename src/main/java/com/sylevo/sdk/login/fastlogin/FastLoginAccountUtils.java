/*
 * Keeps a single fast-login account and password as a one-entry JSON object, stored in shared
 * preferences and also, when write access is granted, in a file under the directory from
 * LoginInfoUtils.getDirFile. getLoginInfo reads the file when read access is granted, falls back
 * to the preferences when the file gives nothing, and turns the first JSON key into the user name
 * and its value into the password. deleteFastLogin clears both copies. getLoginInfo only returns
 * non-null after a saveLoginStrToCache whose data is still present.
 */
package com.sylevo.sdk.login.fastlogin;

import android.app.Application;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:快速登录的存储、删除等功能
 */
public class FastLoginAccountUtils {

    /**
     * 将账号密码拼接为JSON字符串
     */
    private String changeObjToStr(String ukey,String upwd){
        // The user name becomes the key and the password the value, so ("abc", "123") gives
        // {"abc":"123"}; if put throws, the empty string is returned, which getLoginInfo later
        // reads as no account.
        JSONObject o = new JSONObject();
        try {
            o.put(ukey,upwd);
            return   o.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void deleteFastLogin(){
        // The preferences copy goes too, since getLoginInfo falls back to it.
        SPUtils.putString(TlSdk.getInstance().application, "lh_fast_login_account", "");
        // A missing directory or file means there is nothing more to remove, since the preferences
        // entry is already cleared above.
        File myDir = LoginInfoUtils.getDirFile();
        File loginFile = new File(myDir, getFileName());
        if (!myDir.exists()) {
            return;
        }
        if (!loginFile.exists()) {
            return;
        }
        try {
            loginFile.delete();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }
    private String getFileName(){
        return "fastlogininfo.ini";
    }

    /**
     * 获取uname,upwd
     */
    public LoginInfo getLoginInfo() {
        LoginInfo mInfo=null;
        String mString=null;

        Application mContext= TlSdk.getInstance().application;
        // Without read access the file is never consulted, only the preferences copy.
        if (!EnvironmentUtils.isRead(mContext)) {
            //没有内存读写权限，存储在手机本地
            mString= SPUtils.getString(mContext,"lh_fast_login_account");

        }else{
            mString=getLoginStrFromSD();
            // A login saved before storage access was granted is only in the preferences.
            if (TextUtils.isEmpty(mString)) {
                mString = SPUtils.getString(mContext, "lh_fast_login_account");
            }
        }


        // A null or empty string yields null, which FastLoginImp.login treats as having no stored
        // account.
        mInfo= changeStrToObj(mString);


        return mInfo;

    }
    private LoginInfo changeStrToObj(String content){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        LoginInfo mLInfo=null;
        try {

            // Only the first name from names() is used, matching the single entry written by
            // changeObjToStr; an object with no keys makes names() null, and that exception, like
            // any parse error, is caught so null is returned.
            JSONObject o = new JSONObject(content);

            // 取出该对象所有key值
            JSONArray array=  o .names();
                String mKey=array.getString(0);

                String mUPwd=o.getString(mKey);

                mLInfo=new LoginInfo();
                mLInfo.setU(mKey);
                mLInfo.setP(mUPwd);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mLInfo;
    }

    private String getLoginStrFromSD(){
        String lhFastLoginFile=getFileName();
        String lhFastLoginString = "";
        File myDir = LoginInfoUtils.getDirFile();
        File loginFile = new File(myDir, lhFastLoginFile);
        if (!myDir.exists()) {
            return "";
        }

        if (!loginFile.exists()) {
            return "";
        }
        // Lines are joined with no separator, which is enough for the single-line JSON written by
        // saveLoginStrToCache; on a read error the result stays empty because it is assigned only
        // after the loop finishes.
        try (BufferedReader in = new BufferedReader(new FileReader(loginFile))) {
            StringBuffer sbuff = new StringBuffer();
            String line = null;
            while ((line = in.readLine()) != null) {
                sbuff.append(line);
            }
            lhFastLoginString = sbuff.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lhFastLoginString;
    }

    /**
     * 存入账号密码
     */
    public void saveLoginStrToCache(String uname, String upwd) {
        // The preferences copy is written before the permission check, so the account is kept even
        // when the file cannot be written.
        String mFileString = changeObjToStr(uname, upwd);

        Application mContext= TlSdk.getInstance().application;
        //方法二：存储在手机本地（SharedPreferences）
        SPUtils.putString(mContext,"lh_fast_login_account",mFileString);
        String lhFastLoginFile=getFileName();

        //方法一：存储在SD卡
        //读写权限 检测
        if (!EnvironmentUtils.isWrite(mContext)) {
            return;
        }


        File myDir = LoginInfoUtils.getDirFile();
        File f = new File(myDir, lhFastLoginFile);
        try {
            // FileOutputStream without append replaces the whole file, so only the latest account
            // is kept; getBytes uses the platform default charset.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            try (FileOutputStream fout = new FileOutputStream(f)) {
                fout.write(mFileString.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

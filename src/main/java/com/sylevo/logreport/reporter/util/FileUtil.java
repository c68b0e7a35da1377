/*
 * Writes and reads a whole text file in the application's internal files directory, taking the
 * Application from the TaskMaker singleton. Both methods print and swallow I/O errors, so callers
 * cannot tell a failed write or read from an empty one.
 */
package com.sylevo.logreport.reporter.util;

import android.app.Application;

import com.sylevo.logreport.reporter.TaskMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * 描述:缓存访问
 */

public class FileUtil {

    /**
     * 添加json到缓存
     *
     * @param fileName 文件的名字
     */
    public static void addJsonToCache(String content, String fileName) {
        Application app = TaskMaker.getInstance().getApplication();
        File dir = new File(app.getFilesDir() + "");
        // fileName is joined after a slash, so a name holding a subfolder works only if that
        // folder already exists.
        File file = new File(app.getFilesDir() + "/" + fileName);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Replaces any earlier content of the file. getBytes uses the platform default
                // charset, which is UTF-8 on Android.
                fos.write(content.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 返回字符串
     */
    public static String getJsonFromCache(String fileName) {
        String content = "";
        Application app = TaskMaker.getInstance().getApplication();
        File dir = new File(app.getFilesDir() + "");
        File file = new File(app.getFilesDir() + "/" + fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A missing or unreadable file throws here, and the method then returns its initial empty
        // content.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            StringBuffer sb=new StringBuffer();
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so "a\nb" comes back as "ab"; single-line JSON is
                // unaffected.
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}

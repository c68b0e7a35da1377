/*
 * Reads timestamps, all in milliseconds since the Unix epoch: the current clock, a file's creation
 * and last-modified times, and this app package's first-install and last-update times from the
 * package manager. Every lookup returns -1 instead of throwing when the value cannot be read, so
 * callers must test for -1 before using a result.
 */
package com.evdazo.MediaPlayer;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

public class TimeUtility
{
    public static long GetCurrentTime()
    {
        return System.currentTimeMillis();
    }

    public static long GetCreationTime(String fileName)
    {
        // java.nio.file is only available from API 26 (Android O), so older devices always get -1
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            File f = new File(fileName);
            if (!f.exists())
                return -1;

            Path p= Paths.get(f.getAbsolutePath());
            BasicFileAttributes attr;
            try {
                attr = Files.readAttributes(p,BasicFileAttributes.class);
                return  attr.creationTime().toMillis();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }
        else
            return -1;
    }

    public static long GetLastModified(String fileName)
    {
        File f=new File(fileName);
        // This check comes first because File.lastModified returns 0, not -1, for a missing file.
        if (!f.exists())
            return -1;

        return f.lastModified();
    }

    public static long GetPackageFirstInstallTime(Activity activity)
    {
        long ret = -1;
        try
        {
            // Flags 0 ask for the basic PackageInfo, which already holds both install timestamps;
            // if the package name is not found, ret keeps its -1.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);

            ret = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return ret;
    }



    public static long GetPackageLastUpdateTime(Activity activity)
    {
        long ret = -1;
        try
        {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);

            ret = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return ret;
    }
}

/*
 * Robolectric test of TimeUtility. The current time must fall between two wall-clock reads. A temp
 * file's modified time must come back exactly as set, and both file times become -1 once the file
 * is deleted. Package install and update times are injected through the shadow PackageManager,
 * then the package is removed to check the -1 fallback.
 */
package com.evdazo.MediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** File and package times as the Unity game asks for them; -1 where there is none. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilityTest {
    @Test
    public void fileAndPackageTimes() throws Exception {
        // Reading the clock before and after brackets the call, so the check does not depend on
        // timing.
        long before = System.currentTimeMillis(), now = TimeUtility.GetCurrentTime();
        assertTrue(now >= before && now <= System.currentTimeMillis());
        File f = File.createTempFile("save", ".dat");
        // setLastModified can fail on some file systems, so the test asserts it worked before
        // relying on the value.
        assertTrue(f.setLastModified(1_600_000_000_000L));
        assertEquals(1_600_000_000_000L, TimeUtility.GetLastModified(f.getPath()));
        long created = TimeUtility.GetCreationTime(f.getPath());
        // Creation time is only checked to be positive and not in the future, since the file
        // system decides its value.
        assertTrue(created > 0 && created <= System.currentTimeMillis());
        f.delete();
        assertEquals(-1, TimeUtility.GetLastModified(f.getPath()));
        assertEquals(-1, TimeUtility.GetCreationTime(f.getPath()));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The mutable PackageInfo is the same object the shadow manager hands out, so TimeUtility
        // reads the times set here.
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.firstInstallTime = 1_500_000_000_000L;
        info.lastUpdateTime = 1_700_000_000_000L;
        assertEquals(1_500_000_000_000L, TimeUtility.GetPackageFirstInstallTime(game));
        assertEquals(1_700_000_000_000L, TimeUtility.GetPackageLastUpdateTime(game));
        // Once the package is removed, lookups fail, and TimeUtility must turn that into -1.
        shadowOf(game.getPackageManager()).removePackage(game.getPackageName());
        assertEquals(-1, TimeUtility.GetPackageFirstInstallTime(game));
        assertEquals(-1, TimeUtility.GetPackageLastUpdateTime(game));
    }
}

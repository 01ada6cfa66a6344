/*
 * Independent Robolectric tests of small library helpers. They cover FileUtils.getFileName on a
 * path whose only dot is in a folder, and DataChangeObservable notifying while an observer
 * unregisters itself. They also check that AppProperties returns the caller's default when assets
 * can't be opened, and that a zero-second CountDownTimer takes release both before and after
 * start.
 */
package com.galdaro.lib_baseutils.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import com.galdaro.lib_baseutils.LibTestApp;
import com.galdaro.lib_baseutils.common.utils.notify.DataChangeObservable;
import com.galdaro.lib_baseutils.common.utils.notify.DataChangeObserver;
import com.galdaro.lib_baseutils.net.config.AppProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's helpers: file names, change notices, settings and the countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApp.class)
public class LibUtilsTest {

    @Test
    public void fileNameOfADottedFolderWithoutExtension() {
        // The dot is in a folder name, not the file name, so there is no extension and the test
        // expects null.
        assertEquals(null, FileUtils.getFileName("/data/com.veldelix.doctor/files/readme"));
    }

    @Test
    public void everyObserverHearsTheNoticeWhenOneLeavesInItsCallback() {
        final DataChangeObservable observable = new DataChangeObservable();
        final List<String> heard = new ArrayList<>();
        observable.registerObserver("case", new DataChangeObserver() {
            @Override
            public void onDataChange(Object... args) {
                heard.add("once");
                // Leaving from inside the callback changes the observer list during a notice. The
                // expected list shows that the second observer still hears the first notice, and
                // the leaving one hears only that notice.
                observable.unregisterObserver(this);
            }
        });
        observable.registerObserver("case", new DataChangeObserver() {
            @Override
            public void onDataChange(Object... args) {
                heard.add("stays");
            }
        });
        observable.notifyObserver("case");
        observable.notifyObserver("case");
        assertEquals(Arrays.asList("once", "stays", "stays"), heard);
    }

    /** An application whose assets can't be read, as when app.properties is missing. */
    public static class NoAssetsApp extends LibTestApp {
        @Override
        public AssetManager getAssets() {
            // With null assets, app.properties can't be opened, which is the case the settings
            // test runs under.
            return null;
        }
    }

    @Test
    @Config(application = NoAssetsApp.class)
    public void settingsFallBackToTheirDefaultsWithoutTheFile() {
        // When no settings file can be read, the second argument comes back unchanged.
        assertEquals("http://127.0.0.1:18080", new AppProperties().getString("host", "http://127.0.0.1:18080"));
    }

    @Test
    public void countdownOfZeroSecondsCanBeReleasedAndStarted() {
        // A countdown of zero seconds with a null second argument, where the test passes as long
        // as none of these calls throws.
        CountDownTimer timer = new CountDownTimer(0, null);
        timer.release();
        timer.start();
        timer.release();
    }
}

/*
 * Robolectric checks of the app's startup and storage: booting from the manifest, keeping the app
 * version in SharePrefs, and sharing files through a FileProvider. Only the first test starts the
 * activity. reset() after each test clears singletons such as the cached SharePrefs preferences,
 * so every test starts with no stored version.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    @Test
    public void startsTheAppFromItsManifest() {
        AppActivity activity = AppHost.start().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CatsApplication);
        assertTrue(AppLovinSdk.isInitialized());
        // A fresh install has no stored version, which reads as an empty string.
        assertEquals("", SharePrefs.getInstance().getAppVersion());
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());
        // getContext() returns the launched activity itself.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(activity.isResumed());
    }

    @Test
    public void storesTheAppVersion() {
        assertEquals("", SharePrefs.getInstance().getAppVersion());
        SharePrefs.getInstance().setAppVersion("1.4.2");
        assertEquals("1.4.2", SharePrefs.getInstance().getAppVersion());
    }

    @Test
    public void sharesOnlyTheAppsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "score.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        // The authority must match the provider declared in the manifest; the returned URI reads
        // back the written bytes through the content resolver.
        Uri uri = FileProvider.getUriForFile(app, "jp.obdanex.cat.puzzle.game.fileprovider", file);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
        // A file under the cache directory lies outside the provider's shared paths, so
        // getUriForFile throws IllegalArgumentException.
        try {
            FileProvider.getUriForFile(app, "jp.obdanex.cat.puzzle.game.fileprovider",
                    new File(app.getCacheDir(), "other.png"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

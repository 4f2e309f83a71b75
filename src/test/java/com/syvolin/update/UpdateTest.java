/*
 * Checks the in-app update flow against the local server: from the main screen's about row the app
 * checks for a new version, shows the dialog with the version and log the server publishes,
 * downloads the APK into the external cache and starts the installer through the file provider.
 * setUp marks Wi-Fi as connected before each test builds the main screen. The tests cover a good
 * download, a hash that does not match, and a direct download whose MD5 starts with a zero digit.
 */
package com.syvolin.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainMaterialActivity activity;

    @Before
    public void setUp() {
        // Every test starts on a connected Wi-Fi network, given before the main screen is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.setupActivity(MainMaterialActivity.class);
    }

    /** Checks from the drawer's about row, waits for the offer and takes it. */
    private void takeTheOffer() {
        activity.findViewById(com.syvolin.car.camera.R.id.llAbout).performClick();
        // The dialog is found by its tag once the server's answer has arrived.
        StandInServerRule.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG) != null);
        UpdateDialogFragment dialog = (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
        assertEquals("1.0.1", ((TextView) dialog.getView().findViewById(R.id.tv_version)).getText().toString());
        assertEquals(server.update.updateLog, ((TextView) dialog.getView().findViewById(R.id.tv_updatelog)).getText().toString());
        // The right button takes the offer; the wait ends once the dialog is no longer added.
        dialog.getView().findViewById(R.id.update_right_btn).performClick();
        StandInServerRule.waitUntil(() -> !dialog.isAdded());
    }

    @Test
    public void anOfferDownloadsTheApkAndStartsTheInstaller() throws Exception {
        takeTheOffer();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK file is named from the package and version code 2 and is shared through the file
        // provider's update_external_cache path.
        assertEquals("content://com.syvolin.car.camera.fileprovider/update_external_cache/com.syvolin.car.camera_2.apk", install.getDataString());
        assertArrayEquals(server.update.apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "com.syvolin.car.camera_2.apk").toPath()));
    }

    @Test
    public void aWrongMd5FailsTheDownload() {
        // Any hash other than the APK's MD5 fails the download: no installer is started and
        // version 2 is not marked downloaded.
        server.update.apkHash = "0123456789abcdef0123456789abcdef";
        takeTheOffer();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(DownloadBiz.getInstance().isDownloaded(2));
    }

    @Test
    public void anApkServedWithoutARedirectDownloadsToo() throws Exception {
        byte[] apk = server.update.apk.clone();
        do { // an MD5 with a leading zero digit is still matched
            // Each change to the first byte gives a new MD5; publish refreshes apkHash, and the
            // loop stops at the first hash starting with 0, about one try in sixteen on average.
            apk[0]++;
            server.update.publish(2, "1.0.1", server.update.updateLog, apk);
        } while (!server.update.apkHash.startsWith("0"));
        DownloadBiz.getInstance().init(app);
        // The files URL is requested directly, not through the update check and dialog, so init
        // with the application is called first.
        DownloadBiz.getInstance().startDownloadApk(server.server.getBaseUrl() + "update/files/2.apk", 2, false, server.update.apkHash);
        StandInServerRule.waitUntil(() -> DownloadBiz.getInstance().isDownloaded(2));
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "com.syvolin.car.camera_2.apk").toPath()));
    }
}

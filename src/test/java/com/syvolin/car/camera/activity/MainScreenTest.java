/*
 * Checks what MainMaterialActivity shows and where its controls lead. Activities start through
 * StandInServerRule or, when a camera must answer over Wi-Fi, through a CameraRig that tearDown
 * closes. Tests set up state by signing in with CameraRig.signIn and saving devices into Realm.
 * Each started intent is then followed by hand with getNextStartedActivity, and the next activity
 * is started from it. Flows that finish on a background thread are awaited with waitUntil before
 * asserting.
 */
package com.syvolin.car.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Set only by the test that talks to a camera; it stays null otherwise, which is why tearDown
     * checks it.
     */
    private CameraRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    /**
     * Returns the text of the TextView with that id under root. It throws if the id is not found
     * or the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The app's launcher intent must point at MainMaterialActivity. The screen starts signed out,
     * the drawer name changes once an UpdateUserInfoEvent is posted, and selecting the Community
     * tab changes the title and shows the right toolbar icon.
     */
    @Test
    public void theLauncherShowsTheToolbarTheDrawerAndTheCameraAndCommunityTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMaterialActivity.class.getName(), launch.getComponent().getClassName());

        MainMaterialActivity main = server.start(MainMaterialActivity.class, launch);

        assertEquals("Camera", main.bottomTabLayout.getTabAt(0).getText());
        assertEquals("Community", main.bottomTabLayout.getTabAt(1).getText());
        assertTrue(main.findViewById(R.id.fragment_container).isShown());
        // The My devices label is the first child view of its row.
        assertEquals(main.getString(R.string.my_device), ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.llMyDevices)).getChildAt(0)).getText());
        assertEquals(main.getString(R.string.drawer_not_logged_in), main.tvUserName.getText().toString());
        CameraRig.signIn("alice");
        // The event is posted after signing in so the drawer reloads the user name before it is
        // read.
        BusUtil.postEvent(new UpdateUserInfoEvent());
        assertEquals("alice", main.tvUserName.getText().toString());
        main.bottomTabLayout.getTabAt(1).select();
        // Idling the main looper runs work queued by the tab selection before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Community", main.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, main.ivRight.getVisibility());
    }

    /**
     * The store row opens WebViewActivity with Constants.SHOP_URL_CN, which the WebView loads. A
     * load error shows a failure text, and its retry button hides that text and reloads.
     */
    @Test
    public void theStoreRowOpensTheWebScreenWithTheShopUrlWhichRetriesAfterAFailure() {
        MainMaterialActivity main = server.start(MainMaterialActivity.class, null);
        main.findViewById(R.id.llStore).performClick();

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.SHOP_URL_CN, web.getStringExtra(Constants.INTENT_KEY_WEBLOAD_URL));
        WebViewActivity page = server.start(WebViewActivity.class, web);
        WebView webView = page.mLoadingWebViewFAQ;
        assertEquals(Constants.SHOP_URL_CN, shadowOf(webView).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported here for the shop URL itself.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", Constants.SHOP_URL_CN);
        assertEquals(View.VISIBLE, page.textLoadFail.getVisibility());
        page.btRecall.performClick();
        assertEquals(View.GONE, page.textLoadFail.getVisibility());
        // The retry must count as exactly one reload of the WebView.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    /**
     * With no device saved for the signed-in user, the placeholder's add button leads through the
     * Wi-Fi guide into ConnectCameraActivity. Once the rig's camera connects, the main screen
     * swaps in the live view container and takes the new camera's nickname as its title.
     */
    @Test
    public void withNoCameraThePlaceholderShowsWhoseAddLeadsToTheCamerasLiveView() throws Exception {
        CameraRig.signIn("nobody");
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        MainMaterialActivity main = rig.start(MainMaterialActivity.class, null);

        View add = main.findViewById(R.id.btn_first_add_device);
        assertTrue(add.isShown());
        add.performClick();
        SearchWifiTeachActivity guide = rig.start(SearchWifiTeachActivity.class, shadowOf(main).getNextStartedActivity());
        // The guide has three pages; the third press of Next starts the connect screen.
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.btnNextStep).performClick();
        }
        rig.start(ConnectCameraActivity.class, shadowOf(guide).getNextStartedActivity());

        // waitUntil takes a description for its failure message and polls until container_normal
        // exists and is shown.
        rig.waitUntil("the camera's live view", () -> main.findViewById(R.id.container_normal) != null
                && main.findViewById(R.id.container_normal).isShown());
        assertFalse(add.isShown());
        assertEquals("Dash cam-1234", main.tvTitle.getText().toString());
    }

    /**
     * Signs alice in itself and always stores device type C10, whatever cameraType is.
     */
    private static void save(String sn, String nick, String cameraType) {
        CameraRig.signIn("alice");
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(sn);
        device.realmSet$deviceNick(nick);
        device.realmSet$deviceType("C10");
        device.realmSet$cameraType(cameraType);
        device.realmSet$userId("alice");
        RealmHelper.getInstance().saveToRealm(device);
    }

    /**
     * A stored car mirror makes the main screen host MirrorFragment, with its car condition and
     * album tiles visible.
     */
    @Test
    public void aSavedMirrorShowsTheMirrorPageWithItsTiles() {
        save("MIRROR01", "Mirror", CameraDevice.CAMERA_TYPE_CARMIRROR);
        MainMaterialActivity main = server.start(MainMaterialActivity.class, null);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof com.syvolin.car.camera.fragment.MirrorFragment);
        assertTrue(main.findViewById(R.id.flCarCondition).isShown());
        assertTrue(main.findViewById(R.id.rlMirrorAlbum).isShown());
    }

    /**
     * A stored dash cam appears as the first card, unconnected, under the camera selection title.
     * Its connect control starts ConnectCameraActivity with the serial in the select_device_sn
     * extra.
     */
    @Test
    public void aSavedCameraShowsItsCardWhoseConnectOpensTheConnectScreen() {
        save("YCCAM2019120400001234", "Family car", CameraDevice.CAMERA_TYPE_DASHCAM);

        MainMaterialActivity main = server.start(MainMaterialActivity.class, null);

        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        View card = cards.getChildAt(0);
        assertEquals("Family car", text(card, R.id.tv_device_nickname));
        assertEquals(main.getString(R.string.unconnected), text(card, R.id.tv_device_connect_state));
        assertEquals(main.getString(R.string.camera_select), main.tv_main_title.getText().toString());
        card.findViewById(R.id.tv_goto_connect).performClick();
        Intent connect = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectCameraActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("YCCAM2019120400001234", connect.getStringExtra("select_device_sn"));
    }
}

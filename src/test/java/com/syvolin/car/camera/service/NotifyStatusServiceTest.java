/*
 * Drives NotifyStatusService under Robolectric against a CameraRig camera, checking that
 * notifications the camera pushes come through the Otto bus, that an expired session drops the
 * camera, and that restarting the socket keeps the camera's saved Wi-Fi. startService must run
 * first in every test: it joins the camera's network, loads the source data, marks the session
 * started, registers the listener and only then asks for the service. Robolectric does not run
 * started services by itself, so the test builds the service from the recorded intent and drives
 * its lifecycle through the shared `service` controller. tearDown undoes all of this in reverse.
 */
package com.syvolin.car.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.CameraRig;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyStatusServiceTest {
    /**
     * Filled by the listener: a command's result event (a string such as "record_start") or the
     * whole disconnection event. Tests can then search it by value or by type.
     */
    private final List<Object> events = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onCmd(CarCameraCmdEvent event) {
            events.add(event.getCmdResult().event);
        }

        @Subscribe
        public void onDisconnected(CameraWifiDisconnectedEvent event) {
            events.add(event);
        }
    };
    private CameraRig rig;
    private ServiceController<NotifyStatusService> service;

    @After
    public void tearDown() {
        BusUtil.unregister(listener);
        UIUtils.doStopStatusNotify();
        // The stop call records another start intent. Delivering it as start id 2 lets the service
        // handle the stop before it is destroyed and the rig is closed.
        service.withIntent(shadowOf(rig.app).getNextStartedService()).startCommand(0, 2).destroy();
        rig.close();
    }

    private void startService() throws Exception {
        rig = new CameraRig(CameraStandIn.Family.C10_XML, "1234567890");
        rig.join(rig.camera.ssid, rig.camera.bssid);
        CameraSourceDataUtil.initCameraSourceData().toBlocking().first();
        // The session flag is set before the service starts, so the service sees a started session
        // from its first command.
        CameraStateUtil.getInstance().isSessionStart = true;
        BusUtil.register(listener);

        UIUtils.doStartStatusNotify();
        // The intent is the one doStartStatusNotify recorded. create() and startCommand(0, 1) run
        // the service's lifecycle by hand, with start id 1.
        service = Robolectric.buildService(NotifyStatusService.class, shadowOf(rig.app).getNextStartedService()).create().startCommand(0, 1);
        // Pushing before the service's socket is open would lose the notification, so the test
        // waits until the camera counts exactly one notify client.
        rig.waitUntil("the service's socket", () -> rig.camera.notifyClients() == 1);
    }

    @Test
    public void pushedNotificationsReachTheBusAndAnExpiredSessionDropsTheCamera() throws Exception {
        startService();
        rig.camera.notifyEvent("3020", 0, "record_start");
        rig.waitUntil("the pushed notification", () -> events.contains("record_start"));

        rig.camera.expireSession();
        // The disconnection is waited on first. "session_expired" is only asserted after it, once
        // both have been delivered.
        rig.waitUntil("the disconnection", () -> events.stream().anyMatch(e -> e instanceof CameraWifiDisconnectedEvent));
        assertTrue(events.contains("session_expired"));
    }

    @Test
    public void aRestartedSocketKeepsTheCamerasSavedWifiAndHearsIt() throws Exception {
        startService();
        WifiManager wifi = (WifiManager) rig.app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        // Android keeps a plain-text SSID wrapped in double quotes in a WifiConfiguration.
        saved.SSID = "\"" + rig.camera.ssid + "\"";
        wifi.addNetwork(saved);

        UIUtils.doStartStatusNotify();
        // A second start request goes to the same running service as start id 2, which makes it
        // open a new socket.
        service.withIntent(shadowOf(rig.app).getNextStartedService()).startCommand(0, 2);
        rig.settle();
        rig.waitUntil("the new socket", () -> rig.camera.notifyClients() == 1);
        rig.camera.notifyEvent("3020", 0, "record_start");
        rig.waitUntil("the pushed notification", () -> events.contains("record_start"));
        // Exactly one configured network shows that the restart neither removed the saved entry
        // nor added a second one.
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }
}

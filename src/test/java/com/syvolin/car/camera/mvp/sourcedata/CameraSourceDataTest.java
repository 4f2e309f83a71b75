package com.syvolin.car.camera.mvp.sourcedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.standin.camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSourceDataTest {

    private static CameraStandIn camera(CameraStandIn.Family family) throws Exception {
        File sd = Files.createTempDirectory("camera-sd").toFile();
        CameraStandIn camera = new CameraStandIn(family, "YI_CAM_1234", "1234567890", "58:70:c6:12:34:56", sd);
        // Every source data call goes to the address stored here, so it must be set before any
        // probe or command.
        PreferenceUtil.getInstance().putString(Constants.CAMERA_ADDRESS, camera.address());
        return camera;
    }

    /** The session probe: the vendor picks the command set; no vendor means C10; no reply at all, QZ. */
    @Test
    public void theProbeChoosesTheCommandSetOfTheCamerasVendor() throws Exception {
        try (CameraStandIn c1z = camera(CameraStandIn.Family.C10_XML)) {
            c1z.vendor = "C1Z";
            // A C1Z vendor still gets the C10 XML command set, while cameraType keeps the vendor's
            // name.
            assertEquals(0, CameraSourceDataUtil.initCameraSourceData().toBlocking().first().status);
            assertEquals("C1Z", CameraSourceDataUtil.cameraType);
            assertSame(CameraC10XMLSourceData.getInstance(), CameraSourceDataUtil.getSourceData());
            // With an empty vendor the probe falls back to C10.
            c1z.vendor = "";
            CameraSourceDataUtil.initCameraSourceData().toBlocking().first();
            assertEquals("C10", CameraSourceDataUtil.cameraType);
        }
        try (CameraStandIn c15 = camera(CameraStandIn.Family.C15_JSON)) {
            CameraSourceDataUtil.initCameraSourceData().toBlocking().first();
            assertSame(CameraC15JsonSourceData.getInstance(), CameraSourceDataUtil.getSourceData());
        }
        try (CameraStandIn qz = camera(CameraStandIn.Family.QZ_JSON)) {
            // A QZ camera gives no usable reply to the general probe, which ends in an error; the
            // QZ-specific probe must be called instead.
            assertTrue(CameraSourceDataUtil.initCameraSourceData().materialize().toBlocking().first().isOnError());
            CameraSourceDataUtil.initQzCameraSourceData().toBlocking().first();
            assertSame(CameraQZJsonSourceData.getInstance(), CameraSourceDataUtil.getSourceData());
        }
    }

    /** What adding a camera reads: serial, firmware, Wi-Fi and SD card, the same from XML and JSON. */
    @Test
    public void everyFamilyReadsTheCamerasInfo() throws Exception {
        // Indexed by the family's ordinal, so this array must follow the order in which
        // CameraStandIn.Family declares its families.
        ICameraSourceData[] sources = {CameraC10XMLSourceData.getInstance(), CameraC15JsonSourceData.getInstance(),
                CameraQZJsonSourceData.getInstance()};
        for (CameraStandIn.Family family : CameraStandIn.Family.values()) {
            try (CameraStandIn camera = camera(family)) {
                // With no SD card inserted, sd_status is expected to read 0.
                camera.sdInserted = false;
                CameraInfo info = sources[family.ordinal()].getCameraInfo().toBlocking().first();
                assertEquals(family.name(), camera.serial, info.setting.get("3037"));
                assertEquals(camera.firmware, info.setting.get("3012"));
                assertEquals("YI_CAM_1234", info.ssidInfo.realmGet$ssid());
                assertEquals("1234567890", info.ssidInfo.realmGet$password());
                assertEquals(0, info.sd_status);
                // Every family must return the same status, -13, for changeMode("1") in this
                // state.
                assertEquals(-13, sources[family.ordinal()].changeMode("1").toBlocking().first().status);
            }
        }
    }

    /** One socket read can hold several messages, and only its first len bytes count. */
    @Test
    public void oneReadOfTheNotificationSocketGivesEachMessage() {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function><cmd>3016</cmd><status>0</status></Function>"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function><cmd>3020</cmd><status>-256</status>"
                + "<event>session_expired</event></Function>#stale bytes").getBytes(StandardCharsets.UTF_8);
        // Passing the length without the trailing "#stale bytes" must keep those bytes from being
        // parsed.
        List<CmdResult> c10 = CameraC10XMLSourceData.getInstance().parseNotification(xml, xml.length - "#stale bytes".length());
        assertEquals(2, c10.size());
        assertEquals("3016", c10.get(0).cmd);
        // The second message's status -256 and session_expired event make isSessionExpire true.
        assertTrue(c10.get(1).isSessionExpire());
        assertEquals("session_expired", c10.get(1).event);

        // JSON messages are separated by newlines, and here the whole buffer counts.
        byte[] json = "{\"Cmd\":\"4016\",\"Status\":0}\n{\"Cmd\":\"3020\",\"Status\":-27}\n".getBytes(StandardCharsets.UTF_8);
        List<CmdResult> qz = CameraQZJsonSourceData.getInstance().parseNotification(json, json.length);
        assertEquals("4016", qz.get(0).cmd);
        assertEquals(-27, qz.get(1).status);
    }
}

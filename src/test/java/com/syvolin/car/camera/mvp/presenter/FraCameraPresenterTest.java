package com.syvolin.car.camera.mvp.presenter;

import static org.junit.Assert.assertEquals;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FraCameraPresenterTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final List<String> tips = new ArrayList<>();
    /**
     * Counts isActive calls; check compares against the count before each call to know when the
     * presenter has answered.
     */
    private int answers;

    private final FraCameraConstract.View view = new FraCameraConstract.View() {
        @Override
        public void changeModeSucess(String mode, CmdResult cmdResult) {
        }

        @Override
        public void changeModeFail(String mode) {
        }

        @Override
        public void showNewFirmwareTip(FirmwareInfo tip) {
            tips.add(tip.firmwareCode);
        }

        @Override
        public void hideNewFirmwareTip() {
        }

        @Override
        public boolean isActive() {
            answers++;
            return true;
        }
    };

    private void check(String installed) {
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceType("C10");
        device.realmSet$deviceSwVersion(installed);
        int before = answers;
        new FraCameraPresenter(view).checkFirmwareVersion(device);
        // Without this wait the second check could start before the first one's reply is handled.
        StandInServerRule.waitUntil(() -> answers > before);
    }

    @Test
    public void onlyAFirmwareNewerThanTheInstalledOneIsOffered() {
        // The server offers 1.3.0_20200101 for C10 devices.
        server.firmware.release("C10", "1.3.0_20200101");

        check("1.2.3_20191204");
        check("1.3.0_20200101");

        // 1.2.3_20191204 is older and gets the tip; the equal version gets none, so exactly one
        // tip is recorded.
        assertEquals(1, tips.size());
        assertEquals("1.3.0_20200101", tips.get(0));
    }
}

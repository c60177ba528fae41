/*
 * Drives the library's abstract screens (intro, guide, Bluetooth discovery and measurement)
 * through small subclasses that only record which hooks were called and with what. Each test
 * builds the activity with Robolectric, steps the main looper to release posted work and timed
 * delays, and then asserts on the recorded fields. Login state lives in the shared UserConfig
 * singleton, so the intro test logs out again at its end. The measure test fills a per-user
 * database before launching its screen.
 */
package com.welritor.rhealth.library.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.ui.Components.SlideView;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.library.LibApplication;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;
import com.welritor.rhealth.library.core.BiolandCommon;
import com.welritor.rhealth.library.core.LibNotification;
import com.welritor.rhealth.library.db.dao.DeviceDao;
import com.welritor.rhealth.library.db.entity.DeviceEntity;
import com.welritor.rhealth.library.ui.components.DecentBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibScreensTest {

    /**
     * Records the two hooks instead of acting on them, so assertions can tell which one fired.
     */
    public static class Intro extends IntroBaseActivity {
        boolean next;
        boolean timerRun;

        @Override
        protected void onNextPressed() {
            next = true;
        }

        @Override
        protected void onTimerRun() {
            timerRun = true;
        }
    }

    @Test
    public void introBannerFlipsItsPagesAndOffersNextOnlyBeforeLogin() {
        // Starts logged out so the first intro shows its next button.
        UserConfig.needLoginOut();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        DecentBanner banner = (DecentBanner) intro.findViewById(R.id.intro_view_pager);
        // The banner is expected to have three child views and to be flipping already after setup.
        assertEquals(3, banner.getChildCount());
        assertTrue(banner.isFlipping());
        assertEquals(View.VISIBLE, intro.nextBtn.getVisibility());
        intro.nextBtn.performClick();
        assertTrue(intro.next);
        // While logged out, the timer hook has not fired during creation.
        assertFalse(intro.timerRun);

        UserConfig.getInstance().putCompany("ORG1", "门诊部");
        // After a user is saved, a new intro runs its timer hook during setup and hides the next
        // button as INVISIBLE.
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin("DOC1", "pw").withPhone("13800000000").build());
        Intro loggedIn = Robolectric.buildActivity(Intro.class).setup().get();
        assertTrue(loggedIn.timerRun);
        assertEquals(View.INVISIBLE, loggedIn.nextBtn.getVisibility());
        // Logs out again so the saved user does not leak into later tests.
        UserConfig.needLoginOut();
    }

    /**
     * A guide with a custom first page followed by two items. Each item carries an image, a title,
     * a text and its back and next button labels. Only the last item's next button triggers
     * onLastPageNextPressed.
     */
    public static class Guide extends GuideBaseActivity {
        boolean last;

        @Override
        protected SlideView onCreateFirstPage() {
            // The first page advances to the next page on its own next press, calling setNextPage
            // with false, null and false.
            return new SlideView(this) {
                @Override
                public void onNextPressed() {
                    setNextPage(false, null, false);
                }
            };
        }

        @Override
        protected List<GuideItem> onCreateGuideItems() {
            return Arrays.asList(new GuideItem(R.drawable.intro1, "测量", "连接血压计", "上一步", "下一步"),
                    new GuideItem(R.drawable.intro2, "记录", "查看趋势", "上一步", "完成"));
        }

        @Override
        protected void onLastPageNextPressed() {
            last = true;
        }
    }

    /**
     * Clicks every shown TextView whose text matches, recursing into all children. It does not
     * stop at the first match, so two shown views with the same text would both be clicked.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                click(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void guidePagesGoForwardAndBackAndEndOnTheLastOne() throws Exception {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        View root = guide.getWindow().getDecorView();
        // Leaves the first page. Each one-second idle lets the page transition finish before the
        // next click looks for buttons.
        guide.setNextPage(false, null, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(root, "下一步");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(root, "上一步");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Going forward and back again must not reach the last-page hook.
        assertFalse(guide.last);
        // a button takes one click per 500 ms
        Thread.sleep(600);
        click(root, "下一步");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second item's next label is the completion text, and clicking it fires the hook.
        click(root, "完成");
        assertTrue(guide.last);

        // saveSelfArgs is expected to store the current page number, 2 here, in the guide
        // preferences. -1 as the default makes a missing key fail the check.
        guide.saveSelfArgs(new Bundle());
        assertEquals(2, LibApplication.loader.applicationContext.getSharedPreferences("guide", 0).getInt("currentViewNum", -1));
    }

    /**
     * Starts Bluetooth and discovery in onCreate. It copies every list update into shown and
     * records progress and completion, so the test reads the latest state.
     */
    public static class Discovery extends DeviceDiscoveryActivity {
        final List<BluetoothDevice> shown = new ArrayList<>();
        boolean completed;
        boolean active;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initBluetooth();
            startDiscovery();
        }

        @Override
        protected void updateAdapter(List<BluetoothDevice> devices) {
            shown.clear();
            shown.addAll(devices);
        }

        @Override
        protected void onBLEDiscoveryProgress(boolean active) {
            this.active = active;
        }

        @Override
        protected void onBLEDiscoveryCompleted() {
            completed = true;
        }

        /**
         * Errors are ignored. The test checks only progress, the device list and completion.
         */
        @Override
        protected void onBLEError(String error) {
        }
    }

    @Test
    public void bluetoothDiscoveryListsEachAddressOnceAndStopsAfterTwentySeconds() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is enabled before launch so discovery can proceed and register the LE
        // scan callbacks invoked below.
        shadowOf(adapter).setEnabled(true);
        Discovery discovery = Robolectric.buildActivity(Discovery.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(discovery.active);

        BluetoothDevice bpm = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bpm).setName("Bioland-BPM");
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        // Every registered callback sees the first device twice with different signal strengths
        // and a second device once. The list is expected to end with two entries, one per address.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(bpm, -40, new byte[0]);
            callback.onLeScan(bpm, -42, new byte[0]);
            callback.onLeScan(other, -70, new byte[0]);
        }
        // Updates may arrive after a delay, so this polls for up to about two seconds (200 rounds
        // of 10 ms) and idles the looper each round to deliver posted updates.
        for (int i = 0; i < 200 && discovery.shown.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, discovery.shown.size());
        // Only the first device was given a name. The unnamed one is typed as other.
        assertEquals(BiolandCommon.TYPE_BIOLAND_BPM, BiolandCommon.getDeviceType(bpm));
        assertEquals(BiolandCommon.TYPE_OTHER, BiolandCommon.getDeviceType(other));

        // Advancing the looper clock by twenty seconds reaches the scan timeout. Afterwards,
        // completion has fired, progress reports inactive, and every LE callback has been
        // unregistered.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(discovery.completed);
        assertFalse(discovery.active);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /**
     * A blood-pressure screen that looks its device up in the per-user database by health key. The
     * lookup returns the first match, or null when none is stored.
     */
    public static class Measure extends HealthMeasureBaseActivity {
        final List<DeviceEntity> changes = new ArrayList<>();

        @Override
        protected String getHealthKey() {
            return DeviceEntity.DEVICE_KEY_BP;
        }

        @Override
        protected DeviceEntity getMeasureDevice(String healthKey) {
            List<DeviceEntity> devices = DBInterface.instance().openReadableDb().getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.Key.eq(healthKey)).list();
            return devices.isEmpty() ? null : devices.get(0);
        }

        @Override
        protected void onMeasureDeviceChanged(DeviceEntity device) {
            changes.add(device);
        }
    }

    @Test
    public void measureScreenBindsTheStoredDeviceOfItsKey() {
        // Opens the database for the test user and empties the device table, so the inserted
        // record is the only one the lookup can find.
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), "DOC1");
        DeviceDao deviceDao = DBInterface.instance().openWritableDb().getDeviceDao();
        deviceDao.deleteAll();
        deviceDao.insert(new DeviceEntity.Builder(DeviceEntity.DEVICE_KEY_BP).withName("血压计")
                .withDeviceName("Bioland-BPM").withDeviceAddress("00:11:22:33:44:55")
                .withType(DeviceEntity.DEVICE_TYPE_BIOLAND_BPM).withGroup(DeviceEntity.DEVICE_GROUP_BIOLAND).withUserDate().build());

        Measure measure = Robolectric.buildActivity(Measure.class).setup().get();
        // Called explicitly after setup. With a stored device, auto-connect is turned on and the
        // stored record becomes the measure device.
        measure.tryLoadLastUserDevice();
        assertTrue(measure.enableAutoConnect);
        assertEquals("00:11:22:33:44:55", measure.measureDevice.getDeviceAddress());
        assertTrue(measure.measureDevice.useBiolandBLE());

        // Both notifications reach the hook, one change each. After the change for this screen's
        // own key, auto-connect is off and the hook received the screen's current device instance.
        LibNotification.getInstance().postNotificationName(LibNotification.onMeasureDeviceChanged, DeviceEntity.DEVICE_KEY_GLU);
        assertEquals(1, measure.changes.size());
        LibNotification.getInstance().postNotificationName(LibNotification.onMeasureDeviceChanged, DeviceEntity.DEVICE_KEY_BP);
        assertEquals(2, measure.changes.size());
        assertFalse(measure.enableAutoConnect);
        assertSame(measure.measureDevice, measure.changes.get(1));
    }
}

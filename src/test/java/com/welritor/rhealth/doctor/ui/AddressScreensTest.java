/*
 * Runs the address screens as a chain under Robolectric. InputAddressActivity takes a receiver, a
 * phone number and a place from LocationActivityNew, and LocationActivityNew takes its area from
 * SelectAreaActivity. The saved address is then picked in AddressManageActivity and delivered
 * through AppNotification.SELECT_ADDRESS. Robolectric does not start the next activity by itself,
 * so each hop reads the intent the screen started for a result and hands a result intent back with
 * receiveResult. The nested run of pickLocation supplies the place for the input screen. settle,
 * find, text and patient come from ScreenTestBase.
 */
package com.welritor.rhealth.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.ui.activity.AddressManageActivity;
import com.welritor.rhealth.doctor.ui.activity.InputAddressActivity;
import com.welritor.rhealth.doctor.ui.activity.LocationActivityNew;
import com.welritor.rhealth.doctor.ui.activity.SelectAreaActivity;
import com.welritor.rhealth.doctor.ui.cell.AddressSelectCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest extends ScreenTestBase {

    /**
     * Builds the row view from the adapter instead of taking a laid-out child, so any position can
     * be tapped; the position is also passed as the item id.
     */
    private static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

    /** The map picker: area geocoded from the district data, then a typed place in that area. */
    private Intent pickLocation() throws Exception {
        Activity picker = Robolectric.buildActivity(LocationActivityNew.class, new Intent()).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class).get(0);
        // Row 0 of the picker opens the area picker, which the next assertion confirms.
        tap(list, 0);
        ShadowActivity.IntentForResult area = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SelectAreaActivity.class.getName(), area.intent.getComponent().getClassName());
        // Answers with the space-joined province, city and district that SelectAreaActivity
        // returns, the same format areaPickedLevelByLevel checks.
        shadowOf(picker).receiveResult(area.intent, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_TEXT", "浙江省 杭州市 西湖区"));
        settle();
        // After settling, item 1 must carry the city and district split out of the area text: 杭州市
        // and 西湖区.
        LocationEntity nearby = (LocationEntity) list.getAdapter().getItem(1);
        assertEquals("杭州市", nearby.city);
        assertEquals("西湖区", nearby.adName);

        // The first action-bar menu item is opened, and its search field then receives the typed
        // place.
        find(picker.getWindow().getDecorView(), ActionBarMenuItem.class).get(0).performClick();
        find(picker.getWindow().getDecorView(), ActionBarMenuItem.class).get(0).getSearchField().setText("文三路100号");
        // Moves the main looper clock on 300 ms so that work posted with a delay of up to that
        // runs, then settles whatever it started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        // Tapping the first result must finish the picker with RESULT_OK; its result intent
        // becomes the location handed to the caller.
        tap(list, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void addAddressForPatientAndSelectIt() throws Exception {
        String contactId = patient().path("id").asText();
        Intent start = new Intent().putExtra("CONTACT_ID", contactId);
        // The start intent is copied for each activity, so the two screens never share one Intent
        // object.
        Activity input = Robolectric.buildActivity(InputAddressActivity.class, new Intent(start)).setup().get();
        List<EditText> fields = find(input.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("赵六");
        fields.get(1).setText("13900001111");
        // The second AddressSelectCell, index 1, is the one that opens the location picker.
        find(input.getWindow().getDecorView(), AddressSelectCell.class).get(1).performClick();
        Intent picker = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivityNew.class.getName(), picker.getComponent().getClassName());
        // The whole pickLocation run happens here, and its result intent is fed back as the
        // picker's answer.
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, pickLocation());
        assertTrue(text(input).contains("浙江省 杭州市 西湖区"));
        // The first ActionCell saves the address; settle lets the save finish before the screen is
        // checked for finishing.
        find(input.getWindow().getDecorView(), ActionCell.class).get(0).performClick();
        settle();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        final AddressMode[] selected = new AddressMode[1];
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                selected[0] = (AddressMode) args[0];
            }
        };
        // Registered before the manage screen is built, so the notification posted by the tap
        // below is caught.
        AppNotification.getInstance().addObserver(observer, AppNotification.SELECT_ADDRESS);
        Activity manage = Robolectric.buildActivity(AddressManageActivity.class, new Intent(start)).setup().get();
        settle();
        // Tapping the first saved address posts SELECT_ADDRESS with an AddressMode and must finish
        // the screen.
        tap(find(manage.getWindow().getDecorView(), ListView.class).get(0), 0);
        // Removed before the assertions, so the observer never outlives this test's own tap.
        AppNotification.getInstance().removeObserver(observer, AppNotification.SELECT_ADDRESS);
        assertEquals("文三路100号", selected[0].getAddress());
        assertEquals("西湖区", selected[0].getRegionName());
        assertEquals("赵六", selected[0].getReceiver());
        assertTrue(manage.isFinishing());
    }

    /** Province, city, district: each level opens the next, the district ends it, the names come back joined. */
    @Test
    public void areaPickedLevelByLevel() throws Exception {
        // Each level is built from the intent the previous level started, so the city and district
        // levels receive whatever the previous tap put in them.
        Activity province = Robolectric.buildActivity(SelectAreaActivity.class, new Intent()).setup().get();
        Intent toCity = pickArea(province, "浙江省");
        Activity city = Robolectric.buildActivity(SelectAreaActivity.class, toCity).setup().get();
        Intent toRegion = pickArea(city, "杭州市");
        Activity region = Robolectric.buildActivity(SelectAreaActivity.class, toRegion).setup().get();
        // The district level starts nothing, so pickArea returns null, and the level finishes with
        // its result.
        assertNull(pickArea(region, "西湖区"));
        assertTrue(region.isFinishing());
        // Results go back up in order: the city level needs the district's result before it has a
        // result of its own to give the province level.
        shadowOf(city).receiveResult(toRegion, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertTrue(province.isFinishing());
        assertEquals("浙江省 杭州市 西湖区", shadowOf(province).getResultIntent().getStringExtra(SelectAreaActivity.ADDRESS_TEXT));
    }

    /** Taps the named area of a level; returns the next level it opens, if any. */
    private static Intent pickArea(Activity level, String name) throws Exception {
        // Settles first so that the level's area list has loaded before it is searched.
        settle();
        ListView list = find(level.getWindow().getDecorView(), ListView.class).get(0);
        // Every row whose name matches is tapped; if none matches, nothing is tapped and only a
        // previously started activity, or null, comes back.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((AreaEntity) list.getAdapter().getItem(i)).getName())) {
                tap(list, i);
            }
        }
        settle();
        // getNextStartedActivityForResult consumes the started entry and gives null when the level
        // started nothing.
        ShadowActivity.IntentForResult next = shadowOf(level).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }
}

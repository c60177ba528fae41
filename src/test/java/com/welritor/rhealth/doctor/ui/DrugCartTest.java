/*
 * Drives the drug screens for a patient that patient() creates, and checks each effect on the
 * server through ok() calls as well as in the text shown. openMenuGroup opens
 * DrugGroupTwoListActivity with the prescription extras it reads and opens its third group. cart
 * reads the patient's server cart with the same dose and discount values those extras carry:
 * pairCount 1 and ifDiscount 0. The favourites test opens a drug's detail dialog and reads the
 * server's favourite list for group M11. The category test follows the intent the group screen
 * starts into DrugGroupTwoListActivity.
 */
package com.welritor.rhealth.doctor.ui;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.ui.activity.DrugGroupActivity;
import com.welritor.rhealth.doctor.ui.activity.DrugGroupTwoListActivity;
import com.welritor.rhealth.doctor.ui.activity.DrugSearchActivity;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugCartTest extends ScreenTestBase {

    /** Drugs from the menu go into the patient's cart on the server; the cart bar shows count and total. */
    @Test
    public void drugFromMenuIntoCart() throws Exception {
        String contactId = patient().path("id").asText();
        DrugGroupTwoListActivity activity = openMenuGroup(contactId);
        // The AddSubView child at index 2 is the control tapped to add a unit; after one tap the
        // server cart holds exactly one entry.
        AddSubView add = find(activity.getWindow().getDecorView(), AddSubView.class).get(0);
        add.getChildAt(2).performClick();
        settle();
        JsonNode cart = cart(contactId);
        assertEquals(1, cart.path("shopcartlist").size());
        // The cart bar's text must include the total for that one unit, ￥0.80.
        assertTrue(text(activity).contains("￥0.80"));
    }

    /** A drug found by name goes into the cart the same way. */
    @Test
    public void drugFromSearchIntoCart() throws Exception {
        String contactId = patient().path("id").asText();
        // Carries the same extras as openMenuGroup, plus groupId M11, the group that the
        // favourites query also uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugSearchActivity.class)
                .putExtra("groupId", "M11").putExtra("CONTACT_ID", contactId).putExtra("pairCount", "1").putExtra("ifDiscount", "0")
                .putExtra("diagnose", "").putExtra("boilmedicine", "");
        DrugSearchActivity activity = Robolectric.buildActivity(DrugSearchActivity.class, intent).setup().get();
        settle();
        SearchCell search = find(activity.getWindow().getDecorView(), SearchCell.class).get(0);
        search.editText.setText("当归");
        // Sends the keyboard's search action to the field, which starts the search for 当归.
        search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The first result's add control puts that drug into the cart.
        find(activity.getWindow().getDecorView(), AddSubView.class).get(0).getChildAt(2).performClick();
        settle();
        JsonNode cart = cart(contactId);
        assertEquals("当归", cart.path("shopcartlist").get(0).path("goodsname").asText());
    }

    /** A drug's detail shows its price and marks it as a favourite; the server lists it among the favourites of its group. */
    @Test
    public void drugToFavourites() throws Exception {
        String contactId = patient().path("id").asText();
        DrugGroupTwoListActivity activity = openMenuGroup(contactId);
        // Tapping the first drug image opens the detail dialog fragment, found below by its tag
        // welritor.
        find(activity.getWindow().getDecorView(), CloudImageView.class).get(0).performClick();
        settle();
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("welritor");
        String shown = text(detail.getDialog().getWindow().getDecorView());
        // The shown text is passed as the failure message so a mismatch shows what the dialog
        // held.
        assertTrue(shown, shown.contains("￥0.80\n加入购物车"));
        // The dialog's first ImageButton marks the drug as a favourite, which the toast and the
        // server list then confirm.
        find(detail.getDialog().getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        settle();
        assertTrue("添加常用药成功", ShadowToast.showedToast("添加常用药成功"));
        // Page 0 with a count of 20 from group M11 must hold exactly one favourite.
        assertEquals(1, ok("Drug", "getFavoriteDrugList", "{\"MId\":\"M11\",\"Page\":0,\"Count\":20}").size());
    }

    /** A category of the drug menu opens on its own groups only. */
    @Test
    public void categoryOpensItsGroups() throws Exception {
        DrugGroupActivity groups = Robolectric.buildActivity(DrugGroupActivity.class,
                new Intent().putExtra("CONTACT_ID", patient().path("id").asText())).setup().get();
        settle();
        // Every TextView is checked; for one whose text is 中成药, the inner loop climbs from it
        // through its parents and clicks the first view with a click listener.
        for (TextView t : find(groups.getWindow().getDecorView(), TextView.class)) {
            // The text test sits in the loop condition, so for other texts the inner loop never
            // runs; the break leaves only the inner loop.
            for (View v = t; "中成药".contentEquals(t.getText()) && v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    break;
                }
            }
        }
        // The category tap starts the group screen for a result, and that intent builds the next
        // activity.
        DrugGroupTwoListActivity activity = Robolectric.buildActivity(DrugGroupTwoListActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // The groups shown must include 丸剂 and must not include 补益药, so only the chosen category's
        // groups are listed.
        assertTrue(text(activity), text(activity).contains("丸剂") && !text(activity).contains("补益药"));
    }

    /** The drug menu for the patient's prescription, with the third row of its group list opened. */
    private static DrugGroupTwoListActivity openMenuGroup(String contactId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugGroupTwoListActivity.class)
                .putExtra("CONTACT_ID", contactId).putExtra("pairCount", "1").putExtra("ifDiscount", "0")
                .putExtra("diagnose", "").putExtra("boilmedicine", "");
        DrugGroupTwoListActivity activity = Robolectric.buildActivity(DrugGroupTwoListActivity.class, intent).setup().get();
        settle();
        ListView menu = find(activity.getWindow().getDecorView(), ListView.class).get(0);
        // Uses the third laid-out child, so after the settle above the list must have at least
        // three rows on screen; position and id are both 2.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        settle();
        return activity;
    }

    private JsonNode cart(String contactId) throws Exception {
        // The contact id is inserted raw into the JSON; Dose 1 and IfDiscount 0 match the extras
        // the screens were opened with.
        return ok("Drug", "getShopCartList", "{\"ContactId\":\"" + contactId + "\",\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
    }
}

/*
 * Drives the order screens against the stub server. Each test first makes a patient and a cart
 * through the server helpers, then opens an activity with Robolectric, waits with settle, and
 * checks either the text shown or the next intent started. The helpers share contactId:
 * localPatient sets it, and addDrug, order and cart read it, so they only make sense after
 * localPatient. For that reason order always calls localPatient first. Started activities are
 * never launched for real; a test that follows one builds it from the recorded intent.
 */
package com.welritor.rhealth.doctor.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.ui.activity.MyOrderActivity;
import com.welritor.rhealth.doctor.ui.activity.OrderDetailActivity;
import com.welritor.rhealth.doctor.ui.activity.OrderOnlineActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientOrderActivity;
import com.welritor.rhealth.doctor.ui.multiType.category.TotalCategory;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ScreenTestBase {
    /**
     * Id of the patient made by the latest localPatient call. Until then it is null, and string
     * concatenation would send it as the text null.
     */
    private String contactId;

    /**
     * An order's details show its date to finish by; "prescribe again" refills the cart and opens a
     * new prescription, which prices the cart with its default fees as a new one does.
     */
    @Test
    public void orderDetailsAndPrescribeAgain() throws Exception {
        // Calendar.set changes only the year, month and day, so the time of day stays at the
        // current moment; the check below reads only the date.
        Calendar end = Calendar.getInstance();
        end.set(2030, Calendar.JANUARY, 15);
        // The server takes the end time in whole seconds, so the milliseconds are divided by 1000.
        String orderId = order(end.getTimeInMillis() / 1000);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        settle();
        // text joins each shown TextView with a newline, so the label and the date must be two
        // visible views that come one after the other in the tree.
        assertTrue(text(activity), text(activity).contains("预计服用完毕时间\n2030-01-15"));
        // The first ActionCell found in tree order is the one tapped here, the prescribe-again
        // action.
        find(activity.getWindow().getDecorView(), ActionCell.class).get(0).performClick();
        settle();
        // Robolectric only records the start request, so the test reads that intent and builds the
        // prescription screen from it below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderOnlineActivity.class.getName(), next.getComponent().getClassName());
        // The cart must hold exactly the one drug that the order was made from.
        assertEquals(1, cart().path("shopcartlist").size());
        OrderOnlineActivity again = Robolectric.buildActivity(OrderOnlineActivity.class, next).setup().get();
        settle();
        // These params match the cart's fees when nothing has been changed, so the server's price
        // is the figure the new screen should show.
        String priced = ok("Drug", "getOrderPrice", "{\"ContactId\":\"" + contactId + "\",\"Dose\":\"1\",\"IfDiscount\":\"0\","
                + "\"SpecialDrug\":{\"diagnose\":\"F01\",\"boilmedicine\":\"F11\"}}").asText();
        // The totals of all TotalCategory rows are concatenated. With exactly one such row the
        // result is its total; with none the string stays empty and the check fails.
        String total = "";
        for (Object item : ((MultiTypeAdapter) find(again.getWindow().getDecorView(), RecyclerView.class).get(0).getAdapter()).getItems()) {
            total += item instanceof TotalCategory ? ((TotalCategory) item).total : "";
        }
        assertEquals(priced, total);
    }

    /** A cart not yet ordered is a draft; tapping it goes on with the prescription. */
    @Test
    public void draftOpensPrescription() throws Exception {
        // A patient with a cart but no saveOrder call, which is what makes it a draft.
        localPatient();
        addDrug();
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("page", 0).putExtra("expandGroup", 0)).setup().get();
        settle();
        assertTrue(text(activity), text(activity).contains("赵六"));
        ExpandableListView list = find(activity.getWindow().getDecorView(), ExpandableListView.class).get(0);
        // Child 0 of the expanded list is the group header, so child 1 is the first draft row; the
        // flat position 1 is passed with it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderOnlineActivity.class.getName(), next.getComponent().getClassName());
        // The contact handed to the prescription screen must be the patient whose cart was
        // drafted.
        assertEquals(contactId, ((ContactEntity) next.getSerializableExtra("contact")).getContactID());
    }

    /** The patient's order history lists only that patient's orders. */
    @Test
    public void patientOrderHistory() throws Exception {
        // The end time is not checked here, so 0 seconds is enough.
        order(0);
        // A second patient with a different phone and name but no order; its name appearing would
        // mean the history is not filtered by patient.
        ok("Contact", "addGroupContact", "{\"GroupId\":\"\",\"Phone\":\"13900002222\",\"Username\":\"钱七\",\"Sex\":\"1\",\"RemarkName\":\"\"}");
        PatientOrderActivity activity = Robolectric.buildActivity(PatientOrderActivity.class, new Intent().putExtra("contact_id", contactId)
                .putExtra("TITLE", "历史订单").putExtra("ORDER_TYPE", 1).putExtra("expandGroup", 0)).setup().get();
        settle();
        String shown = text(activity);
        assertTrue(shown, shown.contains("历史订单") && shown.contains("赵六") && !shown.contains("钱七"));
    }

    /**
     * Makes the patient on the server and also stores it in the local database through
     * DataManager, keeping its id for the other helpers.
     */
    private void localPatient() throws Exception {
        ContactEntity contact = new ContactEntity(patient());
        DataManager.insertOrReplaceContact(contact);
        contactId = contact.getContactID();
    }

    private void addDrug() throws Exception {
        // Puts ten of a single drug in the patient's cart. BuyCount is sent as a number, while the
        // other fields are sent as strings.
        ok("Drug", "addToShopCart", "{\"ContactId\":\"" + contactId + "\",\"MId\":\"G1001\",\"ShopId\":\"0\",\"BuyCount\":10,"
                + "\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
    }

    /**
     * Runs the patient and cart steps, then saveOrder turns that cart into an order and the new
     * order's id is returned.
     */
    private String order(long endSeconds) throws Exception {
        localPatient();
        addDrug();
        return ok("Drug", "saveOrder", "{\"ContactId\":\"" + contactId + "\",\"Dose\":\"1\",\"EndTime\":" + endSeconds + "}").path("orderid").asText();
    }

    /**
     * Reads the cart back using the same fee fields that addDrug sent.
     */
    private JsonNode cart() throws Exception {
        return ok("Drug", "getShopCartList", "{\"ContactId\":\"" + contactId + "\",\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
    }
}

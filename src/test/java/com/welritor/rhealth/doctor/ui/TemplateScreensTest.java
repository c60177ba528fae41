/*
 * Drives the prescription template screens and checks both what they show and what the backend at
 * facade.url stores: picking, editing, deleting and adding templates, the patient health web page,
 * and the drug search. Most tests seed data with template(), which adds a template with two drugs
 * under class TC1 through the Template service and returns its guid. They then tap views found in
 * the view tree, call settle() after each step, and read results back through ok(). Two tests
 * point the facade.url system property at a failing address for a single step and restore it
 * afterwards.
 */
package com.welritor.rhealth.doctor.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.ui.activity.ManageTemplateActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientHealthInfoActivity;
import com.welritor.rhealth.doctor.ui.activity.TemplateActivity;
import com.welritor.rhealth.doctor.ui.activity.TemplateSearchActivity;
import com.welritor.rhealth.doctor.ui.cell.MedicineContentCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.cell.TemplatePartyCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TemplateDrogEntity;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest extends ScreenTestBase {

    /** A class's templates show with their drug count; in pick mode a tap hands the template id on. */
    @Test
    public void pickTemplateOfClass() throws Exception {
        String guid = template();
        final List<Object> picked = new ArrayList<>();
        // Collects the first argument of each selection notification, which is the picked
        // template's id.
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                picked.add(args[0]);
            }
        };
        AppNotification.getInstance().addObserver(observer, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class)
                .putExtra("templateTypeGuid", "TC1").putExtra("REQUEST_TEMPLATE_ID", 102);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        settle();
        // Expects the name followed by a line break and the drug count 2 from the seeded
        // GoodsList; the full screen text serves as the failure message.
        assertTrue(text(activity), text(activity).contains("四君子汤\n") && text(activity).contains("共2味药"));
        find(activity.getWindow().getDecorView(), TemplatePartyCell.class).get(0).performClick();
        settle();
        // The observer is removed before asserting, so a failing assertion does not leave it
        // registered on the shared AppNotification singleton.
        AppNotification.getInstance().removeObserver(observer, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
        assertEquals(guid, picked.get(0));
        assertTrue(activity.isFinishing());
    }

    /** The patient's health page: the server hands out its address and the web view loads it. */
    @Test
    public void patientHealthInfoPage() throws Exception {
        patient();
        PatientHealthInfoActivity activity = Robolectric.buildActivity(PatientHealthInfoActivity.class,
                new Intent().putExtra("phone", "13900001111")).setup().get();
        settle();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class).get(0);
        // Only the path of the loaded address is checked, since the server chooses the rest.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/health?"));
    }

    /** Editing a template loads it from the server and saves the changed name back. */
    @Test
    public void editTemplate() throws Exception {
        String guid = template();
        ManageTemplateActivity activity = Robolectric.buildActivity(ManageTemplateActivity.class,
                new Intent().putExtra("templateId", guid)).setup().get();
        settle();
        EditText name = find(activity.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("四君子汤", name.getText().toString());
        name.setText("加味四君子汤");
        save(activity);
        // The name is read back from the server rather than the screen, which proves the save
        // reached it.
        assertEquals("加味四君子汤", ok("Template", "getClassTemplate", "{\"TemplateId\":\"" + guid + "\"}").path("name").asText());
    }

    /** A long press offers to delete a template; the list reloads without it. */
    @Test
    public void deleteTemplate() throws Exception {
        template();
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("templateTypeGuid", "TC1")).setup().get();
        settle();
        find(activity.getWindow().getDecorView(), TemplatePartyCell.class).get(0).performLongClick();
        // The long press opens a dialog, and its rows are searched by label to find the delete
        // action.
        for (TextView row : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if ("删除模板".contentEquals(row.getText())) {
                row.performClick();
            }
        }
        settle();
        // An empty array for TC1 means the only template was deleted on the server.
        assertEquals(0, ok("Template", "getAllClassTemplate", "{\"ClassId\":\"TC1\"}").size());
        assertFalse(text(activity).contains("四君子汤"));
    }

    /** A reload that the server refuses leaves the list empty on screen too. */
    @Test
    public void refusedReloadEmptiesTheList() throws Exception {
        template();
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("templateTypeGuid", "TC1")).setup().get();
        settle();
        assertTrue(text(activity).contains("四君子汤"));
        // The old property value is saved, the reload is made to hit a path the server refuses,
        // and settle() runs before the value is restored so the reload really uses the bad
        // address.
        String url = System.getProperty("facade.url");
        System.setProperty("facade.url", FacadeConfig.getUrl() + "old/api/");
        AppNotification.getInstance().postNotificationName(AppNotification.ON_TEMPLATE_HAS_UPDATED);
        // Waits for the refused reload to finish while the bad address is still set.
        settle();
        System.setProperty("facade.url", url);
        assertFalse(text(activity).contains("四君子汤"));
    }

    /** A template added under a class is refused until its name, usage and drugs are filled, then saved there. */
    @Test
    public void addTemplate() throws Exception {
        TemplateActivity list = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("templateTypeGuid", "TC1")).setup().get();
        settle();
        find(list.getWindow().getDecorView(), ActionCell.class).get(0).performClick();
        ManageTemplateActivity manage = Robolectric.buildActivity(ManageTemplateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Saving an empty form must only show the fill-in toast; the later count of exactly 1
        // shows that nothing was stored then.
        save(manage);
        assertTrue(ShadowToast.showedToast("请完善信息后再进行保存"));
        List<EditText> fields = find(manage.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("银翘散");
        fields.get(1).setText("水煎服");
        // searchDrug ends by saving, so this call also stores the now complete template.
        searchDrug(manage, "金银花");
        JsonNode templates = ok("Template", "getAllClassTemplate", "{\"ClassId\":\"TC1\"}");
        assertEquals(1, templates.size());
        assertEquals("银翘散", templates.get(0).path("name").asText());
    }

    /** A drug found by name in the template's drug search joins its drugs and is saved with them. */
    @Test
    public void templateDrugSearch() throws Exception {
        String guid = template();
        ManageTemplateActivity manage = Robolectric.buildActivity(ManageTemplateActivity.class,
                new Intent().putExtra("templateId", guid)).setup().get();
        settle();
        searchDrug(manage, "金银花");
        JsonNode goods = ok("Template", "getClassTemplate", "{\"TemplateId\":\"" + guid + "\"}").path("goodslist");
        // The seeded two drugs plus the found one; the new drug is appended last, at index 2.
        assertEquals(3, goods.size());
        assertEquals("金银花", goods.get(2).path("goodsname").asText());
    }

    /** A search that fails takes the earlier hits off the strip, so none is left to tap. */
    @Test
    public void failedDrugSearchEmptiesTheStrip() throws Exception {
        TemplateSearchActivity search = Robolectric.buildActivity(TemplateSearchActivity.class,
                new Intent().putExtra("medicineList", new ArrayList<TemplateDrogEntity>())).setup().get();
        SearchCell cell = find(search.getWindow().getDecorView(), SearchCell.class).get(0);
        cell.editText.setText("金银花");
        cell.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Index 1, the second RecyclerView in tree order, is the strip of search hits.
        RecyclerView strip = find(search.getWindow().getDecorView(), RecyclerView.class).get(1);
        assertTrue(strip.getChildCount() > 0);
        String url = System.getProperty("facade.url");
        // Port 1 on loopback refuses connections, so this search fails.
        System.setProperty("facade.url", "http://127.0.0.1:1/");
        cell.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        System.setProperty("facade.url", url);
        // Any hit still left would be tapped here; the test expects the failed search to have
        // cleared the strip.
        for (int i = 0; i < strip.getChildCount(); i++) {
            clickable(strip.getChildAt(i)).performClick();
        }
        assertEquals(0, strip.getChildCount());
    }

    /** Finds the drug in the template's drug search, hands it back to the template and saves. */
    private static void searchDrug(ManageTemplateActivity manage, String name) throws Exception {
        // The first clickable view inside the medicine cell opens the drug search screen.
        clickable(find(manage.getWindow().getDecorView(), MedicineContentCell.class).get(0)).performClick();
        TemplateSearchActivity search = Robolectric.buildActivity(TemplateSearchActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        SearchCell cell = find(search.getWindow().getDecorView(), SearchCell.class).get(0);
        cell.editText.setText(name);
        cell.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Tap the first hit in the strip.
        clickable(find(search.getWindow().getDecorView(), RecyclerView.class).get(1).getChildAt(0)).performClick();
        // findViewWithTag(0) looks for the Integer tag 0; tapping that view returns the picked
        // drug to the template screen before saving.
        search.getWindow().getDecorView().findViewWithTag(0).performClick();
        settle();
        save(manage);
    }

    /**
     * Taps every TextView labelled save, then settles so the request finishes before the caller
     * checks the server.
     */
    private static void save(ManageTemplateActivity manage) throws Exception {
        for (TextView view : find(manage.getWindow().getDecorView(), TextView.class)) {
            if ("保存".contentEquals(view.getText())) {
                view.performClick();
            }
        }
        settle();
    }

    /**
     * Returns the first view in pre-order, root included, that has a click listener; throws when
     * there is none, so a missing target fails loudly.
     */
    private static View clickable(View root) {
        for (View view : find(root, View.class)) {
            if (view.hasOnClickListeners()) {
                return view;
            }
        }
        throw new AssertionError("nothing to tap");
    }

    /**
     * Seeds the template "四君子汤" under TC1 with two drugs and returns the guid from the service
     * reply.
     */
    private String template() throws Exception {
        return ok("Template", "addClassTemplate", "{\"ClassId\":\"TC1\",\"Name\":\"四君子汤\",\"UsageMethod\":\"水煎服\",\"Remark\":\"\","
                + "\"GoodsList\":[{\"GoodsId\":\"G1001\",\"GoodsCount\":10},{\"GoodsId\":\"G1002\",\"GoodsCount\":5}],\"ShopId\":\"0\"}").path("guid").asText();
    }
}

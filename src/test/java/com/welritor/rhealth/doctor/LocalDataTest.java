/*
 * Tests the per-user database through DBInterface and DataManager under Robolectric. setUp stores
 * a company and a logged-in user D1 in UserConfig, reloads the config and opens D1's database.
 * Every DataManager call afterwards works on that user's file. Entities are built from JSON
 * through node, which lets fixtures be written inline with single quotes.
 */
package com.welritor.rhealth.doctor;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The per-user database behind the tabs: opened at the start of a logged-in user, and, through
 * DataManager, patients with and without IM accounts, a patient's cart, areas by parent.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final ObjectMapper json = new ObjectMapper();

    @Before
    public void setUp() {
        UserConfig.getInstance().putCompany("ORG001", "仁和中医诊所");
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin("D1", "token").withPhone("13800138000").withUserGuid("D1").build());
        // Reloading after the save makes D1 the current logged-in user for the rest of the test.
        UserConfig.getInstance().loadConfig();
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), "D1");
    }

    private JsonNode node(String text) throws Exception {
        // Every single quote becomes a double quote, so fixture values must not contain an
        // apostrophe.
        return json.readTree(text.replace('\'', '"'));
    }

    @Test
    public void startOfLoggedInUserOpensTheirDatabase() {
        // Opening another user's database first shows that it is the application's onCreate that
        // reopens the database for the logged-in user D1.
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), "nobody");
        RuntimeEnvironment.getApplication().onCreate();
        // The raw handle is cast to the platform SQLiteDatabase so that its file path can be read.
        String path = ((SQLiteDatabase) DBInterface.instance().openReadableDb().getDatabase().getRawDatabase()).getPath();
        assertTrue(path, path.endsWith("doctor_D1.db"));
    }

    @Test
    public void contactsKeepTheirImAccountOrNone() throws Exception {
        // One contact comes from JSON with IM account tx_C1 and updated 5. The other is built
        // without any IM fields and has updated 3.
        ContactEntity withIm = new ContactEntity(node("{'id':'C1','groupid':'G1','phone':'13900000001','name':'李四','remarkname':'','sex':1,"
                + "'created':1,'updated':5,'status':1,'ifregtx':'1','txid':'tx_C1'}"));
        ContactEntity built = new ContactEntity.Builder().withAutoID().buildGroupID("G1").buildPhone("13900000002").buildName("王五")
                .buildNoteName("").buildSex(0).buildCreated(2L).buildUpdated(3L).buildStatus(1).withAutoOrgGuid().withAutoCreaterID().build();
        DataManager.insertOrReplaceContacts(Arrays.asList(withIm, built));

        List<ContactEntity> group = DataManager.getContactsByGroupID("G1");
        assertEquals(2, group.size());
        assertEquals("李四", DataManager.getContactByTxID("tx_C1").getName());
        // A contact without IM data comes back with a null IM id, not an empty string.
        assertNull(DataManager.getContactByPhone("13900000002").getTxId());
        // The last contact time is the largest updated value among the contacts, 5 here.
        assertEquals(5, DataManager.getContactLastTime());
    }

    @Test
    public void cartHoldsOnlyActiveRowsOfOnePatient() throws Exception {
        // Format slots in order: row id, created, updated, contact id, status.
        String row = "{'id':'%s','spec':'10g','goodsname':'黄芪','buycount':2,'code':'','created':%d,'detaildescription':'','goodsclassname':'',"
                + "'goodsguid':'M1','goodsprice':1.5,'goodsurlsmall':'','shopid':'S1','shopname':'药房','memberid':'','updated':%d,'contactid':'%s','status':'%s'}";
        // R1 and R2 are active rows for C1, R3 is inactive for C1 with status 0, and R4 is active
        // for C2.
        DataManager.insertShopCarts(Arrays.asList(
                new ShoppingCartDataEntity(node(String.format(row, "R1", 1, 1, "C1", "1"))),
                new ShoppingCartDataEntity(node(String.format(row, "R2", 2, 9, "C1", "1"))),
                new ShoppingCartDataEntity(node(String.format(row, "R3", 3, 3, "C1", "0"))),
                new ShoppingCartDataEntity(node(String.format(row, "R4", 4, 4, "C2", "1")))));

        List<ShoppingCartDataEntity> cart = DataManager.getShopCartsByContactID("C1");
        // Only C1's active rows count, so R3 and R4 are left out and the size is 2.
        assertEquals(2, cart.size());
        // R2 is newer than R1 in both created and updated, so the list runs newest first.
        assertEquals("R2", cart.get(0).getGuid());
        // The sum is price times count: 1.5 × 2 = 3.0.
        assertEquals(3.0, cart.get(0).getSum().doubleValue(), 0.001);
        // The cart's last update is the largest updated value over the stored rows, 9 from R2.
        assertEquals(9, DataManager.getShopCarUpdated());
        // Deleting by contact removes only C1's rows; C2 keeps its single row.
        DataManager.deleteShopCartsByContactID("C1");
        assertTrue(DataManager.getShopCartsByContactID("C1").isEmpty());
        assertEquals(1, DataManager.getShopCartsByContactID("C2").size());
    }

    @Test
    public void areasAreFoundByParentAndName() throws Exception {
        // P1 is a province with an empty parent. Cities C2 and C1 sit under it, inserted out of id
        // order, and region R1 sits under C1.
        DataManager.insertAreas(Arrays.asList(new AreaEntity(node("{'guid':'P1','parentguid':'','name':'浙江省'}")),
                new AreaEntity(node("{'guid':'C2','parentguid':'P1','name':'温州市'}")),
                new AreaEntity(node("{'guid':'C1','parentguid':'P1','name':'杭州市'}")),
                new AreaEntity(node("{'guid':'R1','parentguid':'C1','name':'西湖区'}"))));

        List<AreaEntity> cities = DataManager.getAreasByParentID("P1");
        // Only direct children of P1 are returned, so R1 under C1 is not counted.
        assertEquals(2, cities.size());
        // Each lookup by name finds the entry at its own level: province, city and region.
        assertEquals("P1", DataManager.getProvinceByName("浙江省").getGuid());
        assertEquals("C1", DataManager.getCityByName("杭州市").getGuid());
        assertEquals("R1", DataManager.getRegionByName("西湖区").getGuid());
    }
}

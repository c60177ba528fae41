/*
 * Static access to the local tables of contacts, contact groups, orders, drafts, cart entries,
 * areas, drug groups and robots through DBInterface's readable or writable session. Writes use
 * insertOrReplace, so a row with an existing key is overwritten, and the list variants write in
 * one transaction. Several contact and group reads are scoped to the current user and company from
 * UserConfig, while plain id and parent lookups are not. The last-time and updated getters return
 * the newest updated value of a table, or 0 when it is empty.
 */
package com.welritor.rhealth.doctor.manager;

import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.db.dao.AreaDao;
import com.welritor.rhealth.doctor.db.dao.ContactDao;
import com.welritor.rhealth.doctor.db.dao.ContactGroupDao;
import com.welritor.rhealth.doctor.db.dao.DraftDao;
import com.welritor.rhealth.doctor.db.dao.DrugGroupDao;
import com.welritor.rhealth.doctor.db.dao.OrderDao;
import com.welritor.rhealth.doctor.db.dao.ShoppingCartDataDao;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.db.entity.DraftEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;
import com.welritor.rhealth.doctor.db.entity.RobotEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.library.config.UserConfig;

import java.util.List;

public class DataManager {

    /**
     * The root is the group with an empty parentID created by the current user in the current
     * company; limit(1) keeps unique() from seeing more than one row, and it returns null when
     * none match.
     */
    public static ContactGroupEntity getRootContactGroup() {
        // 获取根节点
        return DBInterface.instance().openReadableDb().getContactGroupDao().queryBuilder()
                .where(ContactGroupDao.Properties.parentID.eq(""), ContactGroupDao.Properties.createrID.eq(UserConfig.getInstance().getClientUserId()), ContactGroupDao.Properties.orgGuid.eq(UserConfig.getInstance().getCompany())).limit(1).unique();
    }

    /**
     * Stores a default group with status 1 and created and updated of 0, so it never raises what
     * getGroupLastTime reports above any real timestamp; groupID is forced empty after building,
     * overriding whatever the builder set.
     */
    public static ContactGroupEntity createRootGroup() {
        ContactGroupEntity contactGroupEntity = new ContactGroupEntity.Builder()
                .withAutoOrgGuid()
                .withAutoCreaterID()
                .buildGroupName("未分组")
                .buildStatus(1)
                .buildCreated(0L)
                .buildUpdated(0L)
                .build();
        contactGroupEntity.setGroupID("");
        DBInterface.instance().openWritableDb().getContactGroupDao().insertOrReplace(contactGroupEntity);
        return contactGroupEntity;
    }

    public static long insertOrReplaceContactGroup(ContactGroupEntity group) {
        // 插入数据
        return DBInterface.instance().openWritableDb().getContactGroupDao().insertOrReplace(group);
    }

    /**
     * The whole list is written in one transaction, so a failure part-way leaves none of it
     * stored.
     */
    public static void insertOrReplaceContactGroups(List<ContactGroupEntity> group) {
        // 插入数据
        DBInterface.instance().openWritableDb().getContactGroupDao().insertOrReplaceInTx(group);
    }

    /**
     * Only active groups (status 1) of the current user and company; getAllContactGroups_ below
     * returns every row with no filter.
     */
    public static List<ContactGroupEntity> getAllContactGroups() {
        return DBInterface.instance().openReadableDb().getContactGroupDao().queryBuilder()
                .where(ContactGroupDao.Properties.createrID.eq(UserConfig.getInstance().getClientUserId()),
                        ContactGroupDao.Properties.orgGuid.eq(UserConfig.getInstance().getCompany()),
                        ContactGroupDao.Properties.status.eq(1)).list();
    }

    /**
     * Empties the whole group table, rows of every user and company included.
     */
    public static void deleteAllContactGroups() {
        DBInterface.instance().openReadableDb().getContactGroupDao().deleteAll();

    }

    public static List<ContactGroupEntity> getAllContactGroups_() {
        return DBInterface.instance().openReadableDb().getContactGroupDao().loadAll();
    }

    public static ContactGroupEntity getGroupByID(String groupID) {
        return DBInterface.instance().openReadableDb().getContactGroupDao().queryBuilder().where(ContactGroupDao.Properties.groupID.eq(groupID)).limit(1).unique();
    }

    /**
     * Not scoped by user or company, so groups of other accounts with that parent are returned
     * too.
     */
    public static List<ContactGroupEntity> getGroupsByParentID(String parentID) {
        return DBInterface.instance().openReadableDb().getContactGroupDao().queryBuilder().where(ContactGroupDao.Properties.parentID.eq(parentID)).list();

    }

    /**
     * These lookups by contact id, hxID or txId ignore user and company; they return null when
     * nothing matches and the first row found when several do.
     */
    public static ContactEntity getContactByID(String contactID) {
        return DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.contactID.eq(contactID)).limit(1).unique();
    }

    public static ContactEntity getContactByHxID(String hxID) {
        return DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.hxID.eq(hxID)).limit(1).unique();
    }

    public static ContactEntity getContactByTxID(String txId) {
        return DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.txId.eq(txId)).limit(1).unique();
    }

    /**
     * Unlike the lookups above, the phone match is limited to the current user and company, so the
     * same phone under another account is not found.
     */
    public static ContactEntity getContactByPhone(String phone) {
        return DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.phone.eq(phone), ContactDao.Properties.orgGuid.eq(UserConfig.getInstance().getCompany()), ContactDao.Properties.createrID.eq(UserConfig.getInstance().getClientUserId())).limit(1).unique();
    }

    /**
     * Active contacts (status 1) of the current user and company only.
     */
    public static List<ContactEntity> getAllContacts() {
        List<ContactEntity> items = DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.status.eq(1), ContactDao.Properties.orgGuid.eq(UserConfig.getInstance().getCompany()), ContactDao.Properties.createrID.eq(UserConfig.getInstance().getClientUserId())).list();
        return items;
    }

    public static void deleteAllContacts() {
        DBInterface.instance().openWritableDb().getContactDao().deleteAll();

    }

    /**
     * Filters on group and status 1 only, not on user or company.
     */
    public static List<ContactEntity> getContactsByGroupID(String groupID) {
        return DBInterface.instance().openReadableDb().getContactDao().queryBuilder().where(ContactDao.Properties.groupID.eq(groupID), ContactDao.Properties.status.eq(1)).list();

    }

    public static void insertOrReplaceContacts(List<ContactEntity> contacts) {
        // 插入数据
        DBInterface.instance().openWritableDb().getContactDao().insertOrReplaceInTx(contacts);
    }

    public static long insertOrReplaceContact(ContactEntity contactEntity) {
        // 插入数据
        return DBInterface.instance().openWritableDb().getContactDao().insertOrReplace(contactEntity);
    }


    public static long insertOrReplaceOrder(OrderEntity order) {
        // 插入数据
        return DBInterface.instance().openWritableDb().getOrderDao().insertOrReplace(order);
    }

    public static void insertOrReplaceOrders(List<OrderEntity> orders) {
        DBInterface.instance().openWritableDb().getOrderDao().insertOrReplaceInTx(orders);
    }

    public static void insertOrReplaceDraft(List<DraftEntity> draft) {
        DBInterface.instance().openWritableDb().getDraftDao().insertOrReplaceInTx(draft);
    }

    /**
     * Newest first by Updated, across all contacts.
     */
    public static List<DraftEntity> getAllDraft() {
        return DBInterface.instance().openReadableDb().getDraftDao().queryBuilder().orderDesc(DraftDao.Properties.Updated).list();
    }

    /**
     * Newest first by updateTime, with no filter.
     */
    public static List<OrderEntity> getAllOrders() {
        return DBInterface.instance().openReadableDb().getOrderDao().queryBuilder().orderDesc(OrderDao.Properties.updateTime).list();
    }

    /**
     * Highest updated among all group rows, other accounts' and the root's 0 included; an empty
     * table yields 0. Example: rows updated 0 and 1500 give 1500.
     */
    public static long getGroupLastTime() {
        ContactGroupEntity entity = DBInterface.instance().openReadableDb().getContactGroupDao().queryBuilder().orderDesc(ContactGroupDao.Properties.updated).limit(1).unique();
        return entity == null ? 0 : entity.getUpdated();
    }

    /**
     * Same rule for contacts: the highest updated value, or 0 for an empty table.
     */
    public static long getContactLastTime() {
        ContactEntity entity = DBInterface.instance().openReadableDb().getContactDao().queryBuilder().orderDesc(ContactDao.Properties.updated).limit(1).unique();
        return entity == null ? 0 : entity.getUpdated();
    }

    public static long insertShopCart(ShoppingCartDataEntity entity) {
        return DBInterface.instance().openWritableDb().getShoppingCartDataDao().insertOrReplace(entity);

    }

    public static void insertShopCarts(List<ShoppingCartDataEntity> entities) {
        DBInterface.instance().openWritableDb().getShoppingCartDataDao().insertOrReplaceInTx(entities);

    }

    /**
     * Cart entries of one contact whose Status is the string "1", unlike the integer status of
     * contacts, newest CreateDate first.
     */
    public static List<ShoppingCartDataEntity> getShopCartsByContactID(String contactId) {
        return DBInterface.instance().openReadableDb().getShoppingCartDataDao()
                .queryBuilder()
                .where(ShoppingCartDataDao.Properties.contactID.eq(contactId), ShoppingCartDataDao.Properties.Status.eq("1"))
                .orderDesc(ShoppingCartDataDao.Properties.CreateDate)
                .list();

    }

    /**
     * Deletes only what getShopCartsByContactID returns, so that contact's entries with another
     * Status remain; the matched rows are removed in one transaction.
     */
    public static void deleteShopCartsByContactID(String contactId) {
        ShoppingCartDataDao employeeDao = DBInterface.instance().openWritableDb().getShoppingCartDataDao();
        List<ShoppingCartDataEntity> entities = getShopCartsByContactID(contactId);
        if (entities != null) {
            employeeDao.deleteInTx(entities);
        }
    }


    /**
     * Highest Updated over all cart rows, or 0 when there are none.
     */
    public static long getShopCarUpdated() {
        ShoppingCartDataEntity entity = DBInterface.instance().openReadableDb().getShoppingCartDataDao()
                .queryBuilder()
                .orderDesc(ShoppingCartDataDao.Properties.Updated)
                .limit(1).unique();
        return entity == null ? 0 : entity.getUpdated();
    }


    public static long getDraftUpdated() {
        DraftEntity entity = DBInterface.instance().openReadableDb().getDraftDao().queryBuilder()
                .orderDesc(DraftDao.Properties.Updated).limit(1).unique();
        return entity == null ? 0 : entity.getUpdated();
    }

    /**
     * Stores the draft. It deletes all drafts for that contact first, so
     * each contact keeps at most one. The two steps run as separate statements, not one
     * transaction.
     */
    public static void replaceDraftForContact(DraftEntity draftEntity) {
        List<DraftEntity> entities = DBInterface.instance().openReadableDb().getDraftDao()
                .queryBuilder().where(DraftDao.Properties.ContactId.eq(draftEntity.getContactId())).list();
        DraftDao draftDao = DBInterface.instance().openWritableDb().getDraftDao();
        // A null or empty match skips the delete, and the insert below still runs.
        if (entities != null && entities.size() > 0) {
            draftDao.deleteInTx(entities);
        }
        draftDao.insertOrReplace(draftEntity);
    }

    public static List<AreaEntity> getAreas() {
        return DBInterface.instance().openReadableDb().getAreaDao().loadAll();

    }

    /**
     * Children of one parent area, sorted by name ascending.
     */
    public static List<AreaEntity> getAreasByParentID(String parentGuid) {
        return DBInterface.instance().openReadableDb().getAreaDao().queryBuilder()
                .where(AreaDao.Properties.parentGuid.eq(parentGuid))
                .orderAsc(AreaDao.Properties.name).list();

    }

    public static void insertAreas(List<AreaEntity> areaArray) {
        DBInterface.instance().openWritableDb().getAreaDao().insertOrReplaceInTx(areaArray);
    }

    /**
     * Matches a top-level area, one with an empty parentGuid, by exact name; null if none, the
     * first match if several.
     */
    public static AreaEntity getProvinceByName(String name) {
        return DBInterface.instance().openReadableDb().getAreaDao().queryBuilder()
                .where(AreaDao.Properties.parentGuid.eq(""), AreaDao.Properties.name.eq(name))
                .limit(1).unique();
    }

    /**
     * Matches an area of that exact name whose parentGuid begins with "P"; getRegionByName below
     * does the same with the prefix "C".
     */
    public static AreaEntity getCityByName(String name) {
        return DBInterface.instance().openReadableDb().getAreaDao().queryBuilder()
                .where(AreaDao.Properties.parentGuid.like("P%"), AreaDao.Properties.name.eq(name))
                .limit(1).unique();
    }

    public static AreaEntity getRegionByName(String name) {
        return DBInterface.instance().openReadableDb().getAreaDao().queryBuilder()
                .where(AreaDao.Properties.parentGuid.like("C%"), AreaDao.Properties.name.eq(name))
                .limit(1).unique();
    }

    public static List<DrugGroupEntity> getAllDrugGroups() {
        return DBInterface.instance().openReadableDb().getDrugGroupDao().loadAll();

    }

    /**
     * Only drug groups whose type is 2.
     */
    public static List<DrugGroupEntity> getLastDrugGroups() {
        return DBInterface.instance().openReadableDb().getDrugGroupDao().queryBuilder()
                .where(DrugGroupDao.Properties.type.eq(2)).list();

    }

    public static DrugGroupEntity getDrugGroupById(String id) {
        return DBInterface.instance().openReadableDb().getDrugGroupDao().queryBuilder()
                .where(DrugGroupDao.Properties.id.eq(id))
                .limit(1).unique();
    }


    public static void insertDrugGroups(List<DrugGroupEntity> drugGroupEntities) {
        DBInterface.instance().openWritableDb().getDrugGroupDao().insertOrReplaceInTx(drugGroupEntities);

    }

    public static void insertDrugGroup(DrugGroupEntity drugGroupEntity) {
        DBInterface.instance().openWritableDb().getDrugGroupDao().insertOrReplace(drugGroupEntity);
    }


    /**
     * Saves one robot, replacing a row with the same key; the list overload below does the same in
     * one transaction.
     */
    public static void insertRobot(RobotEntity robotEntity) {
        DBInterface.instance().openWritableDb().getRobotDao().insertOrReplace(robotEntity);
    }

    public static void insertRobot(List<RobotEntity> robotEntityList) {
        DBInterface.instance().openWritableDb().getRobotDao().insertOrReplaceInTx(robotEntityList);
    }


    /**
     * Every stored robot, unfiltered, in the DAO's default order.
     */
    public static List<RobotEntity> getRobots() {
        return DBInterface.instance().openReadableDb().getRobotDao().loadAll();
    }
}

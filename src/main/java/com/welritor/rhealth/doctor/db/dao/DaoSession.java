/*
 * Holds one DAO per entity type for a single session, built from the database, identity scope type
 * and config map supplied by DaoMaster.newSession. The constructor creates each DAO from a config
 * made by createDaoConfig and registers it under its entity class. The getters then return those
 * same instances for the life of the session.
 */
package com.welritor.rhealth.doctor.db.dao;

import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.db.entity.DraftEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;
import com.welritor.rhealth.doctor.db.entity.RobotEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.library.db.BaseDaoSession;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends BaseDaoSession {

    /**
     * Final fields set once in the constructor, so each getter returns the same DAO instance on
     * every call.
     */
    private final ContactGroupDao contactGroupDao;
    private final ContactDao contactDao;
    private final OrderDao orderDao;
    private final ShoppingCartDataDao shoppingCartDataDao;
    private final DraftDao draftDao;
    private final AreaDao areaDao;
    private final DrugGroupDao drugGroupDao;
    private final RobotDao robotDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db, type, daoConfigMap);

        // The scope type goes into createDaoConfig, so each DAO's config follows the scope chosen
        // in newSession (Session by default). The DAO also receives this session as its owner.
        contactGroupDao = new ContactGroupDao(createDaoConfig(type, daoConfigMap, ContactGroupDao.class), this);
        // Keys the DAO by entity class, so session calls that take an entity or entity class find
        // the matching DAO.
        registerDao(ContactGroupEntity.class, contactGroupDao);

        contactDao = new ContactDao(createDaoConfig(type, daoConfigMap, ContactDao.class), this);
        registerDao(ContactEntity.class, contactDao);

        orderDao = new OrderDao(createDaoConfig(type, daoConfigMap, OrderDao.class), this);
        registerDao(OrderEntity.class, orderDao);

        shoppingCartDataDao = new ShoppingCartDataDao(createDaoConfig(type, daoConfigMap, ShoppingCartDataDao.class), this);
        registerDao(ShoppingCartDataEntity.class, shoppingCartDataDao);

        draftDao = new DraftDao(createDaoConfig(type, daoConfigMap, DraftDao.class), this);
        registerDao(DraftEntity.class, draftDao);

        areaDao = new AreaDao(createDaoConfig(type, daoConfigMap, AreaDao.class), this);
        registerDao(AreaEntity.class, areaDao);

        drugGroupDao = new DrugGroupDao(createDaoConfig(type, daoConfigMap, DrugGroupDao.class), this);
        registerDao(DrugGroupEntity.class, drugGroupDao);

        robotDao = new RobotDao(createDaoConfig(type, daoConfigMap, RobotDao.class), this);
        // The last DAO built; the order matches the class registration in DaoMaster.
        registerDao(RobotEntity.class, robotDao);
    }

    public ContactGroupDao getContactGroupDao() {
        return contactGroupDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public ShoppingCartDataDao getShoppingCartDataDao() {
        return shoppingCartDataDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public DrugGroupDao getDrugGroupDao() {
        return drugGroupDao;
    }

    public RobotDao getRobotDao() {
        return robotDao;
    }
}

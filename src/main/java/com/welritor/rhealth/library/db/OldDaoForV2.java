/*
 * Base for DAOs whose entities report their own key state, plus a helper that binds values to
 * either Android's SQLiteStatement or greenDAO's DatabaseStatement through one chained API.
 */
package com.welritor.rhealth.library.db;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public abstract class OldDaoForV2<E extends IDBEntity, K> extends AbstractDao<E, K> {
    public OldDaoForV2(DaoConfig config) {
        super(config);
    }

    public OldDaoForV2(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * greenDAO's key check is handed to the entity, so DeviceEntity's rule (non-null and not
     * negative) decides it.
     */
    @Override
    protected boolean hasKey(E entity) {
        return entity.hasPrimaryKey();
    }

    public static class DBStatementUtils {
        /**
         * Parameters are 1-based; index starts at 0 and each bind pre-increments, so the first
         * bind lands on 1.
         */
        private int index = 0;
        private SQLiteStatement stmt1;
        private DatabaseStatement stmt2;

        /**
         * stmt must be non-null; old bindings are cleared so parameters left unbound read as NULL.
         */
        public DBStatementUtils(SQLiteStatement stmt) {
            this.stmt1 = stmt;
            this.stmt1.clearBindings();
        }

        public DBStatementUtils(DatabaseStatement stmt) {
            this.stmt2 = stmt;
            this.stmt2.clearBindings();
        }


        /**
         * Skips one parameter and leaves it NULL; for example bindLong, bindNext, bindString fills
         * parameters 1 and 3.
         */
        public DBStatementUtils bindNext() {
            this.index++;
            return this;
        }

        public DBStatementUtils bindLong(Long value) {
            this.index++;
            if (stmt1 != null) {
                stmt1.bindLong(index, value);
            } else if (stmt2 != null) {
                stmt2.bindLong(index, value);
            }
            return this;
        }

        public DBStatementUtils bindString(String value) {
            this.index++;
            if (stmt1 != null) {
                stmt1.bindString(index, value);
            } else if (stmt2 != null) {
                stmt2.bindString(index, value);
            }
            return this;
        }
    }
}

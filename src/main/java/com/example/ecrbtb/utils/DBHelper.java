/*
 * Hands out one shared xUtils DbManager for the app's local database, building it on first request
 * and reusing it afterwards. Because onUpgrade drops the whole database, raising DB_VERSION erases
 * every stored row, so any table change shipped with a new version starts from empty data.
 */
package com.example.ecrbtb.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用唯一的 xUtils 数据库（b2b.db）；需先在 MyApplication 里 x.Ext.init
 */
public class DBHelper {

    private static final String DB_NAME = "b2b.db";
    private static final int DB_VERSION = 1;

    /**
     * Set lazily by getInstance; the synchronized method keeps two threads from building separate
     * managers.
     */
    private static DbManager db;

    public static synchronized DbManager getInstance() {
        if (db == null) {
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // 表结构随版本变化，升级时重建
                            try {
                                db.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            db = x.getDb(config);
        }
        return db;
    }
}

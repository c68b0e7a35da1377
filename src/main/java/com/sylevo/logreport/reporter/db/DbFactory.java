/*
 * Hands out one cached dao per class name, created lazily under a lock. All of them open the same
 * report database file with version 1. The singleton and the cache let every task share the same
 * dao rather than build a new one on each run.
 */
package com.sylevo.logreport.reporter.db;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据层工厂，提供数据层实例化获取数据
 *
 */
public class DbFactory {

    /**
     * volatile makes the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile DbFactory instance = null;
    private static String dbName = "lh_report.db";
    private static int dbVersion = 1;
    /**
     * A ConcurrentHashMap, so the lookups made outside the lock are thread-safe.
     */
    Map<String, IDB> dbCache;

    public static DbFactory getInstance() {
        if (instance == null) {
            synchronized (DbFactory.class) {
                if (instance == null) {
                    instance = new DbFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so code can build extra factories with their own caches beside
     * the singleton.
     */
    public DbFactory() {
        if (dbCache == null) {
            dbCache = new ConcurrentHashMap<>();
        }
    }

    /**
     * 获取数据层接口，获取需要获取的数据层的实体类
     *
     * @param application
     * @param dbClass   数据层的实体类
     * @return  返回数据层接口类实体
     */
    public IDB getDao(Context application,Class<?> dbClass) {
        // Fast path: a cached dao is returned without taking the lock.
        if (dbCache.get(dbClass.getName()) == null) {
            synchronized (dbCache) {
                // The second check under the lock stops two threads building two daos for the same
                // key.
                if (dbCache.get(dbClass.getName()) == null) {
                    DBConfig dbConfig = new DBConfig();
                    dbConfig.setContext(application);
                    dbConfig.setDbName(dbName);
                    // A null factory makes SQLiteOpenHelper use the default cursor factory.
                    dbConfig.setFactory(null);
                    dbConfig.setDbVersion(dbVersion);
                    // A ReportDao is built whatever dbClass is passed; the class name only serves
                    // as the cache key.
                    dbCache.put(dbClass.getName(), new ReportDao(dbConfig));
                }
            }
        }
        // Read again from the map so both the path that built the dao and the fast path return the
        // one stored instance.
        return dbCache.get(dbClass.getName());
    }
}

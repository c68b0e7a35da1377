package com.sylevo.logreport.reporter.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装数据数据库操作接口
 *
 */
public interface IDB <T> {
    /**
     * 插入一条数据
     * 事物处理
     *
     * @return
     */
    long insert(T obj);

    /**
     * 插入多条语句
     * @param dataList
     */
    void insert(List<T> dataList);

    void delete(String whereClause);

    /**
     * ReportDao binds two values here: the is_right_now flag, then the row limit.
     */
    ArrayList<T> query(String whereArgs[]);

    /**
     * ReportDao matches whereArgs against id = ?, so it holds one row id.
     */
    void update(Boolean is_right_now,String whereArgs[]);
}

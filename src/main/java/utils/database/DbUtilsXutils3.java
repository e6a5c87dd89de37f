/*
 * Gives access to the app's xUtils database and declares the data operations each entity's DAO
 * must supply over the shared db handle.
 */
package utils.database;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.Collection;
import java.util.List;

/**
 * The app's xUtils database, and the base of a DAO of one entity type.
 */
public abstract class DbUtilsXutils3<T> {

    public static final String DB_NAME = "lediaotong.db";

    /**
     * Null until init runs; init must be called before any operation uses it.
     */
    protected DbManager db;

    public static DbManager getDb() throws DbException {
        // Opens the database by its fixed name with schema version 1, through xUtils' x.getDb.
        return x.getDb(new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(1));
    }

    public void init() throws DbException {
        db = getDb();
    }

    public abstract int saveOrUpdate(T entity) throws Exception;

    public abstract int insert(T entity) throws Exception;

    public abstract int delete(Collection<T> entities) throws Exception;

    public abstract int update(T entity) throws Exception;

    public abstract int delete() throws Exception;

    public abstract int delete(int id) throws Exception;

    public abstract T getEntity(int id) throws Exception;

    public abstract List<T> getList() throws Exception;
}

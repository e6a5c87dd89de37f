/*
 * Writes one ApiLog row for each API call and reads the rows back, a page at a time or by id. All
 * of it goes through one DbManager, taken once by getInstance and shared afterwards. add catches a
 * DbException from the save and only logs it, so logging a request does not break the call. The
 * read methods pass DbException on to the caller.
 */
package dao;

import android.util.Log;

import org.xutils.db.Selector;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.Date;
import java.util.List;

import model.ApiLog;
import model.PageData;
import utils.CommFun;
import utils.database.DbUtilsXutils3;

/**
 * The log of the app's API calls, kept in the app database for the settings screen.
 */
public class ApiLogDao {

    /**
     * Created lazily under the class lock; after the first successful call every caller shares it.
     */
    private static ApiLogDao instance;
    private final DbManager db;

    private ApiLogDao(DbManager db) {
        this.db = db;
    }

    public static synchronized ApiLogDao getInstance() {
        if (instance == null) {
            try {
                instance = new ApiLogDao(DbUtilsXutils3.getDb());
            } catch (DbException e) {
                // A database that cannot be opened surfaces as an unchecked exception, and
                // instance stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void add(String url, String method, String headerStr, String paramStr, String responseStr, int status, String msg) {
        ApiLog apiLog = new ApiLog();
        apiLog.setUrl(url);
        apiLog.setMethod(method);
        apiLog.setHeaderStr(headerStr);
        apiLog.setParamStr(paramStr);
        apiLog.setResponseStr(responseStr);
        apiLog.setStatus(status);
        apiLog.setMsg(msg);
        // The time is taken here, when the row is saved, not from the request itself.
        apiLog.setCreateTime(new Date());
        try {
            db.save(apiLog);
        } catch (DbException e) {
            Log.e("ApiLogDao", "save", e);
        }
    }

    /** A page of the log (pageNum, pageSize), optionally of the urls containing "url", sorted by orderByColumn/isAsc. */
    public List<ApiLog> getList(PageData pageData) throws DbException {
        // A pageNum of 0, a negative one or a missing one becomes 1, so the offset below is never
        // negative.
        int pageNum = Math.max(pageData.getInt("pageNum"), 1);
        // A missing or non-positive pageSize falls back to 20; getInt truncates, so "10.7" gives
        // 10.
        int pageSize = pageData.getInt("pageSize") > 0 ? pageData.getInt("pageSize") : 20;
        Selector<ApiLog> selector = db.selector(ApiLog.class);
        String url = pageData.getString("url");
        if (CommFun.notEmpty(url)) {
            // The text may match anywhere in the url, and any % or _ inside it also acts as a
            // wildcard.
            selector.where("url", "like", "%" + url + "%");
        }
        String orderBy = CommFun.notEmpty(pageData.getString("orderByColumn")) ? pageData.getString("orderByColumn") : "id";
        // The second argument is xUtils' descending flag, so isAsc "desc" (any case) sorts
        // descending and any other value, or none, sorts ascending.
        selector.orderBy(orderBy, "desc".equalsIgnoreCase(pageData.getString("isAsc")));
        // With pageNum 3 and pageSize 10 the offset is (3-1)*10 = 20, so rows 21 to 30 of the
        // sorted result come back.
        return selector.limit(pageSize).offset((pageNum - 1) * pageSize).findAll();
    }

    public ApiLog getEntity(int id) throws DbException {
        return db.findById(ApiLog.class, id);
    }
}

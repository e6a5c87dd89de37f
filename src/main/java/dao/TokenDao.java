package dao;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.Date;

import model.TokenInfo;
import utils.database.DbUtilsXutils3;

/**
 * The signed-in member's token, one row in the app database.
 */
public class TokenDao {

    private static TokenDao instance;
    private final DbManager db;

    private TokenDao(DbManager db) {
        this.db = db;
    }

    public static synchronized TokenDao getInstance() {
        if (instance == null) {
            try {
                instance = new TokenDao(DbUtilsXutils3.getDb());
            } catch (DbException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The saved token, or null when there is none or it has expired. */
    public TokenInfo getTokenInfo() throws DbException {
        // The newest row by id comes first; an expired row is not deleted, only ignored.
        TokenInfo tokenInfo = db.selector(TokenInfo.class).orderBy("id", true).findFirst();
        if (tokenInfo == null || tokenInfo.isExpired()) return null;
        return tokenInfo;
    }

    /** Keeps the token that a sign-in handed out, in place of any earlier one. */
    public void loginSuccess(String accessToken, int expiresIn) throws DbException {
        // All rows are removed first, so at most one token is kept; if the save then fails, none
        // is.
        db.delete(TokenInfo.class);
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setToken(accessToken);
        tokenInfo.setExpires(expiresIn);
        tokenInfo.setCreateTime(new Date());
        db.save(tokenInfo);
    }

    public void logout() throws DbException {
        // Removes every token row; nothing else is cleared here.
        db.delete(TokenInfo.class);
    }
}

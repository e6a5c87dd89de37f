/*
 * Holds the access token in a single row. TokenDao.loginSuccess deletes every row before saving a
 * new one, and getTokenInfo returns null once isExpired is true.
 */
package model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * The signed-in member's access token, kept in the app database by dao.TokenDao.
 */
@Table(name = "token_info")
public class TokenInfo {

    /**
     * This is not autoGen, so every new object saves with id 0; keeping one row relies on the
     * delete in TokenDao.loginSuccess.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "token")
    private String token;

    /** Seconds the token lives after createTime. */
    @Column(name = "expires")
    private int expires;

    @Column(name = "createTime")
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * A missing createTime counts as expired, and so does a token past its lifetime.
     */
    public boolean isExpired() {
        // The 1000L makes the product a long, so a large expires cannot overflow int. With expires
        // 7200, the token is valid until createTime plus 7,200,000 ms.
        return createTime == null || System.currentTimeMillis() > createTime.getTime() + expires * 1000L;
    }
}

/*
 * Maps the local table row with three int columns. _id is autoGen, so it stays 0 on a new object
 * until the database assigns it on save. id and uid are whatever the caller sets.
 */
package model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的应用用户，utils.database.AppUserDBHelper 读写。
 * _id 是本地自增主键；id 是服务端的用户ID，按它查找已有的行。
 */
@Table(name = "app_user_info")
public class AppUserInfo {

    /**
     * This is the only primary key; id is an ordinary column, so nothing here stops two rows
     * having the same id.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;        //本地主键

    @Column(name = "id")
    private int id;         //用户ID

    @Column(name = "uid")
    private int uid;        //论坛用户ID

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}

/*
 * Stores and reads AppUserInfo records through the xUtils3 handle db inherited from
 * DbUtilsXutils3, and hands out one lazily created shared instance. Lookup by id and delete by uid
 * skip a zero argument and catch exceptions, returning null or 0 instead of throwing. saveOrUpdate
 * copies the stored _id of a row with the same id, so that row is updated rather than duplicated.
 * Most other overrides pass straight to db and return 1.
 */
package utils.database;

import java.util.Collection;
import java.util.List;

import model.AppUserInfo;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class AppUserDBHelper extends DbUtilsXutils3<AppUserInfo> {

	private static AppUserDBHelper userHelper;

	private AppUserDBHelper() {
		super();
	}

	/**
	 * Creates the instance and calls init() only on the first call; later calls return the same
	 * object.
	 */
	public static AppUserDBHelper getInstance() throws DbException {
		if (userHelper == null) {
			userHelper = new AppUserDBHelper();
			userHelper.init();
		}
		return userHelper;
	}

	/**
	 * 根据id获取应用用户信息
	 * */
	public AppUserInfo getAppUserInfoById(int id) {
		try {
			// An id of 0 is treated as no id and returns null without querying.
			if (id != 0) {
				List<AppUserInfo> appUserInfos = db
						.selector(AppUserInfo.class).where("id", "=", id)
						.findAll();
				if (appUserInfos != null && !appUserInfos.isEmpty()) {
					// When several rows share the id, only the first is returned.
					return appUserInfos.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据uid删除应用用户数据
	public int deleteAppUserInfoByUid(int uid) {
		try {

			// A uid of 0 deletes nothing and returns 0, as does any exception.
			if (uid != 0) {
				int count = db.delete(AppUserInfo.class,
						WhereBuilder.b("uid", "=", uid));
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int saveOrUpdate(AppUserInfo entitys) throws Exception {
		if (entitys == null) {
			return 0;
		} else {
			// Matches on id, not the _id key: an entity with id 5 takes the _id of the stored row
			// with id 5, so it overwrites that row.
			AppUserInfo single = getAppUserInfoById(entitys.getId());
			if (single != null) {
				entitys.set_id(single.get_id());
			}
			db.saveOrUpdate(entitys);
			return 1;
		}
	}

	@Override
	public int insert(AppUserInfo entitys) throws Exception {
		db.save(entitys);
		return 1;
	}

	@Override
	public int delete(Collection<AppUserInfo> entitys) throws Exception {
		return 0;
	}

	@Override
	public int update(AppUserInfo entitys) throws Exception {
		db.saveOrUpdate(entitys);
		return 1;
	}

	@Override
	public int delete() throws Exception {
		// Removes every AppUserInfo row.
		db.delete(AppUserInfo.class);
		return 1;
	}

	@Override
	public int delete(int _id) throws Exception {
		db.deleteById(AppUserInfo.class, _id);
		return 1;
	}

	@Override
	public AppUserInfo getEntity(int _id) throws Exception {
		return db.findById(AppUserInfo.class, _id);
	}

	@Override
	public List<AppUserInfo> getList() throws Exception {
		return db.findAll(AppUserInfo.class);
	}

}

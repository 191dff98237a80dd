/*
 * Keeps quality settings as one JSON string in a single database row with id 1, read and written
 * through the nested Manager singleton. getJsonString returns that row's stored string, or the
 * built-in DEFAULT JSON when the query finds no row. updateJsonString writes only the jsonStr
 * column of the row keyed by id 1. DefaultDAO maps the class through its Table and Column
 * annotations.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import android.content.Context;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

@Table()
public class QualitySettingsModel{
	public static ChangeQuickRedirect changeQuickRedirect;

	@Column
	private Integer id;
	
	/**
	 * Fixed key of the only row this class touches; both Manager queries bind it to id=?.
	 */
	public final static Integer ID = 1;
	
	/**
	 * Fallback returned when no row exists, holding five configuration arrays whose entries carry
	 * netType, itemType and bitrate fields.
	 */
	public final static String DEFAULT = "{\"downloadConfig\":[{\"netType\":0,\"itemType\":1},{\"display\":1,\"itemType\":0,\"netType\":0,\"needSubscribe\":0,\"dialog\":null,\"bitRate\":0,\"bitRateDesc\":\"3-4MB\\/首，节省流量，即点即播\",\"bitRateName\":\"标准\"}],\"listenConfigWithWifi\":[{\"netType\":1,\"itemType\":1},{\"display\":1,\"itemType\":0,\"netType\":1,\"needSubscribe\":0,\"dialog\":null,\"bitRate\":0,\"bitRateDesc\":\"3-4MB\\/首，节省流量，即点即播\",\"bitRateName\":\"标准\"}],\"downloadConfigWithALL\":[{\"display\":1,\"netType\":1,\"needSubscribe\":0,\"itemType\":0,\"dialog\":null,\"bitRate\":0,\"bitRateDesc\":\"3-4MB\\/首，节省流量，即点即播\",\"bitRateName\":\"标准\"}],\"listenConfig\":[{\"netType\":0,\"itemType\":1},{\"display\":1,\"netType\":0,\"itemType\":0,\"needSubscribe\":0,\"dialog\":null,\"bitRate\":0,\"bitRateDesc\":\"3-4MB\\/首，节省流量，即点即播\",\"bitRateName\":\"标准\"}],\"downloadConfigWithWifi\":[{\"netType\":1,\"itemType\":1},{\"display\":1,\"itemType\":0,\"needSubscribe\":0,\"netType\":1,\"dialog\":null,\"bitRate\":0,\"bitRateDesc\":\"3-4MB\\/首，节省流量，即点即播\",\"bitRateName\":\"标准\"}]}";
	@Column
	private String jsonStr;
	public String getJsonStr() {
		return jsonStr;
	}
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	
	public static class Manager{
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Created on the first getInstance call and reused afterwards, so the DAO is built from
		 * the first caller's context.
		 */
		private static Manager instance;
		private Context context;
		private DefaultDAO dao;
		private Manager(Context context) {
			dao = new DefaultDAO(context);
		}
		public static Manager getInstance(Context context) {
			if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 11284, new Class[]{Context.class}, Manager.class)) {
				return (Manager) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 11284, new Class[]{Context.class}, Manager.class);
			}
			if (instance == null) {
				instance = new Manager(context);
			}
			return instance;
		}
		private DefaultDAO getDao(){
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11285, new Class[0], DefaultDAO.class)) {
				return (DefaultDAO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11285, new Class[0], DefaultDAO.class);
			}
			// Returns the DAO built in the constructor; a new one is made only if the field is
			// null and a context is held.
			if (dao == null && context != null) {
				dao = new DefaultDAO(context);
			}
			return dao;
		}
		public String getJsonString() {
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11286, new Class[0], String.class)) {
				return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11286, new Class[0], String.class);
			}
			// Only the first matching row is used; a null or empty result falls back to DEFAULT.
			List<?> list = getDao().queryToModel(QualitySettingsModel.class, true, "id=?", new String[]{ID+""}, null);
			if (list != null && list.size() > 0) {
				return ((QualitySettingsModel) list.get(0)).jsonStr;
			}
			return DEFAULT;
		}
		public void updateJsonString(QualitySettingsModel qualitySettingsModel) {
			if (PatchProxy.isSupport(new Object[]{qualitySettingsModel}, this, changeQuickRedirect, false, 11287, new Class[]{QualitySettingsModel.class}, Void.TYPE)) {
				PatchProxy.accessDispatchVoid(new Object[]{qualitySettingsModel}, this, changeQuickRedirect, false, 11287, new Class[]{QualitySettingsModel.class}, Void.TYPE);
				return;
			}
			try {
				// The row is chosen by ID, not by the passed model's own id, and only jsonStr is
				// written. Exceptions are printed and swallowed, so callers get no error.
				getDao().insertOrUpdate(qualitySettingsModel, new String[] {"jsonStr"}, "id=?", new String[]{ID+""});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}

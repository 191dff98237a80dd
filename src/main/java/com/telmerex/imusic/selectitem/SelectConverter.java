/*
 * Static converters between the row type SelectClass and the resource and playback types ResBase,
 * Ring, MySong and PlayModel, copying ids, type, names and, where one exists, a Flag. A flag is
 * shared by reference with Ring, rebuilt field by field from MySong, and parsed from or written to
 * a JSON string for PlayModel. Each method first asks PatchProxy for a substitute result and
 * returns it when supported. Every method reads its argument's fields directly. Only
 * mySong2PlayModel turns the resulting exceptions into a null return.
 */
package com.telmerex.imusic.selectitem;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectConverter {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * 将SelectClass类型转为ResBase类型
	 * @param select
	 * @return
	 */
	public static ResBase selectClass2ResBase(SelectClass select, int resType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{select, new Integer(resType)}, null, changeQuickRedirect, true, 16806, new Class[]{SelectClass.class, Integer.TYPE}, ResBase.class);
		if (result.isSupported) {
			return (ResBase) result.result;
		}
		ResBase res = new ResBase();
		res.resId = select.resId;
		// resType comes from the parameter rather than from select.resType, and the flag is not
		// carried over.
		res.resType = resType;
		res.resName = select.name;
		res.resDesc = select.subname;
		res.parentId = select.parentId;
		return res;
	}
	
	/**
	 * SelectClass类型转Ring铃声类型
	 * @param select
	 * @return
	 */
	public static Ring selectClass2Ring(SelectClass select) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{select}, null, changeQuickRedirect, true, 16807, new Class[]{SelectClass.class}, Ring.class);
		if (result.isSupported) {
			return (Ring) result.result;
		}
		Ring ring = new Ring();
		ring.resId = select.resId;
		ring.parentId = select.parentId;
		ring.resType = select.resType;
		ring.resName = select.name;
		ring.singer = select.subname;
		// Both objects share the same Flag instance, so a change to one shows in the other.
		ring.flag = select.flag;
		return ring;
	}
	
	/**
	 * resBase2selectClass
	 * @param base
	 * @return
	 */
	public static SelectClass resBase2selectClass(ResBase base) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, null, changeQuickRedirect, true, 16808, new Class[]{ResBase.class}, SelectClass.class);
		if (result.isSupported) {
			return (SelectClass) result.result;
		}
		// A Ring goes through ring2SelectClass so that its singer and flag are kept. Other
		// resources get resDesc as the subname and a null flag.
		if (base instanceof Ring) {
			return ring2SelectClass((Ring) base);
		}
		SelectClass select = new SelectClass();
		
		select.resId = base.resId;
		select.parentId = base.parentId;
		select.name = base.resName;
		select.resType = base.resType;
		select.subname = base.resDesc;
		
		return select;
	}
	/**
	 * mySong2SelectClass
	 * @param song
	 * @return
	 */
	public static SelectClass mySong2SelectClass(MySong song) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{song}, null, changeQuickRedirect, true, 16809, new Class[]{MySong.class}, SelectClass.class);
		if (result.isSupported) {
			return (SelectClass) result.result;
		}
		SelectClass select = new SelectClass();

		select.resId = song.song_id;
		select.parentId = song.parentId;
		select.name = song.song_name;
		select.subname = song.singer_name;
		select.resType = song.resType;
		// A new Flag is built from the song's tag fields, so the row always has a non-null flag
		// and SelectAdapter can detect an overdue song.
		Flag flag=new Flag();
		flag.hqFlag=song.hq_tag;
		flag.sqFlag=song.sq_tag;
		flag.surpassFlag=song.surpass_tag;
		flag.mvFlag=song.mv_tag;
		flag.subscribe_tag = song.subscribe_tag;
		flag.listen_subscribe_tag = song.listen_subscribe_tag;
		flag.crFlag = song.crFlag;
		flag.overdueFlag = song.overdueFlag;
		select.flag=flag;
		return select;
	}
	/**
	 * ring2SelectClass
	 * @param ring
	 * @return
	 */
	public static SelectClass ring2SelectClass(Ring ring) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ring}, null, changeQuickRedirect, true, 16810, new Class[]{Ring.class}, SelectClass.class);
		if (result.isSupported) {
			return (SelectClass) result.result;
		}
		SelectClass select = new SelectClass();
		select.resId = ring.resId;
		select.parentId = ring.parentId;
		select.name = ring.resName;
		select.subname = ring.singer;
		select.resType = ring.resType;
		select.flag = ring.flag;
		return select;
	}
	/**
	 * 获取SelectClass对象
	 * @param item
	 * @return
	 */
	public static SelectClass getSelectClass(PlayModel item) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, null, changeQuickRedirect, true, 16811, new Class[]{PlayModel.class}, SelectClass.class);
		if (result.isSupported) {
			return (SelectClass) result.result;
		}
		SelectClass selectC = new SelectClass();
		selectC.resId = item.resID;
		selectC.parentId = item.parentId;
		selectC.name = item.musicName;
		selectC.subname = item.songerName;
		selectC.resType = item.type;
		Flag flag=null;
		// A null or empty flag string leaves flag null, which SelectAdapter treats as not overdue.
		if(!TextUtils.isEmpty(item.flag)){
			flag=new Flag();
			// If the string is not valid JSON, the error is printed and the Flag created above is
			// still assigned, so the row keeps a non-null flag.
			try {
				flag.fromJSON(new JSONObject(item.flag));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		selectC.flag=flag;
		return selectC;
	}
	/**
	 * mysong转换成playModel
	 * @param item
	 * @return
	 */
	public static PlayModel mySong2PlayModel(Context context, MySong item) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, item}, null, changeQuickRedirect, true, 16812, new Class[]{Context.class, MySong.class}, PlayModel.class);
		if (result.isSupported) {
			return (PlayModel) result.result;
		}

		// Any exception during the conversion, including one from the download or song manager
		// calls, is printed and becomes a null return, so callers must handle null.
		try {
			PlayModel model = new PlayModel();
			model.resID = item.resId;
			model.parentId = item.parentId;
			model.type = item.resType;
			Flag flag=new Flag();
			flag.mvFlag=item.mv_tag;
			flag.hqFlag=item.hq_tag;
			flag.sqFlag=item.sq_tag;
			flag.surpassFlag=item.surpass_tag;
			flag.subscribe_tag = item.subscribe_tag;
			flag.listen_subscribe_tag = item.listen_subscribe_tag;
			flag.crFlag = item.crFlag;
			flag.overdueFlag = item.overdueFlag;
			// The flag is stored as the string form of toJSON(null). getSelectClass reads this
			// field back with fromJSON.
			model.flag=flag.toJSON(null).toString();
			model.musicName = item.song_name;
			model.songerName = item.singer_name;
			model.singerPic = item.singer_pic_url;
			// The singer picture goes into picInfos only when it is not empty.
			if (!TextUtils.isEmpty(item.singer_pic_url))
				model.picInfos.add(item.singer_pic_url);
			// musicType is 1 when DownloadManager reports a download matching this song and singer
			// name, and 0 otherwise.
			model.musicType = DownloadManager.getInstance().isDoenload(context, item.song_name,
					item.singer_name) ? 1 : 0;
			// The rest of the model is filled by SongManager from the song's m_qqlist.
			SongManager.updatePlayModelUrlAndQuality(context, model, item.m_qqlist);
			model.isPlaying = false;

			return model;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}

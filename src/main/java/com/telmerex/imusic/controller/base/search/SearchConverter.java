/*
 * Static helpers that convert between SearchClass rows and history models or ResBase resources. A
 * history model supplies only the key and id. A ResBase supplies resource ids, name and
 * description, and a Ring uses its singer as the subtitle instead. historyClass2ResBase reverses
 * the resource mapping and takes the resource type from its argument, since SearchClass does not
 * store one.
 */
package com.telmerex.imusic.controller.base.search;

import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SearchConverter {
    /**
     * Hook passed to every PatchProxy call in this class; the static methods pass null as the
     * target.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static SearchClass searchHistoryModel2HistoryClass(SearchHistoryModel model, int type) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { model, new Integer(type) },
				null, changeQuickRedirect, true, 7073, new Class[] {
						SearchHistoryModel.class, Integer.TYPE },
				SearchClass.class);
		if (result.isSupported) {
			return (SearchClass) result.result;
		}
        // Only key, id and type are filled; subname stays null and resId and parentId stay 0.
        SearchClass searchClass = new SearchClass();
        searchClass.key = model.getSearchKey();
        searchClass.id = model.getId();
        searchClass.type = type;
        return searchClass;
    }

    public static SearchClass resBase2HistoryClass(ResBase base, int type) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { base, new Integer(type) },
				null, changeQuickRedirect, true, 7074, new Class[] { ResBase.class,
						Integer.TYPE }, SearchClass.class);
		if (result.isSupported) {
			return (SearchClass) result.result;
		}
        SearchClass searchClass = null;
        // A Ring goes through ring2HistoryClass so its subtitle is the singer, not resDesc; type
        // is set afterwards on both paths.
        if(base instanceof Ring) {
            searchClass = ring2HistoryClass((Ring) base);
        } else {
            searchClass = new SearchClass();
            searchClass.resId = base.resId;
            searchClass.parentId = base.parentId;
            searchClass.key = base.resName;
            searchClass.subname = base.resDesc;
        }
        searchClass.type = type;
        return searchClass;
    }

    public static SearchClass ring2HistoryClass(Ring ring) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { ring }, null,
				changeQuickRedirect, true, 7075, new Class[] { Ring.class },
				SearchClass.class);
		if (result.isSupported) {
			return (SearchClass) result.result;
		}
        // type stays 0 here; resBase2HistoryClass sets it after calling this.
        SearchClass searchClass = new SearchClass();
        searchClass.resId = ring.resId;
        searchClass.parentId = ring.parentId;
        searchClass.key = ring.resName;
        searchClass.subname = ring.singer;
        return searchClass;
    }

    public static ResBase historyClass2ResBase(SearchClass search, int type) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { search, new Integer(type) },
				null, changeQuickRedirect, true, 7076, new Class[] {
						SearchClass.class, Integer.TYPE }, ResBase.class);
		if (result.isSupported) {
			return (ResBase) result.result;
		}
        // SearchClass.id, type and isSelect are not carried over; resType comes from the type
        // argument.
        ResBase base = new ResBase();
        base.resId = search.resId;
        base.resType = type;
        base.resName = search.key;
        base.resDesc = search.subname;
        base.parentId = search.parentId;
        return base;
    }
}

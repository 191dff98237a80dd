/*
 * Pages through search results at a fixed 20 rows per page, turning the current key and type into
 * one CmdO2Search request per page. It reads the book list and the page count back from the
 * completed command. The sending and the page bounds come from YQPaginatorNoCache.request, which
 * calls getCmdObject here. setSearchKey$type swaps the key and type before later requests, and
 * highLightString wraps every case-insensitive match of a key in font-color markup.
 */
package com.telmerex.imusic.o2ting.search.paginator;

import android.content.Context;

import com.telmerex.imusic.o2ting.cmd.CmdO2Search;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分页加载搜索结果列表
 */
public class YQSearchResultPaginator extends YQPaginatorNoCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String searchKey;
    public int searchType;

    public String parentPath;

    public YQSearchResultPaginator(Context context, List<Object> data, String searchKey, int searchType, String parentPath) {
        // The page size is fixed at 20, the same divisor getTotalPage uses to turn a result count
        // into pages.
        super(context, data, 20);
        this.searchKey = searchKey;
        this.searchType = searchType;
        this.parentPath = parentPath;
    }

    /**
     * Only the key and type change here; the next getCmdObject call picks them up.
     */
    public void setSearchKey$type(String searchKey, int searchType) {
        this.searchKey = searchKey;
        this.searchType = searchType;
    }

    @Override
    public Object getCmdObject(int pageIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 16703, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        Object object;
        System.out.println("searchKey" + searchKey +
                "searchType" + searchType);
        // Both branches fill the request the same way, except that searchType 0 gets responseType
        // 0 and any other type gets 1. For example, searchType 2 at pageIndex 1 sends Type "2",
        // PageIndex "2", PageSize "20" and responseType 1.
        if (searchType == 0) {
            CmdO2Search cmd = new CmdO2Search();
            try {
                // The key is percent-encoded as UTF-8, which every Java platform must support, so
                // the catch is not reached for that reason; a null searchKey makes encode throw
                // NullPointerException instead.
                cmd.request.Keyword = URLEncoder.encode(searchKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            cmd.request.Sort = "1";
            cmd.request.Type = "" + searchType;
            cmd.request.PageIndex = "" + (pageIndex + 1);
            cmd.request.Way = "1";
            cmd.request.PageSize = "" + pageSize;
            cmd.request.responseType = 0;
            object = cmd;
        } else {
            CmdO2Search cmd = new CmdO2Search();
            try {
                cmd.request.Keyword = URLEncoder.encode(searchKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            cmd.request.Sort = "1";
            cmd.request.Type = "" + searchType;
            cmd.request.PageIndex = "" + (pageIndex + 1);
            cmd.request.Way = "1";
            cmd.request.PageSize = "" + pageSize;
            cmd.request.responseType = 1;
            object = cmd;
        }
        return object;
    }

    @Override
    public int getTotalPage(Object object) {
        int count = 0;
        if (object instanceof CmdO2Search) {
            CmdO2Search cmd = (CmdO2Search) object;
            // This rounds up to whole pages: a count of 40 gives 2 pages and 41 gives 3. A count of
            // 0 gives 1, the empty first page, since a total of 0 means "unknown" to the paginator.
            count = Math.max(1, (cmd.response.bookList.count + 19) / 20);
        }
        return count;
    }

    @Override
    public List<?> getResponseList(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16704, new Class[]{Object.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (object instanceof CmdO2Search) {
            CmdO2Search cmd = (CmdO2Search) object;
            // A response with no books gives an empty list, so only an object that is not a
            // CmdO2Search yields null.
            List retList = cmd.response.bookList.books != null ? cmd.response.bookList.books : new ArrayList();
            return retList;
        }
        return null;
    }

    private String highLightString(String headString, String totalString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{headString, totalString}, this, changeQuickRedirect, false, 16705, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // If either the key or the text is null or empty, no markup is added and the text is
        // returned as given.
        if (headString != null && headString.length() > 0
                && totalString != null && totalString.length() > 0) {
            try {
                // The search key is used as a case-insensitive regex on the raw text, with "+"
                // taken literally; "&" is escaped only after the font tags are inserted.
                String strRegex = "(?i)" + headString.replace("+", "\\+");
                StringBuffer sb = new StringBuffer();
                Pattern p = Pattern.compile(strRegex);
                Matcher m = p.matcher(totalString);
                while (m.find()) {
                    // quoteReplacement stops a "$" or "\" in the matched text from being read as a
                    // group reference. For example, key "ab" on "xAbab" gives x<font
                    // color='#20bf63'>Ab</font><font color='#20bf63'>ab</font>.
                    m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#20bf63'>" + m.group() + "</font>"));
                }
                m.appendTail(sb);
                totalString = sb.toString().replace("&", "&amp;");
            } catch (Exception e) {
                // If compiling or matching throws, the trace is printed and the text comes back
                // unchanged, since totalString is only reassigned after the whole replacement
                // succeeds.
                e.printStackTrace();
            }
        }
        return totalString;
    }
}

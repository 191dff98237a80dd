/*
 * Runs uncached keyword searches at 20 results per page. getCmdObject turns the key, type and
 * parent path into a CmdSearch request. getResponseList stamps the parent path on every Ring in
 * the reply and, for type 4, rewrites its lyric into a "key;highlighted lyric" string that the
 * lyric adapter later splits.
 */
package com.telmerex.imusic.controller.search.paginator;

import android.content.Context;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.Singer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultPaginator extends PaginatorNoCache {
	public SearchResultPaginator(Context context, List<Object> cacheList, String key, int type, String parentPath) {
		super(context, cacheList, 20);
		this.searchKey = key;
		this.searchType = type;
		this.parentPath = parentPath;
	}

	public String searchKey;
	public int searchType;
	public String parentPath;

	public void setSearchKey$type(String searchKey, int searchType) {
		this.searchKey = searchKey;
		this.searchType = searchType;
	}
	
	/**
	 * Always null in this class.
	 */
	public Singer getSingerInfo(){
		return null;
	}
	
	@Override
	public Object getCmdObject(int pageNum) {
		CmdSearch search = new CmdSearch();
		search.request.key = searchKey;
		search.request.type = searchType;
		search.request.pageNum = pageNum + 1;
		search.request.maxRows = pageSize;
		search.request.parentPath = this.parentPath;

		// Type 2 asks for singers, 5 for playlists and 6 for MVs; 7 and every other type ask for
		// rings.
		if(searchType == 2){
			search.request.responseType = "Singer";
		}else if(searchType == 5){
			search.request.responseType = "Playlist";
		}
		else if(searchType == 6){
			search.request.responseType = "MV";
		}else if (searchType == 7){
			search.request.responseType = "Ring";
		}else{
			search.request.responseType = "Ring";
		}
		
		search.request.uuid = CountlyAgent.uuid;
		return search;
	}

	@Override
	public int getTotalPage(Object response) {
		if (response instanceof CmdSearch) {
			return ((CmdSearch) response).response.totalPage;
		}
		return 0;
	}

	@Override
	public List<ResBase> getResponseList(Object response) {
		if (response instanceof CmdSearch) {
			List<ResBase> resList = ((CmdSearch) response).response.resList;
			for(ResBase base : resList){
				if(base instanceof Ring){
					Ring ring = ((Ring)base);
					ring.parentPath = this.parentPath;
					// Only type 4 rewrites the lyric; e.g. key "love you" and lyric "I Love you"
					// become "loveyou;I <font color='#20bf63'>Love you</font>".
					if(searchType == 4)
						ring.lyric = highlightLyric(searchKey, ring.lyric);// 歌词高亮
				}
			}
			return resList;
		}
		return null;
	}


	/**
	 * 歌词高亮，返回“关键词;高亮后的歌词”
	 */
	private String highlightLyric(String key, String lyric) {
		// The key is quoted as a literal and matched against the raw lyric, so
		// "a+b" still matches "a+b" in the lyric, case-insensitively.
		if (key != null && key.length() > 0 && lyric != null && lyric.length() > 0) {
			try {
				String key1 = key;
				// Pattern.quote makes regex characters literal and (?i) ignores case; each match
				// is re-emitted with its original casing.
				key1 = "(?i)" + Pattern.quote(key1);
				StringBuffer sb = new StringBuffer();
				Pattern pattern = Pattern.compile(key1);
				Matcher matcher = pattern.matcher(lyric);
				while (matcher.find()) {
					matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color='#20bf63'>" + matcher.group()
							+ "</font>"));
				}
				matcher.appendTail(sb);
				// "&" is escaped only after the font tags are inserted.
				lyric = sb.toString().replace("&", "&amp;");
			} catch (Exception e) {
				// On failure the lyric is returned without tags or escaping.
				e.printStackTrace();
			}
		}
		// The key prefix has all spaces removed; the caller splits the result on ";", so a ";"
		// inside the lyric also splits it.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			if (key.charAt(i) != ' ') {
				sb.append(key.charAt(i));
			}
		}
		return sb + ";" + lyric;
	}
}

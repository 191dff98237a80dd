/*
 * Renders lyric search results: each Ring shows the song name, the singer and up to three lyric
 * lines, with the search key highlighted in green. The lyric arrives from SearchResultPaginator as
 * "key;line;line;..." already wrapped in font tags. getView strips those tags with Html.fromHtml
 * and splits on ";". It then takes the key and re-highlights each line and the song name with its
 * own highlightLyric before rendering them as HTML. Item clicks log analytics and then fall
 * through to SearchSongsListAdapter.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultLrcsAdapter extends SearchSongsListAdapter {

    public SearchResultLrcsAdapter(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        Object object = getItem(position);
        // Items that are not a Ring get an empty placeholder view.
        if (!(object instanceof Ring)) {
            return new View(context);
        }

        final Ring rs = (Ring) object;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_lrc_item, null);
            viewHolder = new ViewHolder();
            viewHolder.popWindowIcon = (ImageView) view.findViewById(R.id.show_pop_window_icon);
            viewHolder.songName = (TextView) view.findViewById(R.id.song_name);
            viewHolder.singerName = (TextView) view.findViewById(R.id.song_singer);
            viewHolder.lrcLine = (TextView) view.findViewById(R.id.song_lrc);
            viewHolder.lrcLine1 = (TextView) view.findViewById(R.id.song_lrc1);
            viewHolder.lrcLine2 = (TextView) view.findViewById(R.id.song_lrc2);
            viewHolder.playingView = view.findViewById(R.id.playing_view);
            // The theme colour is applied only when a row is inflated, not when it is reused.
            viewHolder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The playing marker shows only when this ring's resId matches the current play model;
        // INVISIBLE keeps its layout space.
        if (playManager.getPlayModel() != null && rs.resId == playManager.getPlayModel().resID)
            viewHolder.playingView.setVisibility(View.VISIBLE);
        else
            viewHolder.playingView.setVisibility(View.INVISIBLE);
        viewHolder.singerName.setText(rs.singer);
        // 歌詞重新处理
        CharSequence lrc = rs.lyric;
        try {
            // This first pass turns the tagged text back into plain text, dropping the font tags
            // and decoding &amp; to &, so the key and lines split cleanly; if it throws, the raw
            // tagged lyric is split instead.
            lrc = Html.fromHtml(rs.lyric);// 歌词高亮显示
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.popWindowIcon.setTag(rs);
        viewHolder.popWindowIcon.setOnClickListener(this);
        String[] lyricList = lrc.toString().split(";");
        // Only the first space-separated word is used as the key; the paginator already strips
        // spaces, so normally this is the whole key.
        String keyList[] = lyricList[0].split(" ");

        // 出错时保留已得到的高亮文本
        CharSequence one = "";
        CharSequence two = "";
        CharSequence three = "";
        CharSequence name = "";
        try {
            if (lyricList.length > 1) {
                one = highlightLyric(keyList[0], lyricList[1]);// 歌词高亮显示
            }
            if (lyricList.length > 2) {
                two = highlightLyric(keyList[0], lyricList[2]);// 歌词高亮显示
            }
            if (lyricList.length > 3) {
                three = highlightLyric(keyList[0], lyricList[3]);// 歌词高亮显示
            }

            // Missing lines stay empty and render as empty text.
            one = Html.fromHtml(one.toString());
            two = Html.fromHtml(two.toString());
            three = Html.fromHtml(three.toString());
            String singerNameSting = highlightLyric(keyList[0], rs.resName);// 歌名高亮显示
            // If fromHtml below throws, the tagged string remains as the name.
            name = singerNameSting;
            name = Html.fromHtml(singerNameSting);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.songName.setText(name);
        viewHolder.lrcLine.setText(one);
        viewHolder.lrcLine1.setText(two);
        viewHolder.lrcLine2.setText(three);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Umeng label is "key_position"; the Countly label puts the ring's resId between the
        // two, and a failed cast is only logged.
        MobclickAgent.onEvent(getContext(), "activity_search_result_lyrics", "" + Umeng.searchKey + "_"
                + position);
        try {
            Ring ring = (Ring) getItem(position);
            CountlyAgent.onEvent(getContext(), "activity_search_result_lyrics", "" + Umeng.searchKey + "_"
                    + ring.resId + "_" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handling of the click itself is left to the parent adapter.
        super.onItemClick(parent, view, position, id);
    }


    /**
     * key 查询的关键词，lyric 歌词；返回关键词高亮后的歌词
     */
    private String highlightLyric(String key, String lyric) {
        // The key is quoted as a literal and matched against the raw lyric, so literal "+" and
        // "&" still match; an empty key or lyric returns the lyric unchanged.
        if (key != null && key.length() > 0 && lyric != null && lyric.length() > 0) {
            try {
                // The key is quoted and matched case-insensitively, as in SearchResultPaginator,
                // so each match keeps its original casing inside the tag.
                String regex = "(?i)" + Pattern.quote(key);
                StringBuffer sb = new StringBuffer();
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(lyric);
                while (matcher.find()) {
                    matcher.appendReplacement(sb,
                            Matcher.quoteReplacement("<font color='#20bf63'>" + matcher.group() + "</font>"));
                }
                matcher.appendTail(sb);
                // "&" is escaped only after the tags are inserted.
                lyric = sb.toString().replace("&", "&amp;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.out.println("str==" + lyric);
        return lyric;
    }

    private class ViewHolder {
        ImageView popWindowIcon;
        TextView songName;
        TextView singerName;
        TextView lrcLine;
        TextView lrcLine1;
        TextView lrcLine2;
        View playingView;

    }
}

/*
 * Lists local music grouped by folder in a ListView built in code, and opens a folder's songs when
 * a row is tapped. Loading starts the first time the fragment becomes visible, or whenever
 * musicDataChanged is called. MusicInfoManager.getFolderList delivers the folder list through the
 * handler. The handler keeps the list in the folders field and attaches a new adapter if the view
 * exists. If the list arrives before the view is built, onCreateView attaches it instead. Row taps
 * look up the same folders list by position.
 */
package com.telmerex.imusic.controller.localmusic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;

import java.util.List;

public class LocalMusicFloderFragment extends BaseSkinFragment implements ILocalFragmentBase {

    private ListView listView;
    private List<MusicInfoManager.Folder> folders;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        LinearLayout lay = new LinearLayout(getActivity());
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent cache hint and selector keep the skinned background visible while
        // scrolling and pressing rows.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setSelector(new ColorDrawable(0));
        // The divider colour is read from the current skin once, when the view is created.
        ColorDrawable drawable = new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color));
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
        lay.addView(listView);

        initItemClickListener();
        // The handler may have stored folders while listView was still null, so the adapter is
        // attached here in that case.
        if (folders != null) {
            listView.setAdapter(new FloderListAdapter(getActivity(), folders));
        }

        return lay;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                // The flag is set straight after starting the asynchronous load, so later
                // visibility changes never reload. Only musicDataChanged refreshes after that.
                if (!dataLoaded) {
                    loadFolders();
                    dataLoaded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadFolders() {
        // No list is returned here; the result arrives later as msg.obj in the handler.
        MusicInfoManager.getFolderList(getActivity(), false, handler);
    }

    private boolean dataLoaded = false; //标记数据是否加载完毕

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //在主线程中更新文件夹数据
            if (msg.obj != null) {
                // Each new result replaces the field that row clicks read, so clicks and the
                // freshly set adapter index the same list.
                folders = (List<MusicInfoManager.Folder>) msg.obj;
                // listView is null before onCreateView runs; the stored list is picked up there.
                if (listView != null) {
                    listView.setAdapter(new FloderListAdapter(getActivity(), folders));
                }
            }
        }

        ;
    };

    private void initItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    LocalMusicOtherSongFragment frag = new LocalMusicOtherSongFragment();
                    // Any failure here is caught and only printed, for example a context that is
                    // not a BaseActivity, so nothing opens.
                    MusicInfoManager.Folder folder = folders.get(position);
                    frag.setName(folder.name);
                    frag.setList(folder.musicInfoList);
                    ((BaseActivity) context).addFragment(frag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    class FloderListAdapter extends BaseAdapter {

        private Context context;
        private List<MusicInfoManager.Folder> folders;

        public FloderListAdapter(Context context, List<MusicInfoManager.Folder> list) {
            this.context = context;
            this.folders = list;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            return folders == null ? 0 : folders.size();
        }

        @Override
        public Object getItem(int position) {

            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            MusicInfoManager.Folder folder = folders.get(position);
            ViewHolder holder;
            // A recycled row already carries its holder in the tag, so inflation and lookups
            // happen only for new rows.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(com.fenberen.common.R.layout.singer_item, null);
                holder = new ViewHolder();
                initViewHolder(v, holder);
                v.setTag(holder);
            }else {
                holder = (ViewHolder) v.getTag();
            }
            holder.nameView.setText(folder.name);
            // A folder with 12 songs at /sdcard/Music shows "12首 /sdcard/Music".
            holder.numView.setText(folder.musicInfoList.size() + "首 " + folder.path);
            return v;
        }

        void initViewHolder(View v, ViewHolder holder) {
            holder.nameView = (TextView) v.findViewById(com.fenberen.common.R.id.name);
            holder.numView = (TextView) v.findViewById(com.fenberen.common.R.id.num);
            // The folder image in the shared row layout is made visible once, when the row is
            // created.
            v.findViewById(R.id.img_floder).setVisibility(View.VISIBLE);
        }
    }


    class ViewHolder {
        TextView nameView;
        TextView numView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void musicDataChanged() {
        // Called when the music data changes; it reloads even after dataLoaded is set.
        loadFolders();
    }
}

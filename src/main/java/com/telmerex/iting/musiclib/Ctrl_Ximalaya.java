/*
 * Shows one recommended category card: its name, a grid of album entries and an enter link that
 * opens the category detail screen. initItem builds the grid adapter on a worker thread and hands
 * it to the main-thread updateHandler, which attaches it to the grid; adapter and itemsLoaded are
 * the state these paths share. Loading starts in the constructor when loaditems is true, or later
 * through initItem.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.ximalaya.XimalayaCategoryDetailFragment;
import com.telmerex.imusic.ximalaya.XimalayaGridAdpter;
import com.fenberen.common.R;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums;

public class Ctrl_Ximalaya extends FrameLayout{
    private Context context;
    TextView enterView;
    TextView categoryNameView;
    Ctrl_MyGridView gridView;
    DiscoveryRecommendAlbums recommendAlbums;
    /**
     * Set only by the constructor, after it starts loading; once true, initItem returns at once.
     */
    boolean itemsLoaded = false;
    XimalayaGridAdpter adapter;

    /**
     * Bound to the main looper so the adapter built by the worker thread is attached to the grid
     * on the UI thread; the message content is not read.
     */
    Handler updateHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    };

    public Ctrl_Ximalaya(Context context,DiscoveryRecommendAlbums album,boolean loaditems) {
        super(context);
        this.context = context;
        this.recommendAlbums = album;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.soundradio_program_item, this, true);
        enterView = (TextView) findViewById(R.id.txt_enter);
        categoryNameView = (TextView) findViewById(R.id.txt_tag_name);
        gridView = (Ctrl_MyGridView) findViewById(R.id.gridviews);
        // Any exception here, including one from a null recommendAlbums, is printed and
        // construction goes on, so the enter listener is still attached.
        try {

            categoryNameView.setText(recommendAlbums.getCategoryName());
            if(loaditems){
                initItem();
                itemsLoaded = true;
            }
            View split_view = findViewById(R.id.split_view);
            // In the night skin the divider is made transparent; otherwise it keeps its layout
            // colour.
            if (SkinManager.getInstance().isNightNodeSkin()) {
                if (split_view != null) {
                    split_view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(recommendAlbums!= null  ){
                    openCategoryDetail(recommendAlbums.getCategoryName(),Long.parseLong(recommendAlbums.getCategoryId()));
                }

            }
        });
    }

    private void openCategoryDetail(String title,long categoryid) {
        try {
            XimalayaCategoryDetailFragment ximalayaCategoryDetailFragment = new XimalayaCategoryDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_name", title);
            bundle.putLong("category_id", categoryid);
            ximalayaCategoryDetailFragment.setArguments(bundle);
            ((MainBaseActivity)context).addFragment(ximalayaCategoryDetailFragment);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void initItem(){
        if(itemsLoaded){
            return;
        }
        // The adapter is created off the main thread, then an empty message asks updateHandler to
        // attach it; the grid stays empty until that message is handled.
        Thread t = new Thread(){
            @Override
            public void run() {
                super.run();
                adapter = new XimalayaGridAdpter(context, recommendAlbums.getAlbumList(),Long.parseLong(recommendAlbums.getCategoryId()),"");
                updateHandler.sendEmptyMessage(0);
            }
        };
        t.start();
    }
}

/*
 * Shows the user's submitted feedback entries, fetched from the network, in a numbered list, or an
 * empty panel that reloads on tap. loadAdviseList wires the ListView to a single FeedbackAdapter
 * on first use and sends a CmdGetAdviseList request keyed by the client id. Its callback then
 * either refills the adapter or switches to the empty panel. The adapter recycles rows through a
 * ViewHolder and themes the detail button once per inflated row. It rebinds the text, status and
 * click handling on every call. Entries whose flag is not 0 show a detail button that opens
 * FeedBackReplyActivity.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdviseList;
import com.telmerex.net.imusic.element.Advise;
import com.fenberen.common.R;

import java.util.List;

/**
 * 我的反馈 FeedBackMineActivity
 */
public class FeedBackMineActivity extends ProgressBaseActivity implements OnClickListener {

    private ListView listView;
    private FeedbackAdapter adapter;


    /**
     * The empty panel also acts as the retry button; onClick reloads the list when it is tapped.
     */
    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    public static void show(Context context){
        Intent intent = new Intent(context,FeedBackMineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("我的反馈");
    }
    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback_mine);
        
        emptyLayout = findViewById(R.id.empty_error_content_layout);
        emptyIcon = (ImageView) findViewById(R.id.empty_error_content_icon);
        emptyText = (TextView) findViewById(R.id.empty_error_content_txt);
        emptyLayout.setOnClickListener(this);
        
        loadAdviseList();
    }

    private void loadAdviseList() {
        // The progress dialog stays up until one of the two callbacks closes it.
        showPregress("反馈信息获取中，请稍候...",true);
        CmdGetAdviseList getAdviseList = new CmdGetAdviseList();
        // The list and adapter are created only on the first load; reloads reuse them, so the
        // adapter is cleared rather than replaced.
        if(listView == null) {
            listView = (ListView) findViewById(R.id.list_view_just);
        }
        if(adapter == null){
            adapter = new FeedbackAdapter(this);
            listView.setAdapter(adapter);
        }
        // The request is keyed by the client id held on the application class.
        getAdviseList.request.clientId = ImusicApplication.getuiClientId;
        NetworkManager.getInstance().connector(getContext(), getAdviseList, new QuietHandler(getContext()) {
            @Override
            public void networkEnd(Object cmd) {
                // Closed first, so the progress dialog goes away whatever the response holds.
                closePregress();
                // A response of any other type leaves the views as they were.
                if(cmd instanceof CmdGetAdviseList){
                    CmdGetAdviseList responseCmd = (CmdGetAdviseList) cmd;
                    List<Advise> list = responseCmd.response.results;
                    // A null result and an empty result are treated the same way.
                    if(list == null || list.isEmpty()){
                    	emptyLayout.setVisibility(View.VISIBLE);
                    	emptyText.setText("您还没有意见反馈，点击刷新");
                    	listView.setVisibility(View.GONE);
                    }else{
                    	emptyLayout.setVisibility(View.GONE);
                    	listView.setVisibility(View.VISIBLE);
                        // Old rows are cleared first so that a reload does not append duplicates.
                        adapter.clear();
                        for (Advise advise:list) {
                            adapter.add(advise);
                        }
                    }
                }
            }

            @Override
            public void networkError(Object errorCode, String errorMsg, String friendlyMsg) {
                closePregress();
                AppUtils.showToastWarn(context,friendlyMsg);
                // The error path shows the empty panel and hides the list.
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("亲，网络无信号，点击刷新");
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adapter over Advise entries; the layout id passed to super is also inflated directly in
     * getView.
     */
    private class FeedbackAdapter extends ArrayAdapter<Advise> {
        public FeedbackAdapter(Context context) {
            super(context, R.layout.more_feedback_list_item);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Advise advise = getItem(position);
            ViewHolder viewHolder = null;
            // Only newly inflated rows get their views looked up and styled; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = SkinManager.getInstance().layoutInflate(this.getContext(), R.layout.more_feedback_list_item);
                viewHolder = new ViewHolder();
                viewHolder.indexView = (TextView) convertView.findViewById(R.id.txtIndex);
                viewHolder.detailButton = (Button) convertView.findViewById(R.id.btnDetail);
				try {
					// ColorStateList uses the first state set that matches, so the empty catch-all
					// set must stay last; pressed or focused shows white, and any other state
					// shows the theme primary color.
					int[][] stateValue = new int[][] {
							new int[] { android.R.attr.state_pressed },
							new int[] { android.R.attr.state_focused },
							new int[] {}
					};
					
					int[] colors = new int[] { 
							getResources().getColor(R.color.white),
							getResources().getColor(R.color.white),
							Colorful.getThemeDelegate().getPrimaryColor().getColorRes() };
					ColorStateList colorStateList = new ColorStateList(stateValue, colors);
					viewHolder.detailButton.setFocusable(true);
					viewHolder.detailButton.setClickable(true);
					viewHolder.detailButton.setTextColor(colorStateList);

					// The two drawables from the skin loader are combined into a state selector
					// that becomes the button background.
					GradientDrawable focusDrawable = com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance()
							.getDrawable(1,
									Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
									getResources().getColor(R.color.transparent), 5);
					GradientDrawable unFocusDrawable = com.telmerex.imusic.skinmanager.loader.SkinManager
							.getInstance().getDrawable(0,
									Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
					StateListDrawable selector = com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance()
							.getSelector(focusDrawable, unFocusDrawable);
					viewHolder.detailButton.setBackgroundDrawable(selector);
				} catch (Exception e) {
					e.printStackTrace();
				}
                viewHolder.adviseMsgView = (TextView) convertView.findViewById(R.id.txtAdviseMsg);
                viewHolder.adviseTimeView = (TextView) convertView.findViewById(R.id.txtAdviseTime);
                viewHolder.modeView = (TextView) convertView.findViewById(R.id.txtMode);
                viewHolder.modeView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Resources resources = getResources();
            TextView indexView = viewHolder.indexView;
            TextView adviseMsgView = viewHolder.adviseMsgView;
            TextView adviseTimeView = viewHolder.adviseTimeView;
            TextView modeView = viewHolder.modeView;
            Button detailButton = viewHolder.detailButton;
            // A flag of 0 makes isHasReply true, which picks the first status label, hides the
            // detail button and uses the primary color instead of the dark one.
            boolean isHasReply = advise.flag == 0;
            // Rows are numbered from 1.
            indexView.setText(String.valueOf(position + 1));
            adviseMsgView.setText(advise.content);
            String time = advise.time;
            // Only the text before the first space is kept, so "a b" shows as "a"; a value with no
            // space is shown whole.
            if(time.contains(" ")) time = time.split(" ")[0];
            adviseTimeView.setText(time);
            String modelString = isHasReply?"未回复":"已回复";
            modeView.setText(modelString);
            if(isHasReply) {
                detailButton.setVisibility(View.GONE);
            } else{
                detailButton.setVisibility(View.VISIBLE);
            }
            // Set on every bind because a recycled row must act on its current entry, not on the
            // entry it was inflated for.
            detailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(advise.flag == 0) {
                        AppUtils.showToast(getContext(), "暂无回复内容");
                    } else {
                        FeedBackReplyActivity.show(getContext(), advise);
                    }
                }
            });

            SkinManager.getInstance().setStyle(convertView, "LIST_ITEM");
            SkinManager.getInstance().setStyle(convertView, "LIST_ITEM_TITLE_1");

            SkinManager.getInstance().setStyle(modeView, "TEXT_NOTIFICATION");
            // Set after the TEXT_NOTIFICATION style, so this color is the one that stays.
            modeView.setTextColor(isHasReply ?
            		Colorful.getThemeDelegate().getPrimaryColor().getColorRes():
            		Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes());
            return convertView;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView indexView;
            TextView adviseMsgView;
            TextView adviseTimeView;
            TextView modeView;
            Button detailButton;
        }
    }

    /**
     * Only the empty or error panel is handled, and it reloads the list.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.empty_error_content_layout){
            loadAdviseList();
        }
    }

}

package com.telmerex.imusic.controller.more.msgcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenberen.common.R;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragmentActivity;
import com.telmerex.imusic.view.PagerSlidingTabStrip;

/**
 * The message centre: private chats, replies and likes to comments, and system notices, one tab
 * each (MSGINDEX picks the first shown: 0, 1, 2). Each tab's title carries its unread count.
 */
public class MsgCateActivity extends BaseSkinFragmentActivity {
    private static final String[] TITLES = {"私信", "评论", "通知"};
    private final int[] unread = new int[3];
    private PagerSlidingTabStrip tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_cate_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.msg_cate_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.msg_cate_tabs);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MsgChatMainFragment();
                    case 1:
                        return new MsgCommentFragment();
                    default:
                        return new MsgCenterFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return unread[position] > 0 ? TITLES[position] + "(" + unread[position] + ")" : TITLES[position];
            }
        });
        tabs.setViewPager(pager);
        int index = getIntent().getIntExtra("MSGINDEX", 0);
        pager.setCurrentItem(Math.max(0, Math.min(TITLES.length - 1, index)));
    }

    public void setUnreadMsgCount(int count) {
        setUnread(0, count);
    }

    public void setUnreadReplyCount(int count) {
        setUnread(1, count);
    }

    public void setUnreadNotifyCount(Integer count) {
        setUnread(2, count == null ? 0 : count);
    }

    private void setUnread(int tab, int count) {
        unread[tab] = Math.max(0, count);
        if (tabs != null) {
            tabs.notifyDataSetChanged();
        }
    }
}

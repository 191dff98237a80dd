/*
 * Shows the winners of one lottery activity and the prize collection details, both passed in by
 * the caller as Intent extras together with the screen title. onCreate reads the extras "name",
 * "winnerNames" and "collectInfo" and renders the last two as HTML. The title is written through
 * the TitleBar stored by initTitleBar, so that call has to happen before onCreate reaches
 * setTitle.
 */
package com.telmerex.imusic.controller.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LotteryWinnersActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TitleBar titleBar;
    private TextView winnersText;
    private TextView collectText;
    private Context context;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4990, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4990, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_winners);
        context = this;
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("name");
        String winnerNames = intent.getStringExtra("winnerNames");
        String collectInfo = intent.getStringExtra("collectInfo");
        titleBar.setTitle(titleName);
        winnersText = (TextView) findViewById(R.id.textview_winners);
        collectText = (TextView) findViewById(R.id.textview_collect);

        // 中奖用户列表
        try {
            // A missing or empty extra leaves its text view as the layout defines it.
            if (winnerNames != null && winnerNames.length() > 0) {
                // Each comma becomes an HTML line break, so "A,B" renders as A and B on separate
                // lines.
                winnersText.setText(Html.fromHtml(winnerNames.replace(",", "<br />")));
            }
            if (collectInfo != null && collectInfo.length() > 0) {
                collectText.setText(Html.fromHtml(collectInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the books of one author or announcer. createView reads a code under "id" and a title under
 * "tittle" from the arguments, sets the title bar, and sends one request for page 1 with up to 100
 * books. The network callback then fills a new book-name adapter with the returned books and
 * attaches it to the list. The list view is looked up before the request goes out, because the
 * callback writes into it.
 */
package com.telmerex.imusic.o2ting.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.o2ting.cmd.CmdO2GetBooksOfAOA;
import com.telmerex.imusic.o2ting.element.AuthorBook;
import com.telmerex.imusic.o2ting.search.resultadapterts.YQSearchResultBookNamesAdapter;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.iting.R;

import java.util.List;

public class AuthorAnnouncerDetailsFragment extends BaseFragment {
    private View rootView;
    private NoTouchableListView listView;
    private int counter = 0;


    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar bar) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.books_details, container, false);
        initListView();
        String id = "";
        // Any exception while reading the arguments or setting the title is ignored, which leaves
        // id at its empty default.
        try {
            id = getArguments().getString("id");
            System.out.println("id:" + "====" + id);
            final String title = getArguments().getString("tittle");
            getTitleBar().setTitle(title);
        } catch (Exception e) {
        }
        // getString gives null when the key is absent, and that skips the request; an empty id
        // still sends it.
        if (id != null) {
            final CmdO2GetBooksOfAOA cmd = new CmdO2GetBooksOfAOA();
            cmd.request.Id = id;//主播或作者编码
            cmd.request.PageIndex = 1;//主播或作者的图书分页索引
            cmd.request.PageSize = 100;//主播或作者的图书分页的数量
            cmd.request.pno = "TX01";//渠道号
            NetworkManager.getInstance().connectorO2ting(getActivity(), 0, cmd, new QuietHandler(getActivity()) {
                @Override
                protected void networkEnd(Object result) {
                    CmdO2GetBooksOfAOA lensRes = (CmdO2GetBooksOfAOA) result;
                    List<AuthorBook> albums = lensRes.response.authorOrAnnouncer.books.getBooks();
                    YQSearchResultBookNamesAdapter adapter = new YQSearchResultBookNamesAdapter(AuthorAnnouncerDetailsFragment.this.getActivity());
                    // A fresh adapter is built on every callback, so the list is replaced rather
                    // than appended to.
                    for (Object entity : albums) {
                        adapter.add(entity);
                    }
                    listView.setAdapter(adapter);

                }
            });
        }
        return rootView;
    }

    private void initListView() {
        listView = (NoTouchableListView) rootView.findViewById(R.id.listview);
    }
}

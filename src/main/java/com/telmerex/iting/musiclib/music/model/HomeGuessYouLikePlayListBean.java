/*
 * Pairs a list of Guessyoulike playlists with the inherited section title. getViewModelType names
 * HomeGuessYouLikePlayListViewHolder as the class that renders this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.HomeGuessYouLikePlayListViewHolder;

import java.util.List;

public class HomeGuessYouLikePlayListBean extends MusicBaseBean implements IMusicDataViewModel<HomeGuessYouLikePlayListViewHolder> {
    public List<Guessyoulike> guessyoulikePlayList;

    @Override
    public Class<HomeGuessYouLikePlayListViewHolder> getViewModelType() {
        return HomeGuessYouLikePlayListViewHolder.class;
    }
}

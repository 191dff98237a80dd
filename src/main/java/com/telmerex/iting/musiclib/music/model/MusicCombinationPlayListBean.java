/*
 * Holds a list of Guessyoulike playlists plus one separate Guessyoulike entry in
 * recommendPlayList, along with the inherited title. getViewModelType returns
 * MusicCombinationPlayListViewHolder as the class that renders both.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicCombinationPlayListViewHolder;

import java.util.List;

public class MusicCombinationPlayListBean extends MusicBaseBean implements IMusicDataViewModel<MusicCombinationPlayListViewHolder> {
    public List<Guessyoulike> combinationPlayList;
    public Guessyoulike recommendPlayList;

    @Override
    public Class<MusicCombinationPlayListViewHolder> getViewModelType() {
        return MusicCombinationPlayListViewHolder.class;
    }
}

/*
 * Shows the list_item_showgou view of the row it was built with while a finger is down and hides
 * it on release; returning false leaves click handling to other listeners.
 */
package com.telmerex.imusic.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.fenberen.common.R;

public class ListDialogClosure4 implements View.OnTouchListener{
    View itemView ;
    public ListDialogClosure4(View linerlayout){
        itemView = linerlayout;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            itemView.findViewById(R.id.list_item_showgou).setVisibility(View.VISIBLE);
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            // INVISIBLE keeps its layout space.
            itemView.findViewById(R.id.list_item_showgou).setVisibility(View.INVISIBLE);
        }
        return false;
    }
}

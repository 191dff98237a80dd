/*
 * A row view for one comment: the constructor inflates the layout into this LinearLayout and
 * caches its child views, and SetData copies a CommentData's fields into the text views.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.fenberen.iting.R;

public class Ctrl_Comment extends LinearLayout {

	NetworkImageView faceImage;
	TextView  nameText;
	TextView  dateText;
	TextView  areaText;
	ImageView zanImage;
	TextView  zanCountText;
	TextView  contentText;
	public Ctrl_Comment(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_comment,this,true);
        faceImage = (NetworkImageView)findViewById(R.id.imgface);
        nameText  = (TextView)findViewById(R.id.txtname);
        dateText  = (TextView)findViewById(R.id.txtdate);
        areaText  = (TextView)findViewById(R.id.txtarea);
        zanCountText  = (TextView)findViewById(R.id.txtzancount);
        zanImage = (ImageView)findViewById(R.id.imgzan);
        contentText = (TextView)findViewById(R.id.txtcontent);
        
	}
	public void SetData(final Activity_Comment.CommentData data)
	{
		// A null, empty or whitespace-only user falls back to a fixed placeholder name. Otherwise
		// the untrimmed value is shown.
		String name = (data.user!=null && data.user.trim().length()>0)?data.user:"匿名";
		nameText.setText(name);
		dateText.setText(data.createdDate);
		areaText.setText(data.source);
		// The up-vote count is converted with String.valueOf, so it is displayed as a plain
		// number.
		zanCountText.setText(String.valueOf(data.commentUpCount));
		contentText.setText(data.content);
		
		
	}
}

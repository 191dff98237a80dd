/*
 * Shows one audio entry as a row inflated from a layout: the constructor finds three text views,
 * and setData fills them with the model's length, its first file's bitrate and its name.
 */
package com.telmerex.imusic.o2ting.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.imusic.o2ting.element.AudioModel;
import com.fenberen.common.R;

public class Ctrl_Audio extends FrameLayout {
	private Context m_context;
	private TextView txt_audio_sizet;
	private TextView txt_audio_time;
	private TextView audio_name;
	private AudioModel audio;

	public Ctrl_Audio(Context context) {
		super(context);
		m_context = context;
		LayoutInflater.from(context).inflate(R.layout.yq_books_audio_item, this, true);
		txt_audio_sizet=(TextView) findViewById(R.id.txt_audio_sizet);
		txt_audio_time=(TextView) findViewById(R.id.txt_audio_time);
		audio_name=(TextView) findViewById(R.id.audio_name);
	}
	
	public void setData(AudioModel audioModel) {
		this.audio = audioModel;
		txt_audio_time.setText(audio.getLength() +"");
		// The model must carry at least one audio file, because only the first entry's kbps is
		// read.
		txt_audio_sizet.setText(audio.getAudioFileList().get(0).getKbps() + "");
		audio_name.setText(audio.getName()+"");
	}
}

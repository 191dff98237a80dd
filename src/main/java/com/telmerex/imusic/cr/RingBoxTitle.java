/*
 * Builds a header view for one ring box. It inflates its layout into itself, sizes the cover image
 * from the given width at a 320:720 ratio, loads the large picture and fills in the price and
 * description.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RingBoxTitle extends RelativeLayout implements View.OnClickListener {

	public static ChangeQuickRedirect changeQuickRedirect;
	private Context context;
	private RingBox ringBox;
	private int width;

	/**
	 * Stores only the context and width; the public constructor sets ringBox before bindData,
	 * which needs all three.
	 */
	private RingBoxTitle(Context context, int width) {
		super(context);
		this.context = context;
		this.width = width;
	}

	public RingBoxTitle(Context context, RingBox ringBox, int width) {
		this(context, width);
		this.ringBox = ringBox;

		LayoutInflater.from(context).inflate(R.layout.cr_ringbox_title, this);
		bindData();
	}

	private void bindData() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14065, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14065, new Class[0], Void.TYPE);
		} else {
			if (ringBox != null) {
				// Keeps a 720 by 320 shape, e.g. width 1080 gives height 480; integer division
				// rounds down.
				int height = width * 320 / 720;

				IMSimpleDraweeView icon = (IMSimpleDraweeView) findViewById(R.id.item_top_icon);
				ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
				layoutParams.height = height;

				ImageLoaderUtils.load(context, icon, ringBox.getDefaultBigPic());

				TextView price = (TextView) findViewById(R.id.item_price);
				price.setText("价格:" + ringBox.price);

				TextView descrip = (TextView) findViewById(R.id.item_descrip);
				// A null or blank description hides its TextView instead of leaving empty space.
				if (ringBox.resDesc == null || ringBox.resDesc.trim().length() == 0) {
					descrip.setVisibility(View.GONE);
				} else {
					descrip.setText(ringBox.resDesc);
				}

				// Leaves no listener on the header, so this class's onClick is not called on taps.
				setOnClickListener(null);
			}
		}
	}

	@Override
	public void onClick(View view) {

	}
}

/*
 * Shows a full-width dialog pinned to the bottom of the screen, with three option rows and a
 * cancel row. The caller's click listener is passed in at construction and attached to the three
 * option rows in onCreate, so views exist and listeners are wired only once the dialog is created.
 * The cancel row closes the dialog itself, and releasing a touch above the content area also
 * dismisses it. Each method first asks Robust's PatchProxy whether a patch is installed for it; if
 * so, the call is forwarded through accessDispatch and the normal body is skipped.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@SuppressLint("ResourceAsColor")
public class DiySetRingPopup2 extends Dialog {
    /**
     * Static, so one redirect value is shared by every instance and passed to each PatchProxy
     * check below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout layout_call;
    private LinearLayout layout_clock;
    private LinearLayout layout_message;
    private LinearLayout layout_cancel;
	private ImageView imageview_call;
	private ImageView imageview_clock;
	private ImageView imageview_message;
    private TextView textview_cancel;
    private View mMenuView;
    /**
     * The hosting activity, kept so onCreate can read its default display's width.
     */
    private Activity context;
	
	/**
	 * Only stores its arguments and applies the diyDialog theme; no views are looked up here
	 * because setContentView has not run yet.
	 */
	public DiySetRingPopup2(Activity cxt, View.OnClickListener itemsOnClick) {
		super(cxt,R.style.diyDialog);
		this.context = cxt;
		this.itemsOnClick = itemsOnClick;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16958, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16958, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The layout has to be inflated first, or the findViewById calls below would return null
		// and the setOnClickListener calls would throw.
		this.setContentView(R.layout.diy_set_ring_dialog);
		
		 layout_call = (LinearLayout) findViewById(R.id.layout_call);
	     layout_clock = (LinearLayout) findViewById(R.id.layout_clock);
	     layout_message = (LinearLayout) findViewById(R.id.layout_message);
	     layout_cancel = (LinearLayout) findViewById(R.id.layout_cancel);
	     imageview_call=(ImageView) findViewById(R.id.imageview_call);
	     imageview_clock=(ImageView) findViewById(R.id.imageview_clock);
	     imageview_message=(ImageView) findViewById(R.id.imageview_message);
	     textview_cancel= (TextView) findViewById(R.id.textview_cancel);
	     
	     // Cancel is handled here and never reaches the caller's listener.
	     layout_cancel.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 16956, new Class[]{View.class}, Void.TYPE)) {
                     PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 16956, new Class[]{View.class}, Void.TYPE);
                 } else {
                     DiySetRingPopup2.this.dismiss();
                 }
             }
         });
	     // One listener serves all three rows, so it has to tell them apart by the clicked view's
	     // id, for example R.id.layout_call.
	     layout_call.setOnClickListener(itemsOnClick);
		layout_clock.setOnClickListener(itemsOnClick);
		layout_message.setOnClickListener(itemsOnClick);
		
		
		
		// Window settings are applied after the content is set, on the same window the dialog will
		// show in.
		getWindow().setWindowAnimations(R.style.PopupAnimation);
		getWindow().setGravity(Gravity.BOTTOM);
		Display display=context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Stretches the dialog to the display's full pixel width: on a screen 1080 pixels wide,
		// params.width becomes 1080, and re-applying the attributes makes the bottom-anchored
		// dialog span edge to edge.
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}
	@SuppressLint("ResourceAsColor")
	private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 16957, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 16957, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
            }
            switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				if (v.getId() == R.id.layout_call) {
					imageview_call.setBackgroundColor(getContext().getResources().getColor(R.color.ring_item_pressed_color));
				}else if(v.getId() == R.id.layout_clock){
					imageview_clock.setBackgroundColor(getContext().getResources().getColor(R.color.ring_item_pressed_color));
				}else if(v.getId() == R.id.layout_message){
					imageview_message.setBackgroundColor(getContext().getResources().getColor(R.color.ring_item_pressed_color));
				}else if(v.getId() == R.id.layout_cancel){
					layout_cancel.setBackgroundColor(getContext().getResources().getColor(R.color.ring_item_pressed_color));
				}
				return true;
			}
			case MotionEvent.ACTION_UP:{
				if (v.getId() == R.id.layout_call) {
					imageview_call.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_clock){
					imageview_clock.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_message){
					imageview_message.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_cancel){
					layout_cancel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				if (v.getId() == R.id.layout_call) {
					imageview_call.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_clock){
					imageview_clock.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_message){
					imageview_message.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}else if(v.getId() == R.id.layout_cancel){
					layout_cancel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				break;
			}
			default:
				break;
			}
		return false;
		}
	};
	
    /**
     * Caller-supplied handler for the three option rows, set in the constructor and attached in
     * onCreate.
     */
    View.OnClickListener itemsOnClick;

	    /**
	     * super is never called, so the dialog's default touch-outside handling does not run, and
	     * every touch that reaches here is consumed by returning true.
	     */
	    @Override   
	    public boolean onTouchEvent(MotionEvent event) {   
            if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 16959, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 16959, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
            }
	        // dismiss when the touch is released above the popup content
	        int height = findViewById(R.id.pop_layout).getTop();   
	        int y=(int) event.getY();   
	        // Only a release counts, so a down or move above the content does nothing, and a drag
	        // that ends inside the content leaves the dialog open.
	        if(event.getAction()==MotionEvent.ACTION_UP){   
	            // Compares the touch's y with the top offset of pop_layout: if that top is 300, a
	            // release at y 120 dismisses while one at y 400 does not.
	            if(y<height){   
	                dismiss();   
	            }   
	        }   
	        return true;   
	    }       
	}

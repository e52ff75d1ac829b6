/*
 * Hosts an inflated title-bar layout as this ViewGroup's only child and offers setters for its
 * title text, left and right buttons and progress spinner. init runs from each constructor. It
 * inflates the layout, finds the four child views and wires both button clicks to the listener.
 * onMeasure and onLayout size and place that single child to fill the view, so the bar's inner
 * arrangement comes from the inflated layout.
 */
package com.hello.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HLNavigationTitleView extends ViewGroup {
	/**
	 * Holds one listener only; a later call replaces the earlier one, and null stops forwarding
	 * because both click handlers check for null.
	 */
	public void registerNavigationTitleListener(HLNavigationTitleViewListener in_listener){
		listener = in_listener;
	}
	
	public void setTitle(String title){
		title_text_view.setText(title);
	}
	
	public String getTitle(){
		return (String)title_text_view.getText();
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the hidden button's space in the layout.
	 */
	public void showLeftButton(boolean show){
		if (show) {
			left_button.setVisibility(View.VISIBLE);
		}else{
			left_button.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showRightButton(boolean show){
		if (show) {
			right_button.setVisibility(View.VISIBLE);
		}else{
			right_button.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setLeftButtonParams(String txt, int resourceID, int width){
		left_button.setText(txt);
		// Clears any existing background first, then applies the resource; a resourceID of 0
		// leaves no background image and takes the WRAP_CONTENT branch below.
		left_button.setBackgroundDrawable(null);
		left_button.setBackgroundResource(resourceID);
		if (resourceID != 0) {
			Drawable background = this.getResources().getDrawable(resourceID);
			// rate is the bitmap's width divided by its height, taken from the drawable itself or,
			// for a state list, its current-state drawable; otherwise it stays 1.0. Example: a
			// 120x60 bitmap gives 2.0, so a 44 px base dimension makes the button 88 px wide.
			float rate = 1.0f;
			if (background instanceof StateListDrawable) {
				Drawable current = background.getCurrent();
				if (current instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable)current).getBitmap();
					rate = (float)bm.getWidth() / bm.getHeight();
				}
			}else if (background instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable)background).getBitmap();
				rate = (float)bm.getWidth() / bm.getHeight();
			}
			// scale the button width by the background's aspect ratio
			ViewGroup.LayoutParams params = left_button.getLayoutParams();
			params.width = (int)(this.getResources().getDimensionPixelSize(R.dimen.hl_navigation_button_width) * rate);
			left_button.setLayoutParams(params);
			left_button.requestLayout();
		}else {
			// Without a background image the button sizes to its text.
			ViewGroup.LayoutParams params = left_button.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			left_button.setLayoutParams(params);
			left_button.requestLayout();
		}
	}
	
	/**
	 * Same background and width handling as setLeftButtonParams, applied to the right button.
	 */
	public void setRightButtonParams(String txt, int resourceID, int width){
		right_button.setText(txt);
		right_button.setBackgroundDrawable(null);
		right_button.setBackgroundResource(resourceID);
		
		if (resourceID != 0) {
			Drawable background = this.getResources().getDrawable(resourceID);
			float rate = 1.0f;
			if (background instanceof StateListDrawable) {
				Drawable current = background.getCurrent();
				if (current instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable)current).getBitmap();
					rate = (float)bm.getWidth() / bm.getHeight();
				}
			}else if (background instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable)background).getBitmap();
				rate = (float)bm.getWidth() / bm.getHeight();
			}
			// scale the button width by the background's aspect ratio
			ViewGroup.LayoutParams params = right_button.getLayoutParams();
			params.width = (int)(this.getResources().getDimensionPixelSize(R.dimen.hl_navigation_button_width) * rate);
			right_button.setLayoutParams(params);
			right_button.requestLayout();
		}else {
			ViewGroup.LayoutParams params = right_button.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			right_button.setLayoutParams(params);
			right_button.requestLayout();
		}
	}
	
	public void showProgress(boolean show){
		if (show) {
			progress_indicator.setVisibility(View.VISIBLE);
		}else{
			progress_indicator.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Centres the title in its parent and sets its width to the value SQAObject.convertDipOrPx
	 * returns for width; the cast requires the title to sit inside a RelativeLayout.
	 */
	public void setProgressLoacation(int width){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title_text_view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.width = SQAObject.convertDipOrPx(getContext(), width);
		title_text_view.setLayoutParams(params);
		title_text_view.requestLayout();
	}
	
	public HLNavigationTitleView(Context context) {
		super(context);
		init();
	}
	public HLNavigationTitleView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	/**
	 * Callbacks fired from init's click handlers, one for each title button.
	 */
	public interface HLNavigationTitleViewListener{
		public abstract void onTitleLeftButtonClick();
		public abstract void OnTitleRightButtonClick();
	}
	
	private TextView title_text_view = null;
	private ProgressBar progress_indicator = null;
	private Button left_button;
	private Button right_button;
	private LayoutInflater layoutInflater = null;
	private RelativeLayout root_view = null;
	private HLNavigationTitleViewListener listener = null;
	
	
	/**
	 * Must run before any setter, since every setter uses the child views found here. The inflater
	 * is needed only here and is dropped afterwards.
	 */
	private void init(){
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root_view = (RelativeLayout) layoutInflater.inflate(R.layout.hello_navi_title_bar, null);
		layoutInflater = null;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		left_button = (Button) root_view.findViewById(R.id.sqa_navigation_left_button);
		right_button = (Button) root_view.findViewById(R.id.sqa_navigation_right_button);
		title_text_view =  (TextView) root_view.findViewById(R.id.sqa_navigation_title);
		progress_indicator = (ProgressBar) root_view.findViewById(R.id.main_load_progressbar);
		
		
		left_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so registering after init still takes
				// effect.
				if (listener != null) {
					listener.onTitleLeftButtonClick();
				}
			}
		});
		
		right_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnTitleRightButtonClick();
				}
			}
		});

		
		addView(root_view, params);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measureChildren measures root_view with this view's specs, and resolveSize then clamps
		// its size to those specs, e.g. a 480 px child under an AT_MOST 400 spec gives 400.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = root_view.getMeasuredWidth();
		int maxHeight = root_view.getMeasuredHeight();
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Coordinates are relative to this view, so the child spans from 0,0 to width r-l and
		// height b-t.
		root_view.layout(0, 0, r - l, b - t);
	}
	

}

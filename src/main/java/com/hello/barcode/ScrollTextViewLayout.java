/*
 * Cycles through an array of strings in a TextSwitcher. setTextArray shows the first string at
 * once and, for two or more, posts this view as a Runnable. Its run shows the next string every
 * SHOW_TIME ms and posts itself again, until the array is replaced or the view leaves the window.
 */
package com.hello.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Shows its texts one after another, each scrolling up into the place of the one before.
 */
public class ScrollTextViewLayout extends TextSwitcher implements TextSwitcher.ViewFactory, Runnable {
	private static final int SHOW_TIME = 3000;
	private String[] m_texts = null;
	private int m_index = 0;

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scrollText);
		// The animation length in ms comes from the scrollText attribute, 500 if unset.
		int duration = a.getInt(R.styleable.scrollText_animationDuration, 500);
		a.recycle();
		setFactory(this);
		setDuration(duration);
	}

	public void setDuration(int duration) {
		// The new text enters from one of its own heights below and the old text leaves one height
		// upward, so the texts slide up.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		in.setDuration(duration);
		out.setDuration(duration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setTextArray(String[] texts) {
		// Dropping the pending step first keeps two cycles from running at once. The array must
		// hold at least one text.
		removeCallbacks(this);
		m_texts = texts;
		m_index = 0;
		setCurrentText(texts[0]);
		if (texts.length > 1) {
			postDelayed(this, SHOW_TIME);
		}
	}

	/** The index in the text array of the text showing now. */
	public int getTextIndex() {
		return m_index;
	}

	@Override
	public void run() {
		// Wraps round: with three texts the index runs 0, 1, 2, 0.
		m_index = (m_index + 1) % m_texts.length;
		setText(m_texts[m_index]);
		postDelayed(this, SHOW_TIME);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setTextColor(Color.rgb(51, 51, 51));
		tv.setTextSize(16);
		return tv;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the cycle so that no step is posted to a detached view.
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}

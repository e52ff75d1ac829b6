/*
 * Shows one of three states over a single inflated layout: a loading image, a network-error image
 * with a reload button, or a text message. init inflates the layout, looks up its parts, sizes the
 * two tip images once their containers have been laid out, sets the background and wires the
 * reload button to the registered listener. The inflated root is the only child, and onMeasure and
 * onLayout simply size it to fill this view.
 */
package com.hello.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HLLoadingView extends ViewGroup {

	/**
	 * Callback for taps on the reload button; only one listener is kept, and
	 * registerReloadListener sets it.
	 */
	public static interface HLLoadingViewListener {
		public void onReload();
	}

	private LayoutInflater mlayoutInflater = null;
	private RelativeLayout loading_root_view = null;
	private View loading_info_container = null;
	private View network_error_container = null;
	private ImageButton refresh_button = null;
	private ImageView loadingTips = null;
	private ImageView networkTips = null;
	private TextView msg_txt_view = null;

	/**
	 * Null means taps on the reload button do nothing.
	 */
	private HLLoadingViewListener mListener = null;
	
	public HLLoadingView(Context context) {
		super(context);
		init();
	}

	public HLLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE, so the view keeps its size and position in the parent while it
	 * is not drawn.
	 */
	public void hide() {
		setVisibility(INVISIBLE);
	}

	/**
	 * Each of the three show* methods makes exactly one of the loading container, the
	 * network-error container and the message text visible. The other two become INVISIBLE, not
	 * GONE, so the layout's geometry stays fixed across state changes.
	 */
	public void showLoadingStatus() {
		loading_info_container.setVisibility(View.VISIBLE);
		network_error_container.setVisibility(View.INVISIBLE);
		msg_txt_view.setVisibility(View.INVISIBLE);
	}

	public void showNetworkInfo() {
		loading_info_container.setVisibility(View.INVISIBLE);
		network_error_container.setVisibility(View.VISIBLE);
		msg_txt_view.setVisibility(View.INVISIBLE);
	}

	public void showMessageInfo(String in_msg) {
		loading_info_container.setVisibility(View.INVISIBLE);
		network_error_container.setVisibility(View.INVISIBLE);
		msg_txt_view.setVisibility(View.VISIBLE);
		msg_txt_view.setText(in_msg);
	}

	/**
	 * Replaces any earlier listener; passing null turns reload taps into no-ops.
	 */
	public void registerReloadListener(HLLoadingViewListener listener) {
		mListener = listener;
	}
	
	private void init() {
		mlayoutInflater = (LayoutInflater) (getContext())
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loading_root_view = (RelativeLayout) mlayoutInflater.inflate(
				R.layout.sqa_loading_status_layout, null);
		// The inflater is needed only to build the tree above, so the field is cleared right
		// after.
		mlayoutInflater = null;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loading_info_container = loading_root_view
				.findViewById(R.id.loading_info_container);
		network_error_container = loading_root_view
				.findViewById(R.id.network_error_info_container);
		refresh_button = (ImageButton) loading_root_view
				.findViewById(R.id.reload_button);
		networkTips = (ImageView)loading_root_view.findViewById(R.id.imv_network_tips);
		loadingTips = (ImageView)loading_root_view.findViewById(R.id.imv_loading_tips);
		msg_txt_view = (TextView)loading_root_view.findViewById(R.id.txt_msg_tips);
		
		// Size the tip images relative to their containers once the first layout pass is done
		ViewTreeObserver vo = loading_info_container.getViewTreeObserver();
		// The observer fires on every layout pass, and isFirst limits the resize to the first one,
		// when the container has a real width. Width is 40% of the container width and height is
		// 1.1916666666666667 times that, both truncated: a 500 px container gives 200 x 238. If
		// reading the bitmap throws, the exception is swallowed and the new size is still applied.
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;

			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)loadingTips.getLayoutParams();
					param.width = (int)(loading_info_container.getWidth() * 0.4);
					param.height = (int)(1.1916666666666667 *param.width);
			        try {
			        	Bitmap bm = SQAObject.readBitMap(getContext(), R.drawable.loading_tips);
			        	loadingTips.setImageBitmap(bm);
					} catch (Exception e) {
					}
			        loadingTips.setLayoutParams(param);
			        loadingTips.requestLayout();
				}

			}
		});
		vo = network_error_container.getViewTreeObserver();
		// The same one-time sizing for the network-error image, at 35% width and
		// 1.4916666666666667 times that for height: a 500 px container gives 175 x 261.
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)networkTips.getLayoutParams();
					param.width = (int)(network_error_container.getWidth() * 0.35);
					param.height = (int)(1.4916666666666667 *param.width);
			        try {
			        	Bitmap bm = SQAObject.readBitMap(getContext(), R.drawable.network_error_tips);
			        	networkTips.setImageBitmap(bm);
					} catch (Exception e) {
					}
			        networkTips.setLayoutParams(param);
			        networkTips.requestLayout();
				}

			}
		});

		// If reading the bitmap throws, both background calls are skipped and init carries on.
		try {
			Bitmap bm = SQAObject.readBitMap(getContext(), R.drawable.indicator_bg);
			BitmapDrawable bm_drawable = new BitmapDrawable(bm);
			loading_root_view.setBackgroundDrawable(bm_drawable);
			loading_root_view.setBackgroundColor(Color.rgb(231, 231, 221));
		} catch (Exception e) {
		}
		
		// Taps are forwarded only when a listener is registered.
		refresh_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.onReload();
				}
			}
		});
		// Added last, after every part has been looked up and wired; onMeasure and onLayout both
		// rely on this root being present.
		addView(loading_root_view, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measureChildren passes this view's specs to the root. The root's measured size then
		// becomes the wanted size, clamped by resolveSize: with an AT_MOST 720 spec and a 600 px
		// child the result is 600, and with EXACTLY 720 it is 720.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = loading_root_view.getMeasuredWidth();
		int maxHeight = loading_root_view.getMeasuredHeight();

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l, t, r and b are in parent coordinates, so r - l and b - t give this view's own width
		// and height, and the root fills it.
		loading_root_view.layout(0, 0, r - l, b - t);

	}

}

/*
 * A dialog inflated from the loading layout shows an optional message and a progress image that
 * starts spinning on every show; the loading-listener methods map to show, dismiss and
 * setCancelable.
 */
package com.taldevia;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @类描述：加载对话框
 */
public class LoadingDialog extends Dialog implements ILoadingListening {
	
	private Context context;
	private ImageView progress;
	private Animation animation;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.no_title);
		this.context = context;
		initView(msg);
	}

	private void initView(String msg) {
		View mView = LayoutInflater.from(context).inflate(R.layout.loading, null);
		setContentView(mView);
		// Outside touches never close it; the back key follows setIsCancelLoading.
		setCanceledOnTouchOutside(false);
		progress = (ImageView) mView.findViewById(R.id.progress);
		TextView title = (TextView) mView.findViewById(R.id.title);
		// A null or empty msg keeps the layout's own title text.
		if (msg != null && msg.length() > 0) {
			title.setText(msg);
		}

	}

	@Override
	public void show() {
		super.show();
		// Rebuilt on each show with a 600 ms linear turn; clearAnimation first drops any earlier
		// run.
		animation = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setDuration(600);
		animation.setFillAfter(true);
		progress.clearAnimation();
		progress.setAnimation(animation);
		animation.start();
	}

	@Override
	public void setIsCancelLoading(boolean iscancel) {
		setCancelable(iscancel);
	}

	@Override
	public void showLoading() {
		show();
		
	}

	@Override
	public void hiedLoading() {
		dismiss();
		
	}

}

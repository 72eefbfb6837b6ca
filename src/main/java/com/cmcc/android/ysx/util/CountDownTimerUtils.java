/*
 * Counts down on a verification-code resend button: each tick disables the TextView and shows the
 * resend label with the whole seconds left, and onFinish restores the plain label and makes it
 * clickable again. Integer division truncates, so 59999 ms left shows "(59)". The caller must call
 * start().
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.cmcc.android.ysx.R;

// 发送验证码
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private Context mContext;

	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.mContext = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Clickability is set on every tick, so the view is disabled from the first tick until
		// onFinish.
		mTextView.setClickable(false); // 设置不能点击
		String resend = mContext.getResources().getString(R.string.m_resend);
		String except = resend + "(" + millisUntilFinished / 1000 + ")";
		mTextView.setText(except); // 设置倒计时时间

	}

	@Override
	public void onFinish() {
		String resend = mContext.getResources().getString(R.string.m_resend);
		mTextView.setText(resend);
		mTextView.setClickable(true);// 重新获得点击
	}

}

/*
 * Lets a user reset a password by phone: first request an SMS verification code, then submit it
 * together with a new password. Three text watchers keep the submit button enabled only while the
 * phone, code and new-password fields are all non-empty, and the phone and password fields show a
 * clear icon while they hold text. Tapping get-code validates the phone, starts a 60-second
 * countdown on that button and posts the number to the code endpoint. Tapping submit runs
 * checkUpdatapasswordInput, whose checks must all pass before updatePassword posts the code, new
 * password and phone. Server replies carry an integer Code where 0 means success and any other
 * value becomes a warning dialog; the countdown timer is the one piece of state also touched by
 * onDestroy.
 */
package com.cmcc.android.ysx.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.util.CountDownTimerUtils;
import com.cmcc.android.ysx.util.KeyBoardHelper;
import com.cmcc.android.ysx.util.RegexUtils;
import com.cmcc.android.ysx.util.ScreenUtils;
import com.cmcc.android.ysx.util.WarningDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener
{
	private EditText codeEt;

	private TextView btn_back;
	private EditText accountEt;
	private EditText newpassword;
	private Button getCodeBtn;
	private Button verifyBtn;
	private Button btn_update_password;
	CountDownTimerUtils mCountDownTimerUtils;
	private LinearLayout ll_get_yveryfy_code;
	private LinearLayout ll_updatepassword;
	private Handler mHandler = new Handler();
	private KeyBoardHelper boardHelper;
	private View layoutContent, layout_form, layoutBottom;
	private int bottomHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws; ADJUST_PAN
		// pans the window instead of resizing it when the keyboard opens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_updatepassword);
		init();
	}

	private void init() {
		codeEt = (EditText) findViewById(R.id.codeEt);
		accountEt = (EditText) findViewById(R.id.accountEt);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		verifyBtn  = (Button) findViewById(R.id.verifyBtn);
		btn_update_password  = (Button) findViewById(R.id.btn_update_password);
		ll_get_yveryfy_code  = (LinearLayout) findViewById(R.id.ll_get_yveryfy_code);
		ll_updatepassword  = (LinearLayout) findViewById(R.id.ll_updatepassword);
		btn_back  = (TextView) findViewById(R.id.btn_back);

		newpassword  = (EditText) findViewById(R.id.newpassword);
		layoutContent = findViewById(R.id.layout_content);
		layout_form = findViewById(R.id.layout_form);
		layoutBottom = findViewById(R.id.layout_bottom);


		getCodeBtn.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		btn_update_password.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Posting defers the read until the view has been laid out, when getHeight returns the
		// measured height rather than 0; bottomHeight gets that height less 50 px.
		layoutBottom.post(new Runnable() {
			@Override
			public void run() {
				bottomHeight = layoutBottom.getHeight() - 50;
			}
		});
		//手机号
		accountEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsume = false;
				// Touches whose x lies within 110 px of the field's right edge count as a tap on the
				// clear icon; with getWidth() 700 and x 620 the gap is 80, so the field is cleared.
				// Returning true consumes the event, so the field does not also handle it.
				if (accountEt.getWidth() - event.getX() < 110) {
					accountEt.setText("");
					accountEt.setCompoundDrawables(null, null, null, null);
					isConsume = true;
				}
				return isConsume;
			}
		});

		// Every edit to the code field re-evaluates whether submit can be enabled.
		codeEt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				enableSendButton();
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		accountEt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any non-empty text puts the clear icon on the right edge, where the touch
				// listener above treats touches as a request to clear.
				if (!accountEt.getText().toString().equals("")) {
					Drawable drawableRight = getResources().getDrawable(R.drawable.m_btn_cleartext);//这里获取图片  
					drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());//必须设置图片大小，否则不显示  
					accountEt.setCompoundDrawables(null, null, drawableRight, null);
				}
				enableSendButton();
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		//密码
		newpassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsume = false;
				// Same 110 px right-edge test as the phone field. No action type is checked, so a
				// press, move or release in that strip clears the field; clearing fires the text
				// watcher below, which disables submit.
				if (newpassword.getWidth() - event.getX() < 110) {
					newpassword.setText("");
					newpassword.setCompoundDrawables(null, null, null, null);
					isConsume = true;
				}
				return isConsume;
			}
		});

		newpassword.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!newpassword.getText().toString().equals("")) {
					Drawable drawableRight = getResources().getDrawable(R.drawable.m_btn_cleartext);//这里获取图片  
					drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());//必须设置图片大小，否则不显示  
					newpassword.setCompoundDrawables(null, null, drawableRight, null);
				}
				enableSendButton();
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Runs once at start so submit begins disabled when the fields are empty, before any
		// watcher has fired.
		enableSendButton();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown only exists after a get-code tap, hence the null check; it is cancelled so
		// it does not outlive the screen.
		if (mCountDownTimerUtils != null) {
			mCountDownTimerUtils.cancel();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_update_password:
				checkUpdatapasswordInput();
				break;
			case R.id.getCodeBtn:
				// Phone checks run in order: empty first, then format through
				// RegexUtils.checkMobile on the untrimmed text. Either failure shows a dialog and
				// sends nothing.
				if (accountEt.getText().toString().equals("")) {
					showWarningDialog(getResources().getString(R.string.m_phone_notnull));
				} else if (!RegexUtils.checkMobile(accountEt.getText().toString())) {
					showWarningDialog(getResources().getString(R.string.m_incorrect_phoneno));
				} else {
					// The countdown starts before the request is sent, at 60000 ms total in 1000
					// ms steps, driving getCodeBtn. A zero Code or an unparseable reply leaves it
					// running.
					mCountDownTimerUtils = new CountDownTimerUtils(getCodeBtn,
							60000L, 1000L, this);
					mCountDownTimerUtils.start();
					XPost xPostVerify = new XPost();
					HashMap<String, Object> paramsverify = new HashMap<String, Object>();
					paramsverify.put("Mobile", accountEt.getText().toString());
					xPostVerify.requestUrl = HttpUrl.url_send_rest_pwdvcode;
					xPostVerify.params = paramsverify;
					XHttp.request(xPostVerify, new Callback<String>() {
						@Override
						public void onSuccess(String response) {
							Log.e("sendcode", response);
							try {
								JSONObject dataJson = new JSONObject(response);
								if (dataJson != null) {
									// getInt throws JSONException when Code is missing or not
									// numeric; the catch below prints it, and the countdown keeps
									// running.
									int code = dataJson.getInt("Code");
									if (code != 0) {
										// For a non-zero Code the message defaults to the code
										// followed by the server's Message, and known codes swap
										// in a local string. For example, 10502 gives "10502" plus
										// m_vcode_send_fail_10502, while an unknown code such as
										// 20001 keeps the server text.
										String warnMsg = code
												+ dataJson.getString("Message");
										switch (dataJson.getInt("Code")) {
											case 10501:
												warnMsg = code
														+ getResources().getString(
														R.string.m_vcode_send_frequently_10501);
												break;
											case 10502:
												warnMsg = code
														+ getResources().getString(
														R.string.m_vcode_send_fail_10502);
												break;
											case 10504:
												warnMsg = code
														+ getResources().getString(
														R.string.m_vcodeerror_10504);
												break;
											case 10503:
												warnMsg = code
														+ getResources().getString(
														R.string.m_vcode_expired_10503);
												break;
											case 10003:
												warnMsg = code
														+ getResources().getString(
														R.string.m_getlogin_vcode_error);
											default:
												break;
										}
										// Cancelling the countdown and restoring the button's
										// label and clickability let the user ask for a new code
										// straight away after a rejected request.
										mCountDownTimerUtils.cancel();
										getCodeBtn.setEnabled(true);
										getCodeBtn.setClickable(true);
										getCodeBtn.setText(getResources().getString(
												R.string.m_get_code));

										showWarningDialog(warnMsg);
										return;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(ErrorInfo errorInfo) {
							super.onFailed(errorInfo);
						}
					});
				}
				break;
		}
	}

	/**
	 * 更改密码
	 */
	private void updatePassword(String newpassword){
		// Only reached once checkUpdatapasswordInput passes; the code and phone are read from
		// their fields at send time, and the password comes from the argument.
		XPost post = new XPost();
		HashMap<String, Object> paramsupdatepassword = new HashMap<String, Object>();
		paramsupdatepassword.put("VCode",codeEt.getText().toString());
		paramsupdatepassword.put("NewPassword",newpassword);
		paramsupdatepassword.put("Mobile", accountEt.getText().toString());
		post.params = paramsupdatepassword;
		post.requestUrl = HttpUrl.url_update_password;
		XHttp.request(post, new Callback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("xiugaimima", result);
				try {
					JSONObject jobj = new JSONObject(result);
					StringBuffer sbUrl = new StringBuffer();
					int code = jobj.getInt("Code");
					if (code != 0) {

						// Codes not matched below keep this default, so any unlisted non-zero
						// Code, say 20001, shows the 10003 user-not-exist text; matched codes show
						// their own number plus their local text.
						String warnMsg = 10003+getResources().getString(R.string.m_zhumu_login_user_not_exist);
						switch (jobj.getInt("Code")) {
							case 10003:
								warnMsg = 10003+getResources().getString(
										R.string.m_zhumu_login_user_not_exist);
								break;
							case 10501:
								warnMsg = 10501+getResources().getString(
										R.string.m_vcode_send_frequently_10501);
								break;
							case 10502:
								warnMsg = 10502+getResources().getString(
										R.string.m_vcode_send_fail_10502);
								break;
							case 10504:
								warnMsg = 10504+getResources().getString(
										R.string.m_vcodeerror_10504);
								break;
							case 10503:
								warnMsg = 10503+getResources().getString(
										R.string.m_vcode_expired_10503);
								break;
							case 10505:
								warnMsg = 10505+getResources().getString(
										R.string.m_changep_assword_fail_10505);
								break;
							case 10506:
								warnMsg = 10506+getResources().getString(
										R.string.m_weak_password_10506);
								break;
							case 10007:
								warnMsg = 10007+getResources().getString(
										R.string.m_vcode_error_10007);
								break;
							default:
								break;
						}
						showWarningDialog(warnMsg);
					} else {

						// Code 0 means the change went through: a short toast, then finish closes
						// the screen. A reply that is not valid JSON is only printed below and
						// shows nothing to the user.
						Toast.makeText(UpdatePasswordActivity.this, getResources().getString(R.string.success_0),
								Toast.LENGTH_SHORT).show();
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(ErrorInfo errorInfo) {
				super.onFailed(errorInfo);
			}
		});

	}


	private boolean checkInput()
	{
		boolean result = true;

		if (!codeEt.getText().toString().equals(""))
		{
			result = false;
			Toast.makeText(this, "手机验证码输入错误", Toast.LENGTH_LONG).show();
			return result;
		}


		return result;
	}
	private void showWarningDialog(String msg) {
		// Any dialog still open is dismissed and dropped first, so the field holds at most one
		// warning at a time.
		if (mWarningDialog != null) {
			mWarningDialog.dismiss();
			mWarningDialog = null;
		}

		mWarningDialog = new WarningDialog(this, R.style.BDialog_Slide, 1);

		// Configuring and showing are posted to mHandler, which the activity created on the main
		// thread, so they run there later. The runnable reads the field when it runs, so if a
		// newer call has already replaced the dialog, that newer one is the one configured.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWarningDialog != null) {
					mWarningDialog.setCanceledOnTouchOutside(true);
					mWarningDialog.setMsg(msg);
					mWarningDialog.show();
				}
			}
		});
	}
	private WarningDialog mWarningDialog;

	private void showUpdatePassWord() {
		this.ll_get_yveryfy_code.setVisibility(View.GONE);
		this.ll_updatepassword.setVisibility(View.VISIBLE);
	}
	private void checkUpdatapasswordInput() {
		// Checks stop at the first failure and show its message: empty phone, phone format on the
		// trimmed text, empty password, empty code, length, then RegexUtils.checkPassword.
		// updatePassword is called only when all of them pass.
		if("".equals(accountEt.getText().toString()))
		{
			showWarningDialog(getResources().getString(R.string.m_phone_notnull));
			return;
		}else if(!RegexUtils.checkMobile(accountEt.getText().toString().trim()))
		{
			showWarningDialog(getResources().getString(R.string.m_incorrect_phoneno));
			return;
		}
		else if("".equals(newpassword.getText().toString())){
			showWarningDialog(getResources().getString(R.string.m_newpassword_notnull));
			return;
		}

		else if("".equals(codeEt.getText().toString()))
		{
			showWarningDialog(getResources().getString(R.string.m_vcode_notnull));
			return;
		}
		else if(newpassword.getText().toString().length()<8 || newpassword.getText().toString().length()>16){
			showWarningDialog(getResources().getString(R.string.m_vcode_8_16));
			return;
		}
		else if (! RegexUtils.checkPassword(newpassword.getText().toString())){
			showWarningDialog(getResources().getString(R.string.m_password_regex));
			return;
		}
		else{
			updatePassword(newpassword.getText().toString());
		}


	}

	private void enableSendButton() {
		// Any single empty field disables submit; with phone and password filled but no code,
		// disabled is true.
		boolean disabled = accountEt.getText().toString().equals("") ||
				codeEt.getText().toString().equals("") ||
				newpassword.getText().toString().equals("") ;
		btn_update_password.setEnabled(!disabled);
	}

	private KeyBoardHelper.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener
			= new KeyBoardHelper.OnKeyBoardStatusChangeListener() {
		@Override
		public void OnKeyBoardPop(int keyBoardheight) {
			if (bottomHeight > keyBoardheight) {
				layoutBottom.setVisibility(View.INVISIBLE);
			} else {
				int bottomMargin = (bottomHeight - keyBoardheight) * 3;
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout_form.getLayoutParams();
				int baseHeight = -ScreenUtils.getScreenWidth(UpdatePasswordActivity.this)/4;
				String brand = Build.BRAND.toLowerCase();
				if (brand.contains("honor") || brand.contains("huawei")) {
					layoutParams.topMargin = baseHeight - 65 - 143;
				} else {
					layoutParams.topMargin = baseHeight - 65;
				}
				layout_form.setLayoutParams(layoutParams);
			}
		}
		@Override
		public void OnKeyBoardClose(int oldKeyBoardheight) {
			if (layoutBottom.getVisibility() != View.VISIBLE) {
				layoutBottom.setVisibility(View.VISIBLE);
			}
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout_form.getLayoutParams();
			if (layoutParams.topMargin != 0) {
				layoutParams.topMargin = 0;
				layout_form.setLayoutParams(layoutParams);
			}
		}
	};
}

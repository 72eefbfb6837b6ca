/*
 * Login screen that takes a mobile number and either a password or an SMS code, switching between
 * the two modes in place. onCreate fills the fields with the saved account and password. It then
 * passes lifecycle events to the LoginHelper singleton, which performs the login and opens
 * JsActivity through this activity's startActivity. Error text that arrives in intent extras, at
 * creation or through onNewIntent, is shown in errorTv and stops any running code countdown.
 */
package com.cmcc.android.ysx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.login.LoginHelper;
import com.cmcc.android.ysx.http.HttpHelper;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.CountDownTimerUtils;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.sys.SysInfoUtil;

/**
 * 登录：密码或短信验证码登录，由 LoginHelper 完成；错误信息经 extras 送回本页。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEt, passwordEt, codeEt;
    private Button getCodeBtn, loginBtn;
    private TextView switchTv, errorTv;
    private View passwordLayout, codeLayout;
    /**
     * false shows the password row; tv_switch_login toggles it, and it decides which field login
     * reads.
     */
    private boolean isCodeLogin = false;
    /**
     * Null until the first code request; each request replaces it with a new timer.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        passwordEt = (EditText) findViewById(R.id.et_password);
        codeEt = (EditText) findViewById(R.id.et_code);
        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        loginBtn = (Button) findViewById(R.id.btn_login);
        switchTv = (TextView) findViewById(R.id.tv_switch_login);
        errorTv = (TextView) findViewById(R.id.tv_login_error);
        passwordLayout = findViewById(R.id.ll_password);
        codeLayout = findViewById(R.id.ll_code);
        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        switchTv.setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        mobileEt.setText(AppUtil.getInstance().getLoginAccountId());
        passwordEt.setText(AppUtil.getInstance().getLoginAccountPwd());

        LoginHelper.getInstance().onCreate(this);
        // The launching intent may already carry an error from an earlier screen.
        showError(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the new extras and not the ones
        // that started the screen.
        setIntent(intent);
        showError(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginHelper.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // LoginHelper's hook runs first, then the countdown stops so it no longer updates
        // getCodeBtn after the screen is gone.
        LoginHelper.getInstance().onDestroy();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    // LoginHelper opens the home screen from this activity; the login screen is done then.
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only an intent naming JsActivity finishes this screen; UpdatePasswordActivity, opened
        // from tv_forget_password, leaves it open underneath.
        if (intent.getComponent() != null
                && JsActivity.class.getName().equals(intent.getComponent().getClassName())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a number made only of spaces counts as empty.
        String mobile = mobileEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_get_code:
                if (mobile.isEmpty()) {
                    showError(getString(R.string.m_phone_notnull));
                } else {
                    showError("");
                    // Runs for 60000 ms with a tick every 1000 ms and starts before sendCode is
                    // called, whatever the request's outcome.
                    mCountDownTimerUtils = new CountDownTimerUtils(getCodeBtn, 60000L, 1000L, this);
                    mCountDownTimerUtils.start();
                    HttpHelper.getInstance().sendCode(mobile);
                }
                break;
            case R.id.btn_login:
                // The secret is read from whichever field the current mode shows.
                String secret = (isCodeLogin ? codeEt : passwordEt).getText().toString().trim();
                if (mobile.isEmpty()) {
                    showError(getString(R.string.m_phone_notnull));
                } else if (secret.isEmpty()) {
                    showError(getString(isCodeLogin ? R.string.m_vcode_notnull : R.string.login_password_empty));
                } else {
                    showError("");
                    // The secret fills the code slot or the password slot according to the mode,
                    // with an empty string in the other slot.
                    LoginHelper.getInstance().login(this, loginBtn, false, isCodeLogin, mobile,
                            isCodeLogin ? secret : "", isCodeLogin ? "" : secret,
                            AppUtil.getInstance().getVersionName(this), SysInfoUtil.getLanguage(this));
                }
                break;
            case R.id.tv_switch_login:
                // Toggling keeps both fields' text, so switching back restores what was typed.
                isCodeLogin = !isCodeLogin;
                passwordLayout.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
                codeLayout.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
                switchTv.setText(isCodeLogin ? R.string.login_by_password : R.string.login_by_code);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
        }
    }

    private void showError(Intent intent) {
        // Extras are tried in order: PARAM_isLogin_Error_msg_in_Welcome, then
        // PARAM_huan_xin_error, then the PARAM_isLoginInfoInvalid flag, which maps to
        // R.string.login_info_invalid. The first non-empty value wins.
        String msg = intent.getStringExtra("PARAM_isLogin_Error_msg_in_Welcome");
        if (StringUtil.isEmptyOrNull(msg)) {
            msg = intent.getStringExtra("PARAM_huan_xin_error");
        }
        if (StringUtil.isEmptyOrNull(msg) && intent.getBooleanExtra("PARAM_isLoginInfoInvalid", false)) {
            msg = getString(R.string.login_info_invalid);
        }
        // A shown error cancels the countdown and then runs its onFinish at once, so the
        // end-of-countdown state applies without waiting out the minute.
        if (!StringUtil.isEmptyOrNull(msg) && mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils.onFinish();
        }
        showError(msg);
    }

    /**
     * A null or empty message hides the view; showError("") is how each action clears an earlier
     * error.
     */
    private void showError(String msg) {
        errorTv.setText(msg);
        errorTv.setVisibility(StringUtil.isEmptyOrNull(msg) ? View.GONE : View.VISIBLE);
    }
}

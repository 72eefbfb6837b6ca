/*
 * Lets the logged-in user reset their password with a verification code. The account field is
 * filled from the stored login account and then locked. Get code validates the mobile number,
 * starts a 60-second countdown on the button, and posts the number to the code endpoint. The
 * update button validates every field in a fixed order, then posts the code, new password and
 * mobile. On success it clears the saved password, closes all activities and opens login. Server
 * error codes are shown in warning dialogs, and only one dialog is kept open at a time.
 */
package com.cmcc.android.ysx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.CountDownTimerUtils;
import com.cmcc.android.ysx.util.RegexUtils;
import com.cmcc.android.ysx.util.WarningDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends AppCompatActivity {
    private Button btn_update_password;//修改密码按钮
    private Button getCodeBtn;//获取验证码按钮
    private EditText accountEt,codeEt;//账号和验证码输入框
    private CheckBox cb_canseepassword;//选择是否显示密码
    private TextView tv_back;//标题第一个位置的返回图标
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the main
     * looper.
     */
    private Handler mHandler = new Handler();
    private WarningDialog mWarningDialog;//警告框
    private EditText et_newpassword;//新密码输入框

    /**
     * 60000 ms total in 1000 ms steps gives 60 ticks. Each valid get code tap replaces this with a
     * new instance, and onDestroy cancels whichever instance is current.
     */
    CountDownTimerUtils mCountDownTimerUtils =  new CountDownTimerUtils(getCodeBtn, 60000, 1000,this);/* 60000是总时长,1000是设置倒计时间隔时间 。 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimerUtils.cancel();
    }
    //初始化视图
    private void initView() {
        accountEt = (EditText) findViewById(R.id.accountEt);
        codeEt = (EditText) findViewById(R.id.codeEt);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        btn_update_password = (Button) findViewById(R.id.btn_update_password);
        cb_canseepassword = (CheckBox) findViewById(R.id.cb_canseepassword);
        tv_back = (TextView) findViewById(R.id.tv_back);

        //获取验证码的按钮设置监听
        getCodeBtn.setOnClickListener(mOnclickListener);
        //修改密码按钮设置监听
        btn_update_password.setOnClickListener(mOnclickListener);
        tv_back.setOnClickListener(mOnclickListener);
        //设置密码显示的监听CheckBox
        cb_canseepassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置密码隐藏
                    et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //设置密码可视
                    et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // The account is filled only when a stored user exists. The field is disabled in every
        // case, so requests always use the stored account or an empty string that the input checks
        // reject.
        if(AppUtil.getInstance().getUser() != null) {
            accountEt.setText(AppUtil.getInstance().getLoginAccountId());
        }
        accountEt.setEnabled(false);
    }

    /**
     * 设置各个按键的监听
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_update_password://点击修改按钮
                    checkUpdatapasswordInput();
                    break;
                case R.id.getCodeBtn://点击获取验证码按钮
                    // Empty input is checked before format. The countdown starts before the
                    // request is sent, so the button stays locked while the request is in flight
                    // and after a failure.
                    if (accountEt.getText().toString().equals("")) {
                        showWarningDialog(getString(R.string.m_input_phoneno));
                    } else if (!RegexUtils.checkMobile(accountEt.getText().toString())) {
                        showWarningDialog(getString(R.string.m_incorrect_phoneno));
                    } else {
                        mCountDownTimerUtils = new  CountDownTimerUtils(getCodeBtn, 60000, 1000, ModifyPasswordActivity.this);
                        mCountDownTimerUtils.start();
                        getCode();
                    }
                    break;
                case  R.id.tv_back:
                    finish();
                    break;
            }
        }
    };
    /**
     * 获取验证码
     */
    private void getCode() {
        // The request body is {"Mobile": <account>}, posted to the reset-code URL.
        XPost xPostVerify = new XPost();
        HashMap<String, Object> paramsverify = new HashMap<>();
        paramsverify.put("Mobile", accountEt.getText().toString());
        xPostVerify.requestUrl = HttpUrl.url_send_rest_pwdvcode;
        xPostVerify.params = paramsverify;
        XHttp.request(xPostVerify, new Callback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("sendcode", json);
                String message;
                try {
                    JSONObject object = new JSONObject(json);
                    if (object != null) {
                        // Code 0 means the code was sent, and nothing else happens. For any other
                        // code the server's Message is the default text, and four known codes
                        // replace it with the code number followed by a localized string.
                        int code = object.getInt("Code");
                        if (code == 0) {
                        } else {
                            message = object.getString("Message");
                            switch (code) {
                                case 10501:
                                    message=code+getResources().getString(R.string.m_vcode_send_frequently_10501);
                                    break;
                                case 10502:
                                    message=code+getResources().getString(R.string.m_vcode_send_fail_10502);
                                    break;
                                case 10503:
                                    message=code+getResources().getString(R.string.m_vcode_expired_10503);
                                    break;
                                case 10504:
                                    message=code+getResources().getString(R.string.m_vcodeerror_10504);
                                    break;
                            }
                            // On an error reply the countdown is cancelled and the button is
                            // re-enabled with its original text, so the user can ask again
                            // immediately. A transport failure only reaches onFailed, so the
                            // countdown keeps running.
                            mCountDownTimerUtils.cancel();
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setClickable(true);
                            getCodeBtn.setText(getResources().getString(R.string.m_get_code));
                            showWarningDialog(message);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
            }
        });
    }


    /**
     * 修改密码并退出
     */
    private void modifyPadssword(final String newPassword) {
        XPost post = new XPost();//定义服务器请求实体类对象
        HashMap<String, Object> paramsupdatepassword = new HashMap<>();//封装要传递给服务器的参数值
        paramsupdatepassword.put("VCode", codeEt.getText().toString());
        paramsupdatepassword.put("NewPassword", newPassword);
        paramsupdatepassword.put("Mobile", accountEt.getText().toString());
        post.params = paramsupdatepassword;
        post.requestUrl = HttpUrl.url_update_password;
        XHttp.request(post, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("xiugaimima", s);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(s);
                    StringBuffer str = new StringBuffer();
                    // A missing Code or malformed reply throws JSONException, which is only
                    // printed, and the user sees nothing.
                    int code = jobj.getInt("Code");
                    String message;
                    if (code == 0) {
                        Toast.makeText(ModifyPasswordActivity.this,getResources().getString(R.string.success_0), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                        // NEW_TASK lets login start outside the task that exitAllActivity then
                        // closes. This activity also finishes itself.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        //保证再次点击进入没有密码
                        AppUtil.getInstance().saveLoginAccountPwd("");
                        BaseActivity.exitAllActivity();
                        finish();
                    } else {
                        // By default the code is concatenated with the server message, so code 1
                        // with Message "x" shows "1x". Known verification and password codes
                        // replace this with the code followed by a localized string.
                        message = jobj.getInt("Code") + jobj.getString("Message");
                        switch (jobj.getInt("Code")) {
                            case 10007:
                                message="10007"+getResources().getString(R.string.m_vcode_error_10007);
                                break;
                            case 10501:
                                message="10501"+getResources().getString(R.string.m_vcode_send_frequently_10501);
                                break;
                            case 10502:
                                message="10502"+getResources().getString(R.string.m_vcode_send_fail_10502);
                                break;
                            case 10503:
                                message="10503"+getResources().getString(R.string.m_vcode_expired_10503);
                                break;
                            case 10504:
                                message="10504"+getResources().getString(R.string.m_vcodeerror_10504);
                                break;
                            case 10505:
                                message="10505"+getResources().getString(R.string.m_changep_assword_fail_10505);
                                break;
                            case 10506:
                                message="10506"+getResources().getString(R.string.m_weak_password_10506);
                                break;
                        }
                        showWarningDialog(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
            }
        });
    }
    /**
     * Any open dialog is dismissed first, so repeated warnings never stack.
     */
    private void showWarningDialog(final String msg) {
        if(mWarningDialog!=null){
            mWarningDialog.dismiss();
            mWarningDialog=null;
        }
        mWarningDialog = new WarningDialog(this, R.style.BDialog_Slide, 1);
        // The show step is posted to the main-thread handler, so a call from a network callback
        // still touches the dialog on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mWarningDialog!=null){
                    mWarningDialog.setCanceledOnTouchOutside(true);
                    mWarningDialog.setMsg(msg);
                    mWarningDialog.show();
                }
            }
        });

    }

    /**
     * 检测修改密码界面所有输入
     */
    private void checkUpdatapasswordInput() {
        // The checks run in order: account empty, mobile format on the trimmed text, new password
        // empty, code empty, length, then RegexUtils.checkPassword. The first failure shows its
        // message and stops.
        if ("".equals(accountEt.getText().toString())) {
            showWarningDialog(getResources().getString(R.string.m_phone_notnull));
        } else if (!RegexUtils.checkMobile(accountEt.getText().toString().trim())) {
            showWarningDialog(getResources().getString(R.string.m_incorrect_phoneno));
        } else if ("".equals(et_newpassword.getText().toString())) {
            showWarningDialog(getResources().getString(R.string.m_newpassword_notnull));
        } else if ("".equals(codeEt.getText().toString())) {
            showWarningDialog(getResources().getString(R.string.m_vcode_notnull));
        } else if (et_newpassword.getText().toString().length() < 8  || et_newpassword.getText().toString().length() > 16 ) {
            showWarningDialog(getResources().getString(R.string.m_vcode_8_16));
        } else if (!RegexUtils.checkPassword(et_newpassword.getText().toString())) {
            showWarningDialog(getResources().getString(R.string.m_password_regex));
        } else {
            // Only input that passed every check reaches the server. The password is trimmed
            // before it is sent.
            modifyPadssword(et_newpassword.getText().toString().trim());
        }
    }
}

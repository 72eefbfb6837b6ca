/*
 * Registers JS bridge handlers on a BridgeWebView so the web page can query the contact directory
 * that DBOpenHelper holds, and pushes meeting-invite answers to the page. Each register method
 * only installs a named handler; the lookup runs later, when the page calls that name, and answers
 * through CallBackFunction with a JSON string or null. While DBOpenHelper.isUpdating is set, the
 * department and enterprise handlers show an alert and send no callback, and the last such alert
 * is kept in dialogDataBig, which getDialogDataBig exposes. A user with getHaveContacts false
 * always gets a null callback.
 */
package com.cmcc.android.ysx.util;

import android.app.AlertDialog;
import android.content.Context;

import com.android.jsbridge.BridgeHandler;
import com.android.jsbridge.BridgeWebView;
import com.android.jsbridge.CallBackFunction;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.db.DBOpenHelper;
import com.cmcc.android.ysx.util.logutil.async.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsDataHelper {
    /**
     * 单例模式
     */
    private static JsDataHelper instance = null;
    Logs log = new Logs(JsDataHelper.class.getName());
    /**
     * Replaced each time an "updating" alert is built, so the getter returns only the most recent
     * alert.
     */
    private AlertDialog dialogDataBig;
    private JsDataHelper() {
    }

    public synchronized static JsDataHelper getInstance() {
        if (instance == null) {
            instance = new JsDataHelper();
        }
        return instance;
    }

    public AlertDialog getDialogDataBig() {
        return dialogDataBig;
    }

    /**
     * 根据部门ID获取对应的员工列表
     *
     * @param context
     */
    public void getDeparts(Context context, BridgeWebView mWebView) {
        // The handler and its captured context outlive this call and run whenever the page invokes
        // "getDepart".
        mWebView.registerHandler("getDepart", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                log.D("getDeparts ():: data from web = " + data);
                // During a contacts update the page request is never answered; only an alert is
                // shown.
                if (DBOpenHelper.isUpdating) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.contracts_loading_alert));
                    builder.setMessage(context.getResources().getString(R.string.m_contacts_loading));
                    dialogDataBig = builder.create();
                    dialogDataBig.setCanceledOnTouchOutside(true);
                    dialogDataBig.show();
                } else {
                    // Users without contacts are answered with null before the request data is
                    // parsed.
                    boolean isHaveContacts = AppUtil.getInstance().getUser().getHaveContacts();
                    if (!isHaveContacts) {
                        function.onCallBack(null);
                        return;
                    }
                    JSONObject json = null;
                    try {
                        // Empty data leaves json null, so the page gets null; a payload without
                        // "departKey" queries with the empty string.
                        if (!StringUtil.isEmptyOrNull(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            String depart = "";
                            if (jsonObject.has("departKey")) {
                                depart = jsonObject.getString("departKey");
                            }
                            json = DBOpenHelper.getInstance(context).onQueryEmployeeByDepartId(depart);
                        }

                        if (json == null) {
                            function.onCallBack(null);
                        } else {
                            function.onCallBack(json.toString());
                        }

                    } catch (JSONException e) {
                        // On malformed JSON the stack trace is printed and no callback is sent.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 模糊查询联系人数据
     */
    public void fuzzySearchContacts(Context context, BridgeWebView mWebView) {
        // Unlike the other two handlers, this one does not check DBOpenHelper.isUpdating and
        // queries even during an update.
        mWebView.registerHandler("queryHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    boolean isHaveContacts = AppUtil.getInstance().getUser().getHaveContacts();
                    if (!isHaveContacts) {
                        function.onCallBack(null);
                        return;
                    }
                    // json starts as an empty object, so empty request data answers "{}" rather
                    // than null; null is sent only when the fuzzy query itself returns null.
                    JSONObject json = new JSONObject();
                    if (!StringUtil.isEmptyOrNull(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String searchStr = "";
                        if (jsonObject.has("nameKey")) {
                            searchStr = jsonObject.getString("nameKey");
                        }
                        // A payload without "nameKey" searches with the empty string.
                        json = DBOpenHelper.getInstance(context).onQueryEmployeeByFuzzySearch(searchStr);
                    }

                    if (json == null) {
                        function.onCallBack(null);
                    } else {
                        log.E(json.toString());
                        function.onCallBack(json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getEnterprise(Context context, BridgeWebView mWebView) {
        // start is taken at registration time, so the logged duration runs from registration to
        // each answer, not from the page request.
        final long start = System.currentTimeMillis();
        mWebView.registerHandler("getEnterprise", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (DBOpenHelper.isUpdating) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.contracts_loading_alert));
                    builder.setMessage(context.getResources().getString(R.string.m_contacts_loading));
                    dialogDataBig = builder.create();
                    dialogDataBig.setCanceledOnTouchOutside(true);
                    dialogDataBig.show();
                } else {
                    try {
                        boolean isHaveContacts = AppUtil.getInstance().getUser().getHaveContacts();
                        if (!isHaveContacts) {
                            function.onCallBack(null);
                            return;
                        }
                        JSONObject json = null;

                        if (!StringUtil.isEmptyOrNull(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            boolean needUser;
                            // needUser comes from "needUserKey" when present; a missing key or
                            // empty data uses false, and the other three query arguments are
                            // always null.
                            if (jsonObject.has("needUserKey")) {
                                needUser = jsonObject.getBoolean("needUserKey");
                                json = DBOpenHelper.getInstance(context).onQueryDeparts(needUser, null, null, null);
                            } else {
                                json = DBOpenHelper.getInstance(context).onQueryDeparts(false, null, null, null);
                            }
                        } else {
                            json = DBOpenHelper.getInstance(context).onQueryDeparts(false, null, null, null);
                        }

                        // A null query result is replaced by {"Id":-1,"Name":"","Departs":[]}, so
                        // the page always receives an object from this handler.
                        if (json == null) {
                            json = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            json.put("Id", -1);
                            json.put("Name", "");
                            json.put("Departs", jsonArray);
                            function.onCallBack(json.toString());
                        } else {
                            function.onCallBack(json.toString());
                        }
                        long finish = System.currentTimeMillis();
                        Log.e("发送h5查询部门", "查询部门所花费时间==" + (finish - start));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 是否接受H5会议邀请
     */
    public void invitedMeetingAnswerHandler(BridgeWebView mWebView, int answerStatus, String meetingID, String meetingNo) {
        // Sends the answer to the page's "ringHandler" as {"statusKey", "meetingIDKey",
        // "meetingNoKey"}; the page's reply is only logged.
        log.D("www invitedMeetingAnswerHandler():" + "answerStatus:" + answerStatus + "   meetingID:" + meetingID);
        JSONObject json = new JSONObject();
        try {
            json.put("statusKey", answerStatus);
            json.put("meetingIDKey", meetingID);
            json.put("meetingNoKey", meetingNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.D("www invitedMeetingAnswerHandler():" + "json：" + json.toString());
        mWebView.callHandler("ringHandler", json.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                log.D("www invitedMeetingAnswerHandler():" + data);
            }
        });
    }

}

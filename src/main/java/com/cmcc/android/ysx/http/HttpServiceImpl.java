/*
 * Wraps the app's HTTP calls in a lazily created singleton: it requests verification codes, logs
 * in three ways, syncs the enterprise contact tree, uploads log lines and checks the latest
 * version. Login, code and log requests go through XHttp with form parameters, while the
 * enterprise sync posts JSON through its own OkHttp client. Each parsed outcome goes to the
 * HttpCallBack singleton instead of being returned to the caller. Login stores the parsed User in
 * AppUtil and rewrites the server URLs in Html5AndAPIServerUrl. The sync later reads that stored
 * user's contact token and enterprise ID, so a user must be saved before synEnterprise runs.
 * DBOpenHelper.isUpdating is set when a sync starts, and the failure path clears it.
 */
package com.cmcc.android.ysx.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.contant.Html5AndAPIServerUrl;
import com.cmcc.android.ysx.db.DBOpenHelper;
import com.cmcc.android.ysx.entry.Company;
import com.cmcc.android.ysx.entry.Department;
import com.cmcc.android.ysx.entry.Employee;
import com.cmcc.android.ysx.entry.User;
import com.cmcc.android.ysx.log.LogCollectionsUtil;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.NetworkUtil;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.TimeUtil;
import com.cmcc.android.ysx.util.logutil.XcFileLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The url_ constants are used unqualified because this class implements both interfaces;
 * url_syncEnterprise is read from HttpUrl directly.
 */
public class HttpServiceImpl implements HttpService, HttpUrl {
    /**
     * The log tag is the simple class name, so entries show up as HttpServiceImpl.
     */
    private static final Logs log = new Logs(HttpServiceImpl.class.getSimpleName());
    /**
     * Stays null until the first getInstance call creates the one shared instance.
     */
    private static HttpServiceImpl instance = null;
    /**
     * Holds the authority array of the employee most recently parsed by getEmployeeList. Each
     * employee that has the key overwrites it, and it is read only in the same loop pass that set
     * it.
     */
    private JSONArray authorityArray;
    /**
     * Private so the singleton can only be obtained through getInstance.
     */
    private HttpServiceImpl(){

    }
    /**
     * Synchronized so that two threads calling this first at the same time cannot create two
     * instances.
     */
    public synchronized static HttpServiceImpl getInstance(){
        if(instance == null){
            instance = new HttpServiceImpl();
        }
        return instance;
    }
    /**
     * An empty body, unparsable JSON or a transport failure delivers null to onSendCodeResult.
     */
    @Override
    public void sendCode(String phone) {
        // The phone number is sent as the single form field Mobile, and the reply is read with
        // resultParse, which takes the top-level Code and Message.
        XPost xPost = new XPost();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mobile", phone);
        xPost.requestUrl = url_send_vcode;
        xPost.params = params;
        XHttp.request(xPost, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                log.E(" sendCode()：" + result);
                // An empty or null body is treated as a failure, and listeners get null rather
                // than an empty Result.
                if (StringUtil.isEmptyOrNull(result)){
                    HttpCallBack.getInstance().onSendCodeResult(null);
                }else {
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not a JSON object throws here, and the catch below turns
                        // that into a null result.
                        jsonObject = new JSONObject(result);
                        Result _result = resultParse(jsonObject);
                        HttpCallBack.getInstance().onSendCodeResult(_result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HttpCallBack.getInstance().onSendCodeResult(null);
                    }
                }
            }
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                // The base class handles the failure first, then the error code and message are
                // logged together and listeners are told with null.
                super.onFailed(errorInfo);
                log.E(errorInfo.getErrorCode() + errorInfo.getErrorMessage());
                HttpCallBack.getInstance().onSendCodeResult(null);
            }
        });
    }

    /**
     * Sends the device and OS fields on every request, then adds fields and picks a URL by
     * loginType. Type 1 sends Mobile and Password, type 2 sends Mobile with pwd passed as VCode,
     * and type 3 sends accountId as Token. For any other loginType no requestUrl is assigned and
     * only Device and OS are added. The reply reaches onHttpLoginResult as a Result plus the
     * parsed User, or as two nulls.
     */
    @Override
    public void login(int loginType, String accountId, String pwd, String version, String language) {
        // The start time goes to both the file log and logcat, so the login can be timed against
        // the success or failure entries below.
        XcFileLog.getInstace().e("Login-API-Start", TimeUtil.miliToString(System.currentTimeMillis()));
        Log.e("Login-API-Start", TimeUtil.miliToString(System.currentTimeMillis()));
        // With no data network nothing is sent. Listeners get code -1 with an empty message and a
        // null user, which sets this case apart from the all-null report used for empty or bad
        // replies.
        if (!NetworkUtil.hasDataNetwork(MyApplication.getInstance())){
            Result result = new Result();
            result.setCode(-1);
            result.setMsg("");
            HttpCallBack.getInstance().onHttpLoginResult(result, null);
            return;
        }
        XPost xPost = new XPost();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Device", "Android");
        // The three build values are joined with pipes. For example, release 10, model X1 and
        // brand acme give "10|X1|acme".
        params.put("OS", android.os.Build.VERSION.RELEASE + "|" + android.os.Build.MODEL + "|" + android.os.Build.BRAND);
        if (loginType == 1) {
            params.put("Mobile", accountId);
            params.put("Password", pwd);
            params.put("Version", version);
            params.put("Lang", language);
            xPost.requestUrl = url_login_by_pwd;
        } else if (loginType == 2) {
            params.put("Mobile", accountId);
            params.put("VCode", pwd);
            params.put("Version", version);
            params.put("Lang", language);
            xPost.requestUrl = url_login_by_code;
        } else if (loginType == 3) {
            params.put("Token", accountId);
            params.put("Version", version);
            params.put("Lang", language);
            xPost.requestUrl = url_login_by_token;
        }
        xPost.params = params;
        XHttp.request(xPost, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                XcFileLog.getInstace().e("Login-API-success",
                        "time=" + TimeUtil.miliToString(System.currentTimeMillis()));
                // An empty reply reports null for both the Result and the User.
                if (StringUtil.isEmptyOrNull(result)){
                    HttpCallBack.getInstance().onHttpLoginResult(null, null);
                }else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        User user = null;
                        String userJson = "";
                        // Data is read as a string only to check that it is present and not empty.
                        // The object itself is fetched again below.
                        if (jsonObject.has("Data")) {
                            userJson = jsonObject.getString("Data");
                        }
                        if (!StringUtil.isEmptyOrNull(userJson)) {
                            // If Data is not a JSON object this cast throws, and the catch reports
                            // null, null.
                            JSONObject dataObj = (JSONObject) jsonObject.get("Data");
                            // parseUser runs before saveUser because it compares the incoming
                            // EnterpriseId with the user saved before this login. Saving first
                            // would make that comparison always see the new user.
                            user = parseUser(dataObj);
                            if (user!=null){
                                // The user is stored before the callback fires, so listeners that
                                // read AppUtil during onHttpLoginResult see the new login.
                                AppUtil.getInstance().saveUser(user);
                            }
                        }
                        // The Code from the reply is not checked here. Listeners get both the
                        // Result and any parsed User and have to decide success themselves.
                        Result _result = resultParse(jsonObject);
                        HttpCallBack.getInstance().onHttpLoginResult(_result, user);
                    } catch (Exception e) {
                        // Records the exception message and cause in the file log before null,
                        // null is reported.
                        XcFileLog.getInstace().e("Login-API-success-jsonexception",
                                "mesage=" + e.getMessage() + "cause=" + e.getCause());
                        e.printStackTrace();
                        HttpCallBack.getInstance().onHttpLoginResult(null, null);
                    }
                }
            }
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                // Logs the transport error code and message with a timestamp, then reports null
                // for both values.
                XcFileLog.getInstace().e(Constants.BRAND_VERSION + "Login-API-success",
                        "errorInfo=" + errorInfo.getErrorCode() + "||" + errorInfo.getErrorMessage() + "   | time="
                                + TimeUtil.miliToString(System.currentTimeMillis()));
                HttpCallBack.getInstance().onHttpLoginResult(null, null);
            }
        });
    }

    /**
     * Builds the JSON body with enterpriseId, updateTime and a fixed flag list [1,2,3], plus an
     * X-Token header taken from the saved user's contact token. The saved user must not be null,
     * because it is read without a check. Synchronized, which also serializes the lazy client
     * setup in requestHttpEnterprise, since this is the only caller shown. When there is no
     * network it returns with no callback and leaves isUpdating as it was.
     */
    @Override
    public synchronized void synEnterprise(String ApiTicket, String UpdateTime) {
        if (!NetworkUtil.hasDataNetwork(MyApplication.getInstance())){
            return;
        }

        // Set before the request goes out. enterprisedFail clears it on every failure path, and
        // the success path here does not touch it.
        DBOpenHelper.isUpdating = true;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(1);
        jsonArray.put(2);
        jsonArray.put(3);
        HashMap<String, String> heards = new HashMap<>();
        heards.put("X-Token", AppUtil.getInstance().getUser().getContactToken());
        try {
            jsonObject.put("enterpriseId", AppUtil.getInstance().getUser().getEnterpriseId());
            // org.json removes a key when it is put with null, so an empty UpdateTime sends a body
            // with no updateTime key at all.
            jsonObject.put("updateTime", TextUtils.isEmpty(UpdateTime) ? null : UpdateTime);
            jsonObject.put("flag", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is asynchronous. This method returns right away, and the outcome comes later
        // through onSynEnterprise.
        requestHttpEnterprise(heards, jsonObject);
    }


    /**
     * Clears the updating flag and notifies listeners with all nulls before pinging. The ping runs
     * on a thread of its own, so OkHttp's callback thread does not wait for the three probes. The
     * logged exit status is 0 only when replies came back.
     */
    private void enterprisedFail() {
        DBOpenHelper.isUpdating = false;
        // Five nulls is the failure signal: null Result, company, department list, employee list
        // and update time.
        HttpCallBack.getInstance().onSynEnterprise(null, null, null, null, null);
        // Record whether the contacts server is reachable at all
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The probe runs as an external process, so this thread blocks in waitFor until
                // the three echo requests finish or time out.
                Runtime r = Runtime.getRuntime();
                Process p=null;
                try {
                    p = r.exec("ping -c 3 ysxapi.example");
                    int status=p.waitFor();
                    // The exit status is written to the file log under the brand-prefixed tag, so
                    // a failed sync can be matched with whether the host answered.
                    XcFileLog.getInstace().e(Constants.BRAND_VERSION+"访问通讯录失败","failed  ="+status);
                } catch (Exception e) {
                   e.printStackTrace();
                } finally {
                    // destroy is called even after a normal exit, so the process handle is
                    // released on every path.
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
        }).start();
	 
    }

    /**
     * Created on first use and then reused for every sync call, so the connection pool and
     * timeouts are shared.
     */
    private OkHttpClient mClientInstance;

        /**
         * Posts the JSON body to url_syncEnterprise and hands the outcome to HttpCallBack or
         * enterprisedFail on OkHttp's background thread.
         */
        private void requestHttpEnterprise(HashMap<String, String> headers, JSONObject jsonObject) {
            if (mClientInstance == null){
                // Connect and read timeouts are 4*60*1000 = 240000 ms each, which is four minutes,
                // so a large contact tree has time to download.
                mClientInstance = new OkHttpClient.Builder()
                        .connectTimeout(4*60*1000, TimeUnit.MILLISECONDS)
                        .readTimeout(4*60*1000, TimeUnit.MILLISECONDS)
                        .build();
            }
        // The body is the compact string form of the JSON object, sent with a UTF-8 JSON content
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(HttpUrl.url_syncEnterprise)
                .headers(Headers.of(headers))
                .post(requestBody)
                .build();
        // enqueue runs the call asynchronously, and both callbacks below run on an OkHttp worker
        // thread, not the Android main thread.
        mClientInstance.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, timeouts and cancellation, all of which go to the
                // same failure path as a bad reply.
                enterprisedFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Anything but HTTP 200 with an inner code 200 and a "time" goes to
                // enterprisedFail: a non-200 status, a transport error, an empty body,
                // unparsable JSON, a missing "response" or "time", or another inner code.
                int code = response.code();
                if (code == 200) {
                    // string() reads the whole body into memory and closes it, so this branch
                    // needs no explicit close.
                    String result = response.body().string();
                    // The full reply is written to the file log, which can be large for big
                    // enterprises.
                    XcFileLog.getInstace().e("json通讯录", result);
                    if (!StringUtil.isEmptyOrNull(result)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // jsonParse returns null when "response" is missing. The getCode()
                            // call below then throws, and the catch leaves it to enterprisedFail.
                            Result _result = jsonParse(jsonObject);
                            if (_result.getCode() == 200) {
                                // Each parser catches its own errors and returns null, so a reply
                                // can reach listeners with, for example, a null company but filled
                                // department and employee lists.
                                Company mCompany = getCompany(jsonObject);
                                List<Department> mDepartmentList = getDepartmentList(jsonObject);
                                List<Employee> mEmployeeList = getEmployeeList(jsonObject);
                                // "time" is read after the three lists are parsed, so a reply
                                // without it throws here and all the parsed data is dropped.
                                String LastUpdateTime = jsonObject.getString("time");
                                // Listeners get the inner Result, the company, both lists and the
                                // server's update time. The isUpdating flag is not cleared here.
                                HttpCallBack.getInstance().onSynEnterprise(_result, mCompany, mDepartmentList, mEmployeeList, LastUpdateTime);
                                // Returning here keeps the success case from falling through to
                                // enterprisedFail below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for an empty body, an inner code other than 200, or any exception
                    // thrown while parsing.
                    enterprisedFail();
                }else {
                    // Non-200 bodies are never read, so the response is closed here to free the
                    // connection.
                    response.close();
                    enterprisedFail();
                }
            }
        });
    }

    @Override
    public void synDepartment(String Id, String Name, String SuperiorDepartmentId, String Status, String UserNum) {
    }

    @Override
    public void synUser(String Id, String Mobile, String Name, String BelongCompanyId, String BelongDepartmentId, String Status) {
    }

    /**
     * Reads the top-level "enterprise" object into a Company, using "" for a missing name or ID
     * and 0 for missing counts. It returns null when the key is missing or empty, or when any read
     * throws. For example, userNum "12" becomes 12 through org.json coercion, but userNum "abc"
     * throws and the whole company becomes null.
     */
    private Company getCompany(JSONObject dataObj) {
        Company _company = null;
        try {
            if (dataObj.has("enterprise")) {
                // The string form is used only for the emptiness check. The object is fetched
                // again on the next line, and that cast throws if the value is not an object.
                String Enterprise = dataObj.getString("enterprise");
                if (!StringUtil.isEmptyOrNull(Enterprise)) {
                    JSONObject EnterpriseObj = (JSONObject) dataObj.get("enterprise");
                    if (EnterpriseObj != null) {

                        String companyName = "";
                        String companyId = "";
                        int DepartmentNum = 0;
                        int UserNum = 0;
                        if (EnterpriseObj.has("name")) {
                            companyName = EnterpriseObj.getString("name");
                        }
                        if (EnterpriseObj.has("enterpriseId")) {
                            companyId = EnterpriseObj.getString("enterpriseId");
                        }
                        if (EnterpriseObj.has("departmentNum")) {
                            DepartmentNum = EnterpriseObj.getInt("departmentNum");
                        }
                        if (EnterpriseObj.has("userNum")) {
                            UserNum = EnterpriseObj.getInt("userNum");
                        }
                        _company = new Company();
                        _company.setCompanyName(companyName);
                        _company.setCompanyId(companyId);
                        _company.setDepartmentNum(DepartmentNum);
                        _company.setUserNum(UserNum);
                    }
                }
            }
        }catch (Exception exception){
            // Any failure, including a non-numeric count, is logged and returns null, never a
            // partly filled Company.
            XcFileLog.getInstace().e(Constants.BRAND_VERSION+"getCompany-exceptionm","getcompanyException");
            exception.printStackTrace();
            _company = null;
        }

        return _company;

    }

    /**
     * Builds the top-level departments from the "departs" array. Each entry gets defaults of ""
     * for text, -1 for status and 0 for user count, plus its "SubDeparts" tree. One bad entry,
     * such as a non-object element or a non-numeric status, makes the whole list null.
     */
    private List<Department> getDepartmentList(JSONObject dataObj) {
        List<Department> DepartmentList = null;
        Department _department;
        try {
            if (dataObj.has("departs")) {
                String Departments = dataObj.getString("departs");
                if (!StringUtil.isEmptyOrNull(Departments)) {
                    JSONArray DepartmentsArray = dataObj.getJSONArray("departs");
                    // An empty array returns null, not an empty list, so callers cannot tell "no
                    // departments" from "missing key".
                    if (DepartmentsArray != null && DepartmentsArray.length() > 0) {
                        DepartmentList = new ArrayList<Department>();
                        for (int i = 0; i < DepartmentsArray.length(); i++) {
                            // A non-object element makes this cast throw, which discards every
                            // department already collected.
                            JSONObject depart = (JSONObject) DepartmentsArray.get(i);
                            if (depart != null) {
                                String departsName = "";
                                String departsId = "";
                                String SuperiorDepartmentId = "";
                                int Status = -1;
                                int UserNum = 0;
                                if (depart.has("departName")) {
                                    departsName = depart.getString("departName");
                                }
                                if (depart.has("departId")) {
                                    departsId = depart.getString("departId");
                                }
                                if (depart.has("superiorDepartmentId")) {
                                    SuperiorDepartmentId = depart.getString("superiorDepartmentId");
                                }
                                if (depart.has("status")) {

                                    Status = depart.getInt("status");
                                }
                                if (depart.has("userNum")) {
                                    UserNum = depart.getInt("userNum");
                                }
                                // Child departments are parsed recursively. Their errors are
                                // caught inside that call and end up as a null child list, so they
                                // do not fail this department.
                                ArrayList<Department> subDepartList = getSubDepartslist(depart);
                                _department = new Department();
                                _department.setDepartsName(departsName);
                                _department.setDepartsId(departsId);
                                _department.setSuperiorDepartmentId(SuperiorDepartmentId);
                                _department.setStatus(Status);
                                _department.setUserNum(UserNum);
                                _department.setSubDepartsList(subDepartList);
                                DepartmentList.add(_department);
                            }
                        }
                    }
                }
            }
        }catch (Exception exception){
            XcFileLog.getInstace().e(Constants.BRAND_VERSION+"getDepartmentList","getcompanyException"+exception.getCause());
            exception.printStackTrace();
            DepartmentList = null;
        }

        return DepartmentList;
    }

    /**
     * Walks the "SubDeparts" array depth-first and calls itself on each child, so recursion depth
     * matches the nesting depth of the reply. Defaults match getDepartmentList. An error at one
     * level makes only that level's list null. For example, a malformed grandchild leaves its
     * parent in the tree with null children, while the parent's own siblings are kept.
     */
    private ArrayList<Department> getSubDepartslist(JSONObject depart) {
        ArrayList<Department> subdepartList = null;
        Department _subdepartment;
        try{
            if (depart != null) {
                if (depart.has("SubDeparts")) {
                    String SubDeparts = depart.getString("SubDeparts");
                    // Missing key, empty string or empty array all return null rather than an
                    // empty list.
                    if (!StringUtil.isEmptyOrNull(SubDeparts)) {
                        JSONArray SubDepartmentsArray = depart.getJSONArray("SubDeparts");
                        if (SubDepartmentsArray != null && SubDepartmentsArray.length() > 0) {
                            subdepartList = new ArrayList<Department>();
                            for (int i = 0; i < SubDepartmentsArray.length(); i++) {
                                JSONObject subDepart = (JSONObject) SubDepartmentsArray.get(i);
                                if (subDepart != null) {
                                    String subDepartsName = "";
                                    String subDeepartsId = "";
                                    String subSuperiorDepartmentId = "";
                                    int subStatus = -1;
                                    int subUserNum = 0;
                                    // Children are parsed before this node's own fields. The order
                                    // does not change the result, because the recursion reads only
                                    // the child object.
                                    ArrayList<Department> subsubdepartList = getSubDepartslist(subDepart);
                                    if (subDepart.has("departName")) {
                                        subDepartsName = subDepart.getString("departName");
                                    }
                                    if (subDepart.has("departId")) {
                                        subDeepartsId = subDepart.getString("departId");
                                    }
                                    if (subDepart.has("superiorDepartmentId")) {
                                        subSuperiorDepartmentId = subDepart.getString("superiorDepartmentId");
                                    }
                                    if (subDepart.has("status")) {
                                        subStatus = subDepart.getInt("status");
                                    }
                                    if (subDepart.has("userNum")) {
                                        subUserNum = subDepart.getInt("userNum");
                                    }
                                    _subdepartment = new Department();
                                    _subdepartment.setDepartsName(subDepartsName);
                                    _subdepartment.setDepartsId(subDeepartsId);
                                    _subdepartment.setSuperiorDepartmentId(subSuperiorDepartmentId);
                                    _subdepartment.setStatus(subStatus);
                                    _subdepartment.setUserNum(subUserNum);
                                    _subdepartment.setSubDepartsList(subsubdepartList);
                                    subdepartList.add(_subdepartment);

                                }
                            }
                        }

                    }
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
            // Drops the whole list for this level, including entries that were added before the
            // failing one.
            subdepartList = null;
        }

        return subdepartList;
    }

    /**
     * Builds employees from the top-level "users" array with defaults of "" for text and -1 for
     * status. Any bad entry makes the whole list null, as in getDepartmentList.
     */
    private List<Employee> getEmployeeList(JSONObject dataObj) {
        List<Employee> EmployeeList = null;
        Employee _employee;
        try {
            if (dataObj.has("users")) {
                String Users = dataObj.getString("users");
                if (!StringUtil.isEmptyOrNull(Users)) {
                    JSONArray UsersArray = dataObj.getJSONArray("users");
                    if (UsersArray != null && UsersArray.length() > 0) {
                        EmployeeList = new ArrayList<Employee>();
                        for (int j = 0; j < UsersArray.length(); j++) {
                            JSONObject emplyeeObj = (JSONObject) UsersArray.get(j);
                            if (emplyeeObj != null) {
                                String employeeName = "";
                                String employeeId = "";
                                String employeeMobile = "";
                                String BelongCompanyId = "";
                                String BelongDepartmentId = "";
                                String HeadPath = "";
                                int Status = -1;
                                String Authority = "";
                                if (emplyeeObj.has("userName")) {
                                    employeeName = emplyeeObj.getString("userName");
                                }
                                if (emplyeeObj.has("userId")) {
                                    employeeId = emplyeeObj.getString("userId");
                                }
                                if (emplyeeObj.has("mobile")) {
                                    employeeMobile = emplyeeObj.getString("mobile");
                                }
                                if (emplyeeObj.has("belongCompanyId")) {
                                    BelongCompanyId = emplyeeObj.getString("belongCompanyId");
                                }
                                if (emplyeeObj.has("belongDepartmentId")) {
                                    BelongDepartmentId = emplyeeObj.getString("belongDepartmentId");
                                }
                                if (emplyeeObj.has("thumbPath")) {
                                    HeadPath = emplyeeObj.getString("thumbPath");
                                }
                                if (emplyeeObj.has("status")) {
                                    Status = emplyeeObj.getInt("status");
                                }
                                // The authority array becomes a comma-joined string. For example,
                                // [1,3] gives "1,3", [] gives "", and a missing key leaves "". A
                                // value that is not an array makes getJSONArray throw, which nulls
                                // the whole list.
                                if (emplyeeObj.has("authority")) {
                                    Authority = "";
                                    authorityArray = emplyeeObj.getJSONArray("authority");
                                    for (int i = 0; i < authorityArray.length(); i++) {
                                        // The first element gets no leading comma, so the joined
                                        // string has separators only between values.
                                        if (i == 0) {
                                            Authority += authorityArray.get(i);
                                        } else {
                                            Authority += "," + authorityArray.get(i);
                                        }

                                    }
                                }
                                _employee = new Employee();
                                _employee.setEmployeeId(employeeId);
                                _employee.setEmployeeName(employeeName);
                                _employee.setEmployeeMobile(employeeMobile);
                                _employee.setBelongCompanyId(BelongCompanyId);
                                _employee.setBelongDepartmentId(BelongDepartmentId);
                                _employee.setHeadPath(HeadPath);
                                _employee.setStatus(Status);
                                _employee.setAuthority(Authority);
                                EmployeeList.add(_employee);
                            }
                        }
                    }
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
            // One failing employee, even the last one, discards every employee parsed before it.
            EmployeeList = null;
        }

        return EmployeeList;
    }



    /**
     * Posts a log line with fixed project "1" and module "3", the given level, and a source string
     * made of a fixed prefix plus hardware info. Source and content are URL-encoded as UTF-8
     * before being placed in the form. The reply is ignored. If any exception happens while the
     * parameters are being built, no request is sent.
     */
    @Override
    public void uploadLog(String level, String logInfo) {
        try {
            XPost xPost = new XPost();
            xPost.requestUrl = url_upload_log;
            HashMap<String, Object> params = new HashMap<>();
            String source = " [ YunShiXun ] " + LogCollectionsUtil.getHardwareInfo();
            params.put("project", "1");
            params.put("source", URLEncoder.encode(source, "UTF-8"));
            params.put("module", "3");
            params.put("level", level);
            params.put("content", URLEncoder.encode(logInfo, "UTF-8"));
            xPost.params = params;
            XHttp.request(xPost, new Callback<String>() {
                @Override
                public void onSuccess(String result) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with no parameters to url_get_version and passes the reply's version and url to
     * onGetVersion. optString gives "" for either key when it is missing. An unparsable reply, or
     * a transport failure, which this callback does not override, produces no onGetVersion call.
     */
    @Override
    public void updateVersion(String type) {
        XPost xPost = new XPost();
        xPost.requestUrl = url_get_version;
        XHttp.request(xPost, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    HttpCallBack.getInstance().onGetVersion(jsonObject.optString("version"), jsonObject.optString("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Copies each present key from the login Data object into a new User, leaving User defaults
     * for missing keys. A throwing getter stops the copying at that key, but the partly filled
     * user is still returned, so the result is never null. Side effects: a changed enterprise
     * clears the stored contacts update time, and the server URLs replace the values in
     * Html5AndAPIServerUrl.
     */
    private User parseUser(JSONObject object) {
        User user = new User();
        try {
            if (object.has("ApiTicket")) {
                String ApiTicket = object.getString("ApiTicket");
                user.setApiTicket(ApiTicket);
            }
            if (object.has("EnterpriseId")) {
                String EnterpriseId = object.getString("EnterpriseId");
                // The reset happens only when a user is already saved, that user has an enterprise
                // ID, and the ID differs from the new one. A first login leaves the stored update
                // time untouched.
                if (AppUtil.getInstance().getUser()!=null){
                    if (AppUtil.getInstance().getUser().getEnterpriseId()!=null){
                        if (!AppUtil.getInstance().getUser().getEnterpriseId().equals(EnterpriseId)){
                            AppUtil.getInstance().saveContactsUpdataTime("");
                        }
                    }
                }
                user.setEnterpriseId(EnterpriseId);
            }
            if (object.has("ZhumuId")) {
                String ZhumuId = object.getString("ZhumuId");
                user.setZhumuId(ZhumuId);
            }
            if (object.has("UserToken")) {
                String UserToken = object.getString("UserToken");
                user.setUserToken(UserToken);
            }
            if (object.has("Token")) {
                String Token = object.getString("Token");
                user.setToken(Token);
            }
            if (object.has("IMId")) {
                String IMId = object.getString("IMId");
                user.setIMId(IMId);
            }
            if (object.has("UserName")) {
                String UserName = object.getString("UserName");
                user.setUserName(UserName);
            }
            if (object.has("Email")) {
                String Email = object.getString("Email");
                user.setEmail(Email);
            }
            if (object.has("PMI")) {
                String PMI = object.getString("PMI");
                user.setPMI(PMI);
            }
            if (object.has("UserId")) {
                String UserId = object.getString("UserId");
                user.setUserId(UserId);
            }
            if (object.has("HaveContacts")) {
                // getBoolean throws on a value that cannot be read as a boolean, which skips every
                // key after this one.
                boolean HaveContacts = object.getBoolean("HaveContacts");
                user.setHaveContacts(HaveContacts);
            }
            if (object.has("IMServer")) {
                String IMServer = object.getString("IMServer");
                user.setIMServer(IMServer);
            }
            if (object.has("CAPIServer")) {
                String CAPIServer = object.getString("CAPIServer");
                user.setCAPIServer(CAPIServer);
                // Overwrites the shared API root, so any code that builds URLs from url_root after
                // login uses the server named in this reply.
                Html5AndAPIServerUrl.url_root = CAPIServer;
            }
            if (object.has("H5AppServer")) {
                String H5AppServer = object.getString("H5AppServer");
                user.setH5AppServer(H5AppServer);
                // Overwrites the shared H5 base URL in the same way for web pages opened later.
                Html5AndAPIServerUrl.h5BaseUrl = H5AppServer;
            }
            if (object.has("IsTrial")) {
                // optBoolean returns false instead of throwing when the value is not a boolean, so
                // later keys are still read.
                boolean isTrial = object.optBoolean("IsTrial");
                user.setTrial(isTrial);
            }
            if (object.has("ContactToken")) {
                String contactToken = object.optString("ContactToken");
                user.setContactToken(contactToken);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return user;
    }

    /**
     * Reads the sync reply's nested "response" object. It returns null for a null input, a missing
     * "response", or a JSONException. For example, {"response":{"code":200,"msg":"ok"}} gives code
     * 200 and msg "ok". optInt turns a non-numeric code into 0, which the caller then treats as
     * failure.
     */
    private Result jsonParse(JSONObject object) {
        Result _result = null;
        if (object == null) {
            _result = null;
        } else {
            _result = new Result();
            if (object.has("response")) {
                JSONObject jsonObject;
                try {
                    // If "response" is not an object, this cast throws ClassCastException. The
                    // catch below does not handle it, so it reaches the caller's catch and leads
                    // to enterprisedFail.
                    jsonObject = (JSONObject) object.get("response");
                    if (jsonObject.has("code")) {
                        _result.setCode(jsonObject.optInt("code"));
                    }
                    if (jsonObject.has("msg")) {
                        _result.setMsg(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    _result = null;
                }
            } else {
                _result = null;
            }
        }

        return _result;
    }
    /**
     * Reads the top-level "Code" and "Message" used by the code and login replies. It returns null
     * only for a null input. For example, {"Code":0,"Message":"ok"} gives code 0 and msg "ok". A
     * non-numeric Code throws before Message is read, and the partly filled Result is still
     * returned.
     */
    private Result resultParse(JSONObject object) {
        Result _result = new Result();
        if (object == null) {
            _result = null;
        } else {
            try {
                if (object.has("Code")) {
                    int Code = object.getInt("Code");
                    _result.setCode(Code);
                }
                if (object.has("Message")) {
                    String msg = object.getString("Message");
                    _result.setMsg(msg);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return _result;
    }

    /**
     * Builds a nested payload wrapped in "Data": an enterprise object, three departments (the
     * first with two levels of "SubDeparts"), and seven users. It logs the string at debug level
     * and returns it. It returns null if any put throws.
     */
    private String testJson() {
        JSONObject jsonObject;
        String jsonStr = "";
        try {
            jsonObject = new JSONObject();
            JSONObject EnterpriseObj = new JSONObject();
            EnterpriseObj.put("Id", "813668524554715136");
            EnterpriseObj.put("Name", "示例企业");
            EnterpriseObj.put("DepartmentNum", 3);
            EnterpriseObj.put("UserNum", 1000);
            jsonObject.put("Enterprise", EnterpriseObj);
            JSONArray departJsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Id", "299358293823847482");
            jsonObject1.put("Name", "研发中心");
            jsonObject1.put("SuperiorDepartmentId", "");
            jsonObject1.put("UserNum", "222");
            jsonObject1.put("Status", 1);
            // The second level holds two children under the first department, and the first of
            // those gets its own child array below.
            JSONArray subDepartJsonArray = new JSONArray();
            JSONObject subJsonObject1 = new JSONObject();
            subJsonObject1.put("Id", "2993582938238474821");
            subJsonObject1.put("Name", "研发中心1");
            subJsonObject1.put("SuperiorDepartmentId", "299358293823847482");
            subJsonObject1.put("UserNum", "222");
            subJsonObject1.put("Status", 1);
            // Third-level children point back to their parent through SuperiorDepartmentId.
            JSONArray subDepartJsonArray11 = new JSONArray();
            JSONObject subJsonObject11 = new JSONObject();
            subJsonObject11.put("Id", "29935829382384748211");
            subJsonObject11.put("Name", "研发中心11");
            subJsonObject11.put("SuperiorDepartmentId", "2993582938238474821");
            subJsonObject11.put("UserNum", "222");
            subJsonObject11.put("Status", 1);
            JSONObject subJsonObject12 = new JSONObject();
            subJsonObject12.put("Id", "29935829382384748212");
            subJsonObject12.put("Name", "研发中心12");
            subJsonObject12.put("SuperiorDepartmentId", "2993582938238474821");
            subJsonObject12.put("UserNum", "222");
            subJsonObject12.put("Status", 1);
            subDepartJsonArray11.put(subJsonObject11);
            subDepartJsonArray11.put(subJsonObject12);
            subJsonObject1.put("SubDeparts", subDepartJsonArray11);
            JSONObject subJsonObject2 = new JSONObject();
            subJsonObject2.put("Id", "2993582938238474822");
            subJsonObject2.put("Name", "研发中心2");
            subJsonObject2.put("SuperiorDepartmentId", "299358293823847482");
            subJsonObject2.put("UserNum", "222");
            subJsonObject2.put("Status", 1);
            subDepartJsonArray.put(subJsonObject1);
            subDepartJsonArray.put(subJsonObject2);
            jsonObject1.put("SubDeparts", subDepartJsonArray);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("Id", "798069832187641856");
            jsonObject2.put("Name", "人力资源部");
            jsonObject2.put("SuperiorDepartmentId", "");
            jsonObject2.put("UserNum", "222");
            jsonObject2.put("Status", 1);
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("Id", "834827492839348228");
            jsonObject3.put("Name", "销售部门");
            jsonObject3.put("SuperiorDepartmentId", "");
            jsonObject3.put("UserNum", "222");
            jsonObject3.put("Status", 1);
            departJsonArray.put(jsonObject1);
            departJsonArray.put(jsonObject2);
            departJsonArray.put(jsonObject3);
            jsonObject.put("Departments", departJsonArray);
            JSONArray userJsonArray = new JSONArray();
            JSONObject userJsonObject1 = new JSONObject();
            userJsonObject1.put("Id", "1000197");
            userJsonObject1.put("Name", "研发产品-测试甲");
            userJsonObject1.put("Mobile", "13800000001");
            userJsonObject1.put("BelongCompanyId", "813668524554715136");
            userJsonObject1.put("BelongDepartmentId", "2993582938238474821");
            userJsonObject1.put("Status", 1);
            JSONObject userJsonObject2 = new JSONObject();
            userJsonObject2.put("Id", "1001187");
            userJsonObject2.put("Name", "研发产品-测试乙");
            userJsonObject2.put("Mobile", "13800000002");
            userJsonObject2.put("BelongCompanyId", "813668524554715136");
            userJsonObject2.put("BelongDepartmentId", "2993582938238474821");
            userJsonObject2.put("Status", 1);
            JSONObject userJsonObject3 = new JSONObject();
            userJsonObject3.put("Id", "1624925118");
            userJsonObject3.put("Name", "测试丙");
            userJsonObject3.put("Mobile", "13800000003");
            userJsonObject3.put("BelongCompanyId", "813668524554715136");
            userJsonObject3.put("BelongDepartmentId", "2993582938238474822");
            userJsonObject3.put("Status", 1);
            JSONObject userJsonObject4 = new JSONObject();
            userJsonObject4.put("Id", "5479734538");
            userJsonObject4.put("Name", "测试丁");
            userJsonObject4.put("Mobile", "13800000004");
            userJsonObject4.put("BelongCompanyId", "813668524554715136");
            userJsonObject4.put("BelongDepartmentId", "2993582938238474822");
            userJsonObject4.put("Status", 1);
            JSONObject userJsonObject5 = new JSONObject();
            userJsonObject5.put("Id", "5479734538");
            userJsonObject5.put("Name", "测试丁1");
            userJsonObject5.put("Mobile", "13800000004");
            userJsonObject5.put("BelongCompanyId", "813668524554715136");
            userJsonObject5.put("BelongDepartmentId", "2993582938238474821");
            userJsonObject5.put("BelongSubDepartmentId", "2993582938238474821");
            userJsonObject5.put("Status", 1);
            JSONObject userJsonObject6 = new JSONObject();
            userJsonObject6.put("Id", "5479734538");
            userJsonObject6.put("Name", "测试丁2");
            userJsonObject6.put("Mobile", "13800000004");
            userJsonObject6.put("BelongCompanyId", "813668524554715136");
            userJsonObject6.put("BelongDepartmentId", "2993582938238474821");
            userJsonObject6.put("Status", 1);
            JSONObject userJsonObject7 = new JSONObject();
            userJsonObject7.put("Id", "5479734538");
            userJsonObject7.put("Name", "测试丁a");
            userJsonObject7.put("Mobile", "13800000004");
            userJsonObject7.put("BelongCompanyId", "813668524554715136");
            userJsonObject7.put("BelongDepartmentId", "2993582938238474822");
            userJsonObject7.put("Status", 1);
            userJsonArray.put(userJsonObject1);
            userJsonArray.put(userJsonObject2);
            userJsonArray.put(userJsonObject3);
            userJsonArray.put(userJsonObject4);
            userJsonArray.put(userJsonObject5);
            userJsonArray.put(userJsonObject6);
            userJsonArray.put(userJsonObject7);
            jsonObject.put("Users", userJsonArray);
            JSONObject dataObj = new JSONObject();
            dataObj.put("Data", jsonObject);
            // Logged at debug level before being returned.
            log.D(" testJson()：" + dataObj.toString());
            jsonStr = dataObj.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            // On any failure the caller gets null rather than a partly built string.
            jsonStr = null;
        }

        return jsonStr;
    }
}

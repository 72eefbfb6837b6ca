/*
 * Android helper that stores the app's settings, login details and update info as strings and
 * booleans in PreferenceUtil under fixed keys, and also reads package version data, starts SMS,
 * email and clipboard actions, shows WarningDialog prompts and checks whether the app is in the
 * foreground. The logged-in User is Java-serialized, Base64-encoded and kept under "user_info" by
 * saveUser. getUser decodes it again on every call, so getMyName, getApiTicket, getUserId and
 * getZhumuId each re-read the preference store and return null when nothing is saved or decoding
 * fails. Most methods are instance methods reached through getInstance, while a few static ones
 * need no instance.
 */
package com.cmcc.android.ysx.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.entry.User;
import com.cmcc.android.ysx.util.logutil.XcFileLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class AppUtil {

	private static final Logs log = new Logs(AppUtil.class.getName());

	/**
	 * 单例模式
	 */
	/**
	 * 当前类唯一实例
	 */
	private static AppUtil instance = null;

	// 类构造方法私有化
	private AppUtil() {
	}

	/**
	 * 同步方法，保证多线程下创建实例
	 */
	public synchronized static AppUtil getInstance() {
		// The method is synchronized on the class, so concurrent first calls still create only one
		// instance; after that the same object is always returned.
		if (instance == null) {
			instance = new AppUtil();
		}
		return instance;
	}

	/**
	 * 获取 PackageName, 相当于此app.apk logo 的标示
	 * 
	 * @return 本app的包名
	 */
	public static String getAppPackageName() {
		// This is static and depends on the MyApplication singleton instead of a passed Context,
		// so it only works once the application object exists.
		return MyApplication.getInstance().getPackageName();
	}

	/**
	 * 获取版本名字
	 */
	public String getVersionName(Context context) {
		String versinonName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versinonName = packInfo.versionName;
			// Drops everything from the last dot onward, so "3.2.1" becomes "3.2". With no dot,
			// lastIndexOf gives -1 and substring throws; the catch then returns the untrimmed name
			// already assigned on the line above, so "3" returns "3". A null versionName likewise
			// ends in the catch and returns null.
			versinonName = versinonName.substring(0, versinonName.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versinonName;
	}

	/**
	 * 获取版本号
	 */
	public int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so callers cannot tell a failed lookup from a
		// real code of 0.
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取IM账号
	 */
	public String getIMAccountId() {
		// Like the other preference readers, this returns the empty string when the key was never
		// saved, not null.
		return PreferenceUtil.readStringValue("im_account", "");
	}

	/**
	 * 获取IM账号密码
	 */
	public String getIMAccountPwd() {
		return PreferenceUtil.readStringValue("im_account_pwd", "");
	}

	/**
	 * 获取名字
	 */
	public String getMyName() {
		// getUser deserializes the whole stored User on each call, so null here means either no
		// saved user or a stored value that could not be decoded.
		User user = getUser();
		if (user == null) {
			return null;
		} else {
			return user.getUserName();
		}
	}

	public String getApiTicket() {

		User user = getUser();
		if (user == null) {
			return null;
		}
		return user.getApiTicket();
	}

	public String getUserId() {
		User user = getUser();
		if (user == null) {
			return null;
		}
		return user.getUserId();
	}
	/*
	 * 获取主目ID
	 */
	public String getZhumuId(){
		User user = getUser();
		if (user == null) {
			return null;
		}
		return user.getZhumuId();
	}

	/**
	 * Static, unlike the matching saveToken, so the token can be read without getInstance.
	 */
	public static String getToken() {
		return PreferenceUtil.readStringValue("get_token", "");
	}

	public void saveToken(String token) {
		PreferenceUtil.saveStringValue("get_token", token);
	}

	/*
	 * 保存上次更新通讯录的时间getContactsUpdataTime
	 */
	public void saveContactsUpdataTime(String time) {
		PreferenceUtil.saveStringValue("contacts_update_time", time);
	}

	/*
	 * 获取上次更新通讯录的时间getContactsUpdataTime
	 */
	public String readContactsUpdataTime() {
		return PreferenceUtil.readStringValue("contacts_update_time", "");
	}

	public void saveUpdateNewVersion(String version) {
		PreferenceUtil.saveStringValue("update_new_version", version);
	}

	public String getUpdateNewVersion() {
		return PreferenceUtil.readStringValue("update_new_version", "");
	}

	public void saveUpdateNewVersionUrl(String url) {
		PreferenceUtil.saveStringValue("update_new_version_url", url);
	}

	public String getUpdateNewVersionUrl() {
		return PreferenceUtil.readStringValue("update_new_version_url", "");
	}

	public void saveFourceUpdate(String foreceupdate) {
		PreferenceUtil.saveStringValue("fource_update", foreceupdate);
	}

	public String getFourceUpdate() {
		return PreferenceUtil.readStringValue("fource_update", "");
	}

	public void saveApkSize(String size) {
		PreferenceUtil.saveStringValue("APKSIZE", size);
	}

	public String readApkSize() {
		return PreferenceUtil.readStringValue("APKSIZE", "");
	}

	public void saveApkMD5(String md5) {
		PreferenceUtil.saveStringValue("APKMD5", md5);
	}

	public String readApkMD5() {
		return PreferenceUtil.readStringValue("APKMD5", "");
	}

	// ==========会议设置===========
	/*
	 * 是否连接默认的VoIP
	 */
	public void saveMeetAutoConnectVoIP(boolean no_disconnect_audio) {
		PreferenceUtil.saveBooleanValue("meet_options_connect_audio", no_disconnect_audio);
	}

	public boolean getMeetAutoConnectVoIP() {
		// Defaults to true when never saved, while the mute-mic and no-camera options below
		// default to false.
		return PreferenceUtil.readBooleanValue("meet_options_connect_audio", true);
	}

	/*
	 * 是否默认关闭音频
	 */
	public void saveMeetAutoMuteMic(boolean auto_nute_mic) {
		PreferenceUtil.saveBooleanValue("meet_set_audio_mic", auto_nute_mic);
	}

	public boolean getMeetAutoMuteMic() {
		return PreferenceUtil.readBooleanValue("meet_set_audio_mic", false);
	}

	/*
	 * 是否打开摄像头
	 */
	public void saveMeetNotOpenCamera(boolean not_open_camera) {
		PreferenceUtil.saveBooleanValue("meet_set_not_open_camera", not_open_camera);
	}

	public boolean geMeetNotOpenCamera() {
		return PreferenceUtil.readBooleanValue("meet_set_not_open_camera", false);
	}

	public void saveCompanyId(String CompanyId) {
		PreferenceUtil.saveStringValue("company_id", CompanyId);
	}

	public String getCompanyId() {
		return PreferenceUtil.readStringValue("company_id", "");
	}

	public void saveLoginAccountId(String accountId) {
		PreferenceUtil.saveStringValue("account_id", accountId);
	}

	public String getLoginAccountId() {
		return PreferenceUtil.readStringValue("account_id", "");
	}

	public void saveLoginAccountPwd(String accountPwd) {
		PreferenceUtil.saveStringValue("account_pwd", accountPwd);
	}

	public String getLoginAccountPwd() {
		return PreferenceUtil.readStringValue("account_pwd", "");
	}

	public void saveHuanxinAccountId(String accountId) {
		PreferenceUtil.saveStringValue("huan_xin_account_id", accountId);
	}

	public String getHuanxinAccountId() {
		return PreferenceUtil.readStringValue("huan_xin_account_id", "");
	}

	/**
	 * 保存登录用户信息
	 */
	public void saveUser(User user) {
		// A null user is ignored, so the previously stored user stays in place instead of being
		// cleared.
		if (user != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(user);
				// Base64 flag 0 is Base64.DEFAULT, which getUser must decode with the same flag to
				// restore the bytes written by ObjectOutputStream.
				String user_Base64 = new String(Base64.encode(baos.toByteArray(), 0));
				PreferenceUtil.saveStringValue("user_info", user_Base64);
			} catch (IOException e) {
				e.printStackTrace();
				// Both the cause and the message go to the file log, because either one can be
				// null for an IOException.
				XcFileLog.getInstace().e(Constants.BRAND_VERSION + "saveuser", e.getCause());
				XcFileLog.getInstace().e(Constants.BRAND_VERSION + "saveuser", e.getMessage());
			}
		}
	}

	/**
	 * 获取登录用户
	 */
	public User getUser() {
		User user;
		String userStr = PreferenceUtil.readStringValue("user_info", "");
		// A missing or empty "user_info" value skips decoding entirely and yields null.
		if (StringUtil.isEmptyOrNull(userStr)) {
			user = null;
		} else {
			byte[] base64 = Base64.decode(userStr.getBytes(), 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					user = (User) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					user = null;
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				user = null;
			} catch (IOException e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}

	/**
	 * 保存对象
	 */
	private void saveObject(String key, Object object) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			String user_Base64 = new String(Base64.encode(baos.toByteArray(), 0));
			PreferenceUtil.saveStringValue(key, user_Base64);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取对象
	 */
	private Object getObject(String key) {
		// Reads any object that saveObject wrote under the same key, returning null when
		// deserialization throws.
		Object object = null;
		String userStr = PreferenceUtil.readStringValue(key, "");
		byte[] base64 = Base64.decode(userStr.getBytes(), 0);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			ObjectInputStream bis = new ObjectInputStream(bais);
			try {
				object = bis.readObject();
				bis.close();
				bais.close();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void sendMsg(Context context, String phoneNum, String message) {
		if (phoneNum != null && phoneNum.equals("")) {

		}
		// SENDTO with an smsto: URI opens an SMS composer addressed to phoneNum, and the
		// "sms_body" extra prefills the text; startActivity throws if no app handles it.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SENDTO");
		intent.setData(Uri.parse("smsto:" + phoneNum));
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}

	/**
	 * 这种方式只能添加文本不能添加附件
	 * 
	 * @param context
	 * @param emailAccount
	 *            收件人
	 * @param content
	 *            内容
	 * @param subject
	 *            标题
	 */
	public void sendEmail(Context context, String emailAccount, String content, String subject) {

		// The recipient goes in the mailto: URI, and the chooser is always shown with the given
		// title so the user picks the mail app.
		Uri uri = Uri.parse("mailto:" + emailAccount);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject); // 主题
		intent.putExtra(Intent.EXTRA_TEXT, content); // 正文
		context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
	}

	public void sendEmail(Context context, String emailAccount, String content, String subject, String stream) {
		if (content != null) {
			// Windows line endings are turned into "\n" before the text becomes the mail body; a
			// null content is passed through unchanged.
			content = content.replace("\r\n", "\n");
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setType("vnd.android.cursor.dir/email");
		// An attachment is added only for a non-empty stream string, which is parsed as a URI and
		// passed as EXTRA_STREAM.
		if (!StringUtil.isEmptyOrNull(stream)) {
			Uri e = Uri.parse(stream);
			android.util.Log.e("", "sendEmailVia():--e==" + e);
			intent.putExtra(android.content.Intent.EXTRA_STREAM, e);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// If launching the intent directly throws, the same intent is retried through a
			// chooser; an exception thrown there is not caught.
			context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
		}
	}

	/**
	 *支持Android所有版本的复制粘贴
	 * 
	 * @param context
	 * @param target
	 */
	public void copyContent(Context context, String target) {
		// The android.text ClipboardManager type is used because the service object extends it on
		// every API level, so setText works on both old and new platforms.
		ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setText(target);
	}

	public void showWaringDialogOKBtn(Context context, String msg) {
		// This variant can be closed by touching outside the dialog, whereas the two no-button
		// variants below cannot and rely on showDelayDismiss.
		WarningDialog dialog = new WarningDialog(context, R.style.BDialog_Slide, 1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMsg(msg);
		dialog.show();
	}

	public void showWaringDialogNOButton(Context context, String msg) {
		WarningDialog dialog = new WarningDialog(context, R.style.BDialog_Slide, 2);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(msg);
		dialog.showDelayDismiss();
	}

	public void showWaringDialogNOButton(Activity activity, String msg, boolean isfinish) {
		WarningDialog dialog = new WarningDialog(activity, R.style.BDialog_Slide, 2);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(msg);
		// Unlike the Context overload, this passes the activity and isfinish to showDelayDismiss
		// along with the dialog.
		dialog.showDelayDismiss(activity, isfinish);
	}

	/**
	 * 判断本应用进程是否处于后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		// Finds this app's process by matching the process name to the package name and reports
		// background when its importance is anything other than IMPORTANCE_FOREGROUND. It returns
		// false when no process matches, and also when the list is null, because the resulting
		// exception inside the try is caught.
		boolean result = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		try {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断apk是否在前台运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean appIsRuning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects at most 100 tasks and returns true as soon as one has this package as its top
		// or base activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean result = false;
		String MY_PKG_NAME = AppUtil.getInstance().getAppPackageName();
		for (ActivityManager.RunningTaskInfo info : list) {

			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				result = true;
				Log.i("", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()="
						+ info.baseActivity.getPackageName());
				break;
			}
		}
		return result;
	}

	/**
	 * 只有一个匹配服务时，把隐式intent转换成显式intent，否则返回null
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		// Returns null unless exactly one service matches; zero matches, several matches or a null
		// list all give null.
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// Make sure only one match was found
		Intent explicitIntent = null;
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}

		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);

		// Create a new intent. Use the old one for extras and such reuse
		explicitIntent = new Intent(implicitIntent);
		// Set the component to be explicit
		explicitIntent.setComponent(component);

		return explicitIntent;
	}

}

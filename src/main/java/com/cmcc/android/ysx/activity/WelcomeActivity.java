/*
 * Splash screen that checks a remote config for a newer app version on each resume, then either
 * goes on to login or offers an update. CheckUpdateTask reads the config off the main thread,
 * stores version, URL, size, MD5 and the force flag through AppUtil, and compares versions in
 * onPostExecute. Accepting the offer shows a notification and a progress dialog, then downloads
 * the package on a worker thread that reports to MyHandler by message codes: 3 for progress, 2 for
 * a finished file, 4 for failure. A finished file is checked against the stored MD5 and size
 * before the installer is launched. Failure codes bring the update dialog back so the user can
 * retry or leave.
 */
package com.cmcc.android.ysx.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.ConfirmDialog;
import com.cmcc.android.ysx.util.FileUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.UpdateVersionDialog;
import com.cmcc.android.ysx.util.logutil.async.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	Logs log = new Logs(WelcomeActivity.class.getName());

	ConfirmDialog mConfirmDialog;

	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;
	/**
	 * Fixed id, so each notify call updates the one download notification and cancel removes it.
	 */
	private int notificationId=20140627;
	/**
	 * Last reported download percentage. The worker thread writes it and the handler reads it on
	 * the main thread. The worker only reports when the new value is at least 5 above it.
	 */
	private int download_precent=0;// 下载进度

	/**
	 * Replaced by showDialogProgress, so messages sent after that go to the new instance.
	 */
	private MyHandler myHandler;
	private UpdateVersionDialog mUpdateVersionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler(this);
		setContentView(R.layout.activity_welcome);

		showSplashView();
		
		Log.e("Welcome", "oncreate");
		
		//从后台带到前台时结束欢迎页
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
		    finish();
		    return;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.e("Welcome", "onresume");
		//检查更新
		CheckUpdateTask task = new CheckUpdateTask();
		// Runs on every resume, not only the first launch, so returning here repeats the check.
		task.execute();

	}
	@Override  
    public void finish() {    
        super.finish();    
        // Passing 0,0 turns off the exit animation.
        overridePendingTransition(0,0);    
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Clears the bundle and skips the super call, so no view state is kept for re-creation.
	    outState.clear();
	}
	
	/*
	 * 跳转到登录页面
	 */
	private void skipLoginActivity(boolean isLoginInfoInvalid) {
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a login screen already on the stack instead of stacking
		// a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP    
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		intent.putExtra("PARAM_isLoginInfoInvalid", isLoginInfoInvalid);
		startActivity(intent);
	}

	
	//显示欢迎界面背景
	private void showSplashView()
	{
		getWindow().setBackgroundDrawableResource(R.drawable.logo);
	}
	
	/**
	 * versionNum is only shown as text. Message 4 passes an error string here, so the same dialog
	 * doubles as a retry prompt after a failed download.
	 */
	private void showConfirmDialog(final String url,String versionNum,final String fourceupdate) {

		log.D("updateVersion():-versionName:"+versionNum+" url:"+url);
		try {
			// The dialog is built once and reused. Both buttons set the field to null after
			// dismissing, so the next call builds a fresh one.
			if (null == mConfirmDialog) {
				mConfirmDialog = new ConfirmDialog(this);
			}
			// Neither back nor an outside touch can close it, so the user must press one of the
			// two buttons.
			mConfirmDialog.setCanceledOnTouchOutside(false);
			mConfirmDialog.setCancelable(false);
			mConfirmDialog.show();

			Button btn_sure = (Button) mConfirmDialog.findViewById(R.id.button1);
			Button btn_cancel = (Button) mConfirmDialog.findViewById(R.id.button2);
			TextView title = (TextView) mConfirmDialog.findViewById(R.id.alertTitle);

			btn_sure.setText(getString(R.string.ok));
			btn_cancel.setText(getString(R.string.cancel));



			title.setText(getResources().getString(R.string.versio_update_title));

			/*设置升级内容*/
			TextView alertdialogmsg = (TextView) mConfirmDialog.findViewById(R.id.content);
			String versionDesc = getResources().getString(R.string.versio_update_content) + versionNum;
			alertdialogmsg.setText(versionDesc);
			btn_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					log.D("showConfirmDialog():url:"+url);

					if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
					// Dismissing before the download starts keeps the progress dialog from opening
					// on top of the prompt.
					startVersionServer(url);
				}
			}); 


			/**取消**/
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					// Only "0" lets the user skip the update and go to login. Any other value
					// closes every activity through exitAllActivity.
					if(fourceupdate.equals("0")){	//不用强制更新
						if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
							mConfirmDialog.dismiss();
							mConfirmDialog = null;

							
							//处理直接跳转
							skipLoginActivity(false);
							finish();
						}	
					}else{
						if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
							mConfirmDialog.dismiss();
							mConfirmDialog = null;
						}	
						exitAllActivity();
					}
				}
			}); 

		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	private void startVersionServer(String version_url)
	{
	   //开启更新
		showNotification();
		showDialogProgress();
		try {
			final String uri = version_url;
			// The handler is bound to the main thread, so this runnable runs there.
			// getFileFromServer then starts its own thread for the network work.
			myHandler.post(new Runnable(){
				@Override
				public void run() {
					try {
						getFileFromServer(uri);
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	// 在通知栏显示进度，并且点击进入某个界面 
	@SuppressWarnings("deprecation")
	private void showNotification()
	{
		log.E("---showNotification()==");
		// The notification uses a custom RemoteViews layout. Case 3 in MyHandler later rewrites
		// that layout's text and progress bar and re-posts the notification.
		nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
		views = new RemoteViews(getPackageName(),R.layout.version_update);
		
		Notification.Builder builder=new Notification.Builder(this);
		
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setTicker((getString(R.string.app_name)) + "更新");
		builder.setWhen(System.currentTimeMillis());
		
		builder.setAutoCancel(true);
		builder.setContent(views);

		// 点击通知时打开欢迎页
		Intent intent = new Intent(this, WelcomeActivity.class); 
		// Tapping the notification opens this activity again.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0); 

		builder.setContentIntent(pendingIntent);
		
		notification = builder.build();
		// Vibration and, on API 21 and up, audio attributes are cleared so repeated progress
		// updates stay silent.
		notification.vibrate = null;
		if (Build.VERSION.SDK_INT >= 21) {
			notification.audioAttributes=null;//无声音
		}

		nm.notify(notificationId, notification);
		// Sends message 3 to draw the initial 0% state. The value shown comes from
		// download_precent, not from this argument.
		Message message = myHandler.obtainMessage(3,0);
		myHandler.sendMessage(message);

	}

	// 显示更新进度
	private void showDialogProgress()
	{
		if (mUpdateVersionDialog == null) {
			mUpdateVersionDialog = new UpdateVersionDialog(mCurrentActivity);
		}
		mUpdateVersionDialog.show();

		// Swaps in a new handler before startVersionServer posts its download runnable. The
		// download and its messages therefore use this instance.
		myHandler = new MyHandler(this);
		Message message = myHandler.obtainMessage(3,0);
		myHandler.sendMessage(message);
	}

	private void dissmissDialog() {
		if (mUpdateVersionDialog != null) {
			mUpdateVersionDialog.dismiss();
		}
	}

	class MyHandler extends Handler 
	{

		private Context context;
		public MyHandler(Context c) {
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg != null){
				switch (msg.what) {
				
				case 0:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					nm.cancel(notificationId);
					dissmissDialog();
					break;
					
				case 2:
					log.E("---download_precent=1111="+download_precent+msg.obj);

					// Resets the throttle, so a retried download reports progress again from 0.
					download_precent=0;
					nm.cancel(notificationId);
					dissmissDialog();

					File file=(File)msg.obj; 

					//开始安装apk程序
					install(file);

					break;

				case 3:
					// Reads the shared field rather than msg.obj. A burst of messages therefore
					// all show the latest percentage.
					views.setTextViewText(R.id.tvProcess, "已下载"+download_precent+"%");
					log.E("---download_precent=="+download_precent);
					views.setProgressBar(R.id.pbDownload, 100, download_precent,false);
					nm.notify(notificationId, notification);
					// Assumes showDialogProgress has already created the dialog. Both code paths
					// that send 3 run after it.
					mUpdateVersionDialog.setProgress(download_precent);

					break;

				case 4:
					//升级版本

					nm.cancel(notificationId);
					
					// Reloads the URL and force flag that CheckUpdateTask saved, so a retry offers
					// the same download.
					String newVersionUrl = AppUtil.getInstance().getUpdateNewVersionUrl();
					String fourceupdate = AppUtil.getInstance().getFourceUpdate();
					
					showConfirmDialog(newVersionUrl, msg.obj.toString(), fourceupdate);
					dissmissDialog();

					break;
				default:
					break;	
				}
			}
		}	
	}

	protected void install(File file) 
	{

		try {
			
			FileInputStream fis = new FileInputStream(file);
            // Hashes the whole file in 1 KB chunks. Checks run in order: MD5 first, then size
            // against the stored values. Any mismatch or exception sends message 4 and returns
            // before the installer starts.
            MessageDigest md=MessageDigest.getInstance("MD5");
              
            //读取文件计算md5
             byte[] buffer=new byte[1024];   
             int length=-1;   
             while((length = fis.read(buffer, 0, 1024)) != -1) 
            {   
                 md.update(buffer, 0, length);   
            }   
             fis.close();
              
                  
            // Signum 1 keeps the digest non-negative. %032X pads back leading zeros that
            // BigInteger drops; for example, a digest starting with byte 0x0A still gives a
            // 32-character string beginning "0A". The comparison ignores case.
            BigInteger bigInt=new BigInteger(1,md.digest());  
             String fileMd5 = String.format("%032X", bigInt);
             
             //如果MD5不对，重新下载
            if (!fileMd5.equalsIgnoreCase(AppUtil.getInstance().readApkMD5())) {	//MD5不对 重新下载
            	Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
				myHandler.sendMessage(message);
				return;
			}
            //如果大小不对，重新下载
            if (file.length() != Long.parseLong(AppUtil.getInstance().readApkSize())) {
            	Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
				myHandler.sendMessage(message);
				return;
			}
            
            
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
			myHandler.sendMessage(message);
			return;
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
			myHandler.sendMessage(message);
			return;
		} catch (IOException | NumberFormatException e1) {
			e1.printStackTrace();
			Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
			myHandler.sendMessage(message);
			return;
		}
		
		
		if (null != file) {
			Intent intent = new Intent();  
			intent.setAction(Intent.ACTION_VIEW);  
			// Hands the file to the system package installer by MIME type. NEW_TASK lets it open
			// outside this task, since every activity is closed right after.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			exitAllActivity();
		}
	}
	
	
	/*
	 * 获取文件
	 */
	public void getFileFromServer(final String path) throws Exception
	{
		log.E("getFileFromServer():---path=="+path);
		
		new Thread(new Runnable() {			
			@Override
			public void run() {

				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					// Only the connect timeout is set. Reads can wait without a limit.
					conn.setConnectTimeout(5000);

					// Total size from the response headers, used as the denominator for the
					// percentage.
					int length=conn.getContentLength();
					log.D("getFileFromServer():-1--length=="+length);

					String[] names = path.split("/");
					String nameApk = "";
					log.D("getFileFromServer():-2--names.length=="+names.length);
					//得到文件名
					if (names.length > 1) {
						// The file name is the last path segment. With a URL that has no '/',
						// nameApk stays empty and the decision is left to FileUtil.saveFile.
						nameApk = names[names.length-1];
						log.D("getFileFromServer():-3--nameApk :"+nameApk);
					}
					String downLoadPath=FileUtil.saveFile(WelcomeActivity.this, "/temp/media/", null, nameApk.trim(), true);
					// A null path means no file could be prepared. This is reported as failure
					// code 4.
					if (downLoadPath != null) {
						//new File对象
						File file = new File(downLoadPath);
						//FileOutputStream
						FileOutputStream fos = new FileOutputStream(file);
						//获得输入流
						InputStream is = conn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);

						//创建缓冲流区
						byte[] buffer = new byte[1024];
						int len;
						int total=0;
						int precent=0;	//已经下载的百分比
						while((len=bis.read(buffer))!=-1){
							fos.write(buffer, 0, len);
							total+=len;  //累加下载所得大小
							// Example: with length 2,000,000 and total 110,000,
							// (110000/2000000)*100 = 5.5 truncates to 5. That is 5 above a
							// reported 0, so it is reported, and the next report waits for 10.
							precent=(int) (((double)total/length)*100);
							if((precent-download_precent)>=5)
							{
								download_precent=precent;
								Message message = myHandler.obtainMessage(3,precent);		
								myHandler.sendMessage(message);
							}
						}
						//关闭相应的流
						fos.close();
						bis.close();
						is.close();
						// Sent only after the streams are closed, so the file is complete when
						// install hashes it.
						Message message = myHandler.obtainMessage(2,file);		
						myHandler.sendMessage(message);
					} else {
						Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
						myHandler.sendMessage(message);
					}

				}
				catch (ClientProtocolException e) {
					Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
					myHandler.sendMessage(message);
				}
				catch (IOException e) {
					Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
					myHandler.sendMessage(message);
				} 	catch (Exception e) {
					Message message = myHandler.obtainMessage(4,getResources().getString(R.string.update_error_message));
					myHandler.sendMessage(message);
				}

			}

			
		}).start();

	}

	
	class CheckUpdateTask extends AsyncTask<Void, Integer, Boolean>
	{
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try{

				//  1. IO 读取配置文件     
				URL url = new URL(HttpUrl.url_upldate_config_file);
				URLConnection conn = url.openConnection();
				@SuppressWarnings("resource")
				InputStreamReader isr = new InputStreamReader(
						conn.getInputStream(), "UTF-8");
				@SuppressWarnings("resource")
				BufferedReader br = new BufferedReader(isr);
				StringBuilder builder = new StringBuilder();

				// Joins the lines without separators. This is harmless for JSON, which needs no
				// newlines.
				for (String line = br.readLine(); line != null; line = br
						.readLine()) {
					builder.append(line);
				}

				br.close();
				isr.close();

				// 2. json解析字符串
				JSONObject testjson = new JSONObject(builder.toString());

				String version = "";
				String download_url = "";
				String fourseupdate="";
				String size = "";
				String md5 = "";

				if (testjson.has("version")) {
					version = testjson.getString("version");
				}

				if (testjson.has("url")) {
					download_url = testjson.getString("url");
				}
				
				// The force flag compares versionCode with the installed code: "1" when the remote
				// code is higher, otherwise "0". Without versionCode, the empty string is saved.
				if (testjson.has("versionCode")) {
					int versionCode = testjson.getInt("versionCode");
					int curappvewrsionCode = AppUtil.getInstance().getVersionCode(getApplicationContext());
					if (versionCode > curappvewrsionCode) {
						fourseupdate="1";
					}else{
						fourseupdate="0";
					}
				}

				if (testjson.has("size")) {
					size = testjson.getString("size");
				}

				if (testjson.has("md5")) {
					md5 = testjson.getString("md5");
				}

				// Everything is saved even when fields are missing. This overwrites earlier values
				// with empty strings, which later disables or fails the update checks.
				AppUtil.getInstance().saveUpdateNewVersion(version);
				AppUtil.getInstance().saveUpdateNewVersionUrl(download_url);
				AppUtil.getInstance().saveFourceUpdate(fourseupdate);
				AppUtil.getInstance().saveApkMD5(md5);
				AppUtil.getInstance().saveApkSize(size);

				//通知版本信息
				HttpCallBack.getInstance().onGetVersion(version,download_url);

			}
			catch(Exception e){

				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			String newVersion = AppUtil.getInstance().getUpdateNewVersion();
			String newVersionUrl = AppUtil.getInstance().getUpdateNewVersionUrl();
			String fourceupdate = AppUtil.getInstance().getFourceUpdate();
			String localversion = AppUtil.getInstance().getVersionName(WelcomeActivity.this);
			
			// An unread update file or one without a version goes on to login as with no update
			boolean hasnewVersion = false;
			// Missing version strings on either side mean hasnewVersion stays false.
			if (!StringUtil.isEmptyOrNull(newVersion) && !StringUtil.isEmptyOrNull(localversion)) {
				String[] tempnewVersion = newVersion.split("\\.");
				String[] templocalversion = localversion.split("\\.");
				// 逐段比较数字：缺少的段按0计，段中数字之后的字符不计
				for (int i = 0; i < tempnewVersion.length || i < templocalversion.length; i++) {
					// Each segment keeps only its leading digits, and the "0" prefix makes an
					// empty result parse as 0. Example: "2.10.1" against "2.9b": 2=2, then 10 > 9,
					// so it is newer. "1.2" against "1.2.0" is equal, because a missing segment
					// counts as 0.
					int newVersioninterger = i < tempnewVersion.length ? Integer.parseInt("0" + tempnewVersion[i].replaceFirst("\\D.*", "")) : 0;
					int localVersioninterger = i < templocalversion.length ? Integer.parseInt("0" + templocalversion[i].replaceFirst("\\D.*", "")) : 0;
					// The first segment that differs decides the result. If every segment is
					// equal, there is no update.
					if (newVersioninterger != localVersioninterger) {
						hasnewVersion = newVersioninterger > localVersioninterger;
						break;
					}
				}
			}
			
			
			
			if(hasnewVersion){
				showConfirmDialog(newVersionUrl, newVersion, fourceupdate);
			}else{
				
				Runnable runnable = new Runnable() {  
					@Override  
					public void run() 
					{  
						//处理直接跳转
						skipLoginActivity(false);
						finish();
					}  
				};  

				// The one-second delay keeps the splash visible before login replaces it.
				myHandler.postDelayed(runnable, 1000);//延迟1s执行  
			} 
		}
	}

}

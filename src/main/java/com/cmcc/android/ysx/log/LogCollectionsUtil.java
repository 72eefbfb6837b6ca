/*
 * Builds the JSON text of a log entry and manages the local log file. getLogInfo merges a caller's
 * LogInfo and LogValue with the device details gathered by getLogBase into one JSON string.
 * CrashHandler hands that string to saveLogFile, which appends it to a fixed file on external
 * storage, and LogCollector passes it to HttpHelper. deleteLogFile removes the same file. Device
 * data is read through the MyApplication instance, and the lookups fall back to null or an error
 * message when that fails.
 */
package com.cmcc.android.ysx.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.util.FileUtil;
import com.cmcc.android.ysx.util.NetworkUtil;
import com.cmcc.android.ysx.util.TimeFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import us.zoom.androidlib.util.UIUtil;

/**
 * 日志收集帮助类
 *
 */
public class LogCollectionsUtil {

    private static final String CHARSET = "UTF-8";

    static LogCollectionsUtil instance;

    /**
     * 处理日志收集的各种组合
     * @param logInfo 日志信息
     * @param logValue 日志值
     * @return String
     */
    public static String getLogInfo(LogInfo logInfo, LogValue logValue) {

        // Stays null when building fails, so callers receive null instead of an exception.
        String logInfoStr = null;

        try {
            // May be null, and org.json's put drops a key whose value is null, so logBase, and any
            // LogValue field left unset, is then absent from the output.
            JSONObject logBaseJson = getLogBase();

            JSONObject objlogValue = new JSONObject();
            objlogValue.put("account", logValue.getAccount());
            objlogValue.put("page", logValue.getPage());
            objlogValue.put("meetingID", logValue.getMeetingID());
            objlogValue.put("error", logValue.getError());
            objlogValue.put("result", logValue.getResult());

            JSONObject obj = new JSONObject();

            Date date = new Date();
            // logID and logTime come from the same Date, so the ID is the entry's creation time in
            // milliseconds since the epoch.
            String logID = String.valueOf(date.getTime());
            String logTime = TimeFormatUtil.formatDateTimes(date);
            obj.put("logID", logID);
            obj.put("logTime", logTime);
            // Only the event and zcode are taken from LogInfo, and its other fields are replaced
            // by the values generated here.
            obj.put("logEvent", logInfo.getLogevent());
            obj.put("logZcode", logInfo.getLogzcode());
            obj.put("logValue", objlogValue);
            obj.put("logBase", logBaseJson);

            logInfoStr = obj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return logInfoStr;
    }

    /**
     * 获取硬件参数
     *
     * @return String
     */
    public static String getHardwareInfo() {
        // On any failure the result is the throwable's message, which may be null. Otherwise it
        // reads like DeviceID:id;Manufacturer:maker;Model:model;OS:Android release.
        String deviceIdentifier;
        try {
            String deviceId = android.provider.Settings.System.getString(
                    (MyApplication.getInstance()).getContentResolver(),
                    android.provider.Settings.System.ANDROID_ID);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String and_version = Build.VERSION.RELEASE;
            deviceIdentifier = "DeviceID:" + deviceId + ";" + "Manufacturer:" + manufacturer + ";" + "Model:" + model + ";" + "OS:Android " + and_version;
        } catch (Throwable e) {
            deviceIdentifier = e.getMessage();
        }
        return deviceIdentifier;
    }

    /**
     * 获取系统参数
     *
     * @return JSONObject
     */
    public static JSONObject getLogBase(){
        // Any Throwable, including a missing application instance, makes the method return null
        // and not a partial object.
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            String and_version = Build.VERSION.RELEASE;
            String deviceId = Settings.System.getString(
                    (MyApplication.getInstance()).getContentResolver(),
                    Settings.System.ANDROID_ID);
            //应用版本名称versionName
            String versionName = (MyApplication.getInstance()).getString(R.string.m_version_name);
            //手机局域网IP
            String mLocalIp = NetworkUtil.getLocalHostIp();
            //屏幕分辨率
            String screen_size = UIUtil.getDisplayWidth(MyApplication.getInstance()) + "x"  + UIUtil.getDisplayHeight(MyApplication.getInstance())+ "  density:" + MyApplication.getInstance().getResources().getDisplayMetrics().density;
            //手机设置语言
            String language = Locale.getDefault().getLanguage();

            obj.put("systemVersion", "Android " + and_version);
            obj.put("deviceID", deviceId);
            obj.put("systemName", "Android");
            obj.put("appVersion", versionName);
            obj.put("deviceIP", mLocalIp);
            obj.put("displaySize", screen_size);
            obj.put("language", language);
            // Stored as the number 1, not a string, unlike the other values.
            obj.put("vendor", 1);
            obj.put("model", Build.MODEL);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * 保存日志到文件
     * @param context 关联的上下文
     * @param value 需要保存的日志值
     * @param saveSD 是否需要保存为本地日志文件，true 为保存，false为不保存
     * @return 本地日志文件路径
     */
    public static String saveLogFile(Context context, String value, boolean saveSD) {
        String result = null;
        // With saveSD false nothing is written and null is returned.
        if (saveSD == false) {
            return null;
        }
        try {
            if (FileUtil.checkSDCard()) {
                // When FileUtil reports less than 1 available, only a toast is shown and null is
                // returned.
                if (FileUtil.getAvailableExternalMemorySize() < 1) {
                    Toast.makeText(context, "sd卡空间不足", Toast.LENGTH_SHORT).show();
                } else {
                    String dirPath = Environment.getExternalStorageDirectory().getPath() + "/temp/log/zhumu_lite.log";
                    if (dirPath != null) {
                        File file = new File(dirPath);
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        // The file is opened in append mode, so each call adds to the end and
                        // earlier entries are kept. The finally block closes the stream even when
                        // the write fails.
                        FileOutputStream fos = new FileOutputStream(file, true);
                        try {
                            fos.write(value.getBytes(CHARSET));
                        } finally {
                            fos.close();
                        }
                        // The path is returned only after a successful write, and any exception
                        // leaves the result null.
                        result = file.getAbsolutePath();
                    }
                }
            } else {
                Toast.makeText(context, "sd不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除日志文件
     * @return 是否删除成功，true为删除日志文件成功
     */
    public boolean deleteLogFile(){
        // True when the file is deleted or was never there. False when no SD card is present or
        // the delete fails.
        boolean result = true;
        if (FileUtil.checkSDCard()) {
            String dirPath = Environment.getExternalStorageDirectory().getPath() + "/temp/log/zhumu_lite.log";
            if (dirPath != null) {
                File file = new File(dirPath);
                if (file.exists()) {
                    result = file.delete();
                }
            }
        } else {
            result = false;
        }
        return result;
    }
}

/*
 * Constant holder: every field is implicitly public static final. Two are fixed absolute
 * addresses. The rest join a path onto a base from Html5AndAPIServerUrl (url_root, url_enterprise
 * or url_goopen). The joins run once, when the interface is initialized, so each URL keeps the
 * base value it saw at that moment.
 */
package com.cmcc.android.ysx.http;

import com.cmcc.android.ysx.contant.Html5AndAPIServerUrl;

public interface HttpUrl {
	
	String url_get_version = "https://api.conference.example/system/version";
	String url_upload_log = "https://log.conference.example/logger/log";

	String url_register = Html5AndAPIServerUrl.url_root + "/user/regiseruser";
	String url_send_vcode = Html5AndAPIServerUrl.url_root + "/user/sendLoginVCode";
	String url_send_rest_pwdvcode = Html5AndAPIServerUrl.url_root + "/user/sendRestPwdVCode";
	String url_update_password = Html5AndAPIServerUrl.url_root + "/user/restPassword";
	String url_login_by_pwd = Html5AndAPIServerUrl.url_root + "/auth/loginByPwd";
	String url_login_by_code = Html5AndAPIServerUrl.url_root + "/auth/loginByVCode";
	String url_login_by_token = Html5AndAPIServerUrl.url_root + "/auth/loginByToken";
	String url_get_company = Html5AndAPIServerUrl.url_root + "/org/getEnterprise";	
	String url_synEnterprise = Html5AndAPIServerUrl.url_root + "/org/synEnterprise";
	/**
	 * Unlike url_synEnterprise, this one is built on url_enterprise and a versioned path.
	 */
	String url_syncEnterprise = Html5AndAPIServerUrl.url_enterprise + "/web_ability/rest/v120/synEnterprise";
	String url_logout = Html5AndAPIServerUrl.url_root + "/user/logout";
	String url_create_instantMeeting = Html5AndAPIServerUrl.url_root + "/meeting/createInstantMeeting";
	String url_system_proposal = Html5AndAPIServerUrl.url_root + "/system/proposal";
	String url_invite_answer = Html5AndAPIServerUrl.url_root + "/message/inviteAnswer";	
	String url_metting_status_change	= Html5AndAPIServerUrl.url_root + "/message/meetingStatusChange";
	String url_h323_Callout_StatusChange = Html5AndAPIServerUrl.url_root + "/message/h323CalloutStatusChange";
	String url_h323_pairing_StatusChange = Html5AndAPIServerUrl.url_root + "/message/h323ParingStatusChange";	
	
	/**
	 * Points at a JSON file rather than a service path.
	 */
	String url_upldate_config_file = Html5AndAPIServerUrl.url_root + "/update/androidupdate.json";
	String url_quit_notify = Html5AndAPIServerUrl.url_root + "/user/offline";
	
	String url_get_reg_url = Html5AndAPIServerUrl.url_root + "/user/getRegUrl";	
	/**
	 * Despite the name, the path is imReceipt.
	 */
	String url_im_reject = Html5AndAPIServerUrl.url_root + "/message/imReceipt";  //im应答接口
	String url_upload_log_file = Html5AndAPIServerUrl.url_root + "/CollectLog/UploadFile";
	String url_get_meeting_count = Html5AndAPIServerUrl.url_root + "/meeting/getJoinMeetingCount"; //获取用户的会议次数
    String url_get_vip = Html5AndAPIServerUrl.url_root + "/user/renew";
	String url_get_server_configuration= Html5AndAPIServerUrl.url_root + "/config/getConfig";
	/**
	 * Ends with mobile=, so callers must append the phone number to get a complete address.
	 */
	String url_gotoopen= Html5AndAPIServerUrl.url_goopen +"/access/personal/trial2pay/phone.html?mobile=";
}

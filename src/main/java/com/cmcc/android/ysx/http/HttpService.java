/*
 * Contract for the network operations that HttpHelper forwards to. Every method returns void, so
 * results cannot come back as a return value.
 */
package com.cmcc.android.ysx.http;

public interface HttpService {

	public void sendCode(String mobile);
	public void login(int loginType, String accountId, String pwd, String version, String language);
	public void synEnterprise(String apiTicket, String lastUpdateTime);
	public void synDepartment(String id, String name, String superiorDepartmentId, String status, String userNum);
	public void synUser(String id, String mobile, String name, String belongCompanyId, String belongDepartmentId, String status);
	public void updateVersion(String type);
	public void uploadLog(String level, String logInfo);
}

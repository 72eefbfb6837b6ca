/*
 * Serializable holder for a signed-in user's credentials, identifiers, server addresses and two
 * flags. Each field has a plain getter and setter with no checks. String fields stay null until
 * set, and the booleans default to false. toString joins all sixteen fields into one line for
 * logging or inspection.
 */
package com.cmcc.android.ysx.entry;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * Fixed at 1 under standard Java serialization; if it changes, instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String ApiTicket;	//String	是	用户凭证
	private String EnterpriseId;	//String	是	所属企业Id
	private String ZhumuId;	//String	是	主目Id
	private String UserToken;	//String	是	sdk验证Id
	private String IMId;	//	String	是	IMID号
	private String UserName;	//String	是	用户昵称
	/**
	 * Kept apart from UserToken; the two are set and read independently.
	 */
	private String Token;	//String	是
	private String PMI;	//String	是	用户Id号
	private String UserId;	//String	是	用户Id号
	private String Email;
	private boolean HaveContacts;
	private String IMServer;
	private String CAPIServer;
	private String H5AppServer;
	/**
	 * The accessors are isTrial and setTrial rather than getIsTrial and setIsTrial.
	 */
	private boolean IsTrial;	//是否为试用用户,false-否，true-是
	private String ContactToken; //查询众智通讯录的token
	
	public String getContactToken() {
		return ContactToken;
	}

	public void setContactToken(String contactToken) {
		ContactToken = contactToken;
	}

	public String getIMServer() {
		return IMServer;
	}
	public String getCAPIServer() {
		return CAPIServer;
	}
	public String getH5AppServer() {
		return H5AppServer;
	}
	public void setIMServer(String iMServer) {
		IMServer = iMServer;
	}
	public void setCAPIServer(String cAPIServer) {
		CAPIServer = cAPIServer;
	}
	public void setH5AppServer(String h5AppServer) {
		H5AppServer = h5AppServer;
	}
	public void setApiTicket(String ApiTicket) {
		this.ApiTicket = ApiTicket;
	}

	public String getApiTicket(){
		return ApiTicket;
	}
	public void setEnterpriseId(String EnterpriseId) {
		this.EnterpriseId = EnterpriseId;
	}

	public String getEnterpriseId(){
		return EnterpriseId;
	}
	public void setZhumuId(String ZhumuId) {
		this.ZhumuId = ZhumuId;
	}

	public String getZhumuId(){
		return ZhumuId;
	}
	public void setUserToken(String UserToken) {
		this.UserToken = UserToken;
	}

	public String getUserToken(){
		return UserToken;
	}
	public void setIMId(String IMId) {
		this.IMId = IMId;
	}

	public String getIMId(){
		return IMId;
	}
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName(){
		return UserName;
	}
	public void setPMI(String PMI) {
		this.PMI = PMI;
	}

	public String getPMI(){
		return PMI;
	}
	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId(){
		return UserId;
	}
	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getEmail(){
		return Email;
	}
	
	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}
	
	public void setHaveContacts(boolean haveContacts){
		this.HaveContacts = haveContacts;
	}
	
	/**
	 * Uses a get prefix even though the field is a boolean.
	 */
	public boolean getHaveContacts(){
		return HaveContacts;
	}
	
	
	
	public boolean isTrial() {
		return IsTrial;
	}

	public void setTrial(boolean trial) {
		this.IsTrial = trial;
	}
	
	@Override
	public String toString(){
		// Prints every field as it is, including ApiTicket, UserToken, Token and ContactToken. A
		// field that was never set prints as null.
		return  "  ApiTicket:" + ApiTicket + ",  EnterpriseId:" + EnterpriseId + ",  ZhumuId:" + ZhumuId + ",  UserToken:" + UserToken + ",  IMId:" + IMId + ",  UserName:" + UserName +
				"，  PMI:" + PMI + ",  UserId:" + UserId + ",  Email:" + Email + ",  Token:" + Token + ",  HaveContacts:" + HaveContacts + ",  IMServer:" + IMServer + ",  CAPIServer:" + CAPIServer + ",  H5AppServer:" + H5AppServer +  ",  IsTrial:" + IsTrial + ",  ContactToken:" + ContactToken;
	}
}

/*
 * Process-wide event hub. Callers register listeners of four kinds, and each on* method passes its
 * arguments to every registered listener of the matching kind, in the order they were added. The
 * four lists are plain ArrayLists with no locking, and only getInstance is synchronized. A
 * listener must not add or remove a listener of the same kind during a dispatch, because the
 * for-each loop can then throw ConcurrentModificationException.
 */
package com.cmcc.android.ysx.http;

import com.cmcc.android.ysx.entry.Company;
import com.cmcc.android.ysx.entry.Department;
import com.cmcc.android.ysx.entry.Employee;
import com.cmcc.android.ysx.entry.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpCallBack {
	private List<ILoginListener> mLoginListeners = new ArrayList<ILoginListener>();
	private List<ITokenListener> mTokenListeners = new ArrayList<ITokenListener>();
	private List<ICompanyListener> mICompanyListeners = new ArrayList<ICompanyListener>();
	private List<IVersionListener> mIVersionListeners = new ArrayList<IVersionListener>();
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static HttpCallBack mHttpCallBack;
	
	/**
	 * synchronized so that two concurrent first calls cannot each create an instance.
	 */
	public synchronized static HttpCallBack getInstance(){
		if(mHttpCallBack == null){
			mHttpCallBack = new HttpCallBack();
		}
		return mHttpCallBack;
	}
	
	public void addHttpLoginListener(ILoginListener iListener) {
		// Duplicates are not rejected, so a listener added twice is called twice per event.
		mLoginListeners.add(iListener);		
	}
	
	public void removeHttpLoginListener(ILoginListener iListener) {
		Iterator<ILoginListener> it = mLoginListeners.iterator();
		while(it.hasNext()){
			ILoginListener i = it.next();
			// Matches by reference, not equals. Only the first match is removed, so a listener
			// added twice must be removed twice.
			if(i == iListener){
				it.remove();
				break;
			}
		}
	}
	
	/**
	 * The result and user are passed through unchanged, and the same User object reaches every
	 * listener.
	 */
	public void onHttpLoginResult(Result result, User user){
		for(ILoginListener iListener : mLoginListeners){
			iListener.onLoginResult(result, user);
		}
	}

	public void onSendCodeResult(Result result) {
		for(ILoginListener iListener : mLoginListeners){
			iListener.onSendCodeResult(result);
		}
	}
	
/**
  *添加token监听器
  */
	public void addTokenListener(ITokenListener iListener) {
		mTokenListeners.add(iListener);		
	}
	
	public void removeTokenListener(ITokenListener iListener) {
		Iterator<ITokenListener> it = mTokenListeners.iterator();
		while(it.hasNext()){
			ITokenListener i = it.next();
			if(i == iListener){
				it.remove();
				break;
			}
		}
	}
	/**
	 * token的回调
	 * @param result
	 * @param token
	 */
	public void onGetTokenResult(Result result, String token) {
		// Token fetch and token refresh both go to mTokenListeners, so every token listener
		// handles both events.
		for(ITokenListener iListener: mTokenListeners){
			iListener.onGetToken(result, token);
		}
	}

	
	public void onRefreshTokenResult(Result result, String token) {
		for(ITokenListener iListener: mTokenListeners){
			iListener.onRefreshToken(result, token);
		}
	}

	public void addCompanyListener(ICompanyListener iListener){
		mICompanyListeners.add(iListener);
	}
	
	public void removeCompanyListener(ICompanyListener iListener){
		Iterator<ICompanyListener> it = mICompanyListeners.iterator();
		while(it.hasNext()){
			ICompanyListener i = it.next();
			if(i == iListener){
				it.remove();
				break;
			}
		}
	}
	
	/**
	 * 返回组织架构数据
	 * @param company
	 * @param departlist
	 * @param userlist
	 */
	public void onSynEnterprise(Result result, Company company, List<Department> departlist, List<Employee> userlist, 
					String LastUpdateTime) {
		// LastUpdateTime is passed on as received, with no parsing.
		for(ICompanyListener iListener : mICompanyListeners){
			iListener.onSynEnterprise(result, company, departlist, userlist, LastUpdateTime);
		}
	}
	public void addVersionListener(IVersionListener listener) {
		mIVersionListeners.add(listener);
	}
	
	public void removeVersionListener(IVersionListener listener) {
		Iterator<IVersionListener> it = mIVersionListeners.iterator();
		while(it.hasNext()){
			IVersionListener i = it.next();
			if(i == listener){
				it.remove();
				break;
			}
		}
	}
	
	public void onGetVersion(String versionName, String url) {
		for(IVersionListener listener : mIVersionListeners){
			listener.onGetVersion(versionName, url);
		}
	}

}

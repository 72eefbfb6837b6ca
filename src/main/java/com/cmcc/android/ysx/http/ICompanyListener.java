/*
 * Callback for an enterprise directory sync. HttpCallBack.onSynEnterprise passes the result,
 * company, department list, employee list and update time unchanged to each registered
 * implementation.
 */
package com.cmcc.android.ysx.http;

import com.cmcc.android.ysx.entry.Company;
import com.cmcc.android.ysx.entry.Department;
import com.cmcc.android.ysx.entry.Employee;

import java.util.List;

public interface ICompanyListener {
	public void onSynEnterprise(Result result, Company company, List<Department> departlist, 
			  						List<Employee> userlist, String LastUpdateTime);
}

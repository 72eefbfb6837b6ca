/*
 * Mutable bean with a plain getter and setter for each field and a one-line toString for logging.
 * The field names keep their capital first letters.
 */
package com.cmcc.android.ysx.entry;

/**
 * The enterprise of the contacts directory.
 */
public class Company {
    private String CompanyId;
    private String CompanyName;
    private int DepartmentNum;
    private int UserNum;

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public int getDepartmentNum() {
        return DepartmentNum;
    }

    public void setDepartmentNum(int departmentNum) {
        DepartmentNum = departmentNum;
    }

    public int getUserNum() {
        return UserNum;
    }

    public void setUserNum(int userNum) {
        UserNum = userNum;
    }

    @Override
    public String toString() {
        // Null strings print as "null" and the counts as numbers, for example CompanyId:c1,
        // CompanyName:null, DepartmentNum:2, UserNum:10.
        return "  CompanyId:" + CompanyId + ",  CompanyName:" + CompanyName + ",  DepartmentNum:" + DepartmentNum + ",  UserNum:" + UserNum;
    }
}

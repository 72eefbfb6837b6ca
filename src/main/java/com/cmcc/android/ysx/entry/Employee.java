/*
 * Plain data holder for one directory member: an id, name and mobile number, the company and
 * department it belongs to, an avatar path, a status code and an authority string. Each value is
 * read and written through its own accessor. Nothing here validates or derives a value, so every
 * String field starts null and Status starts at 0 until assigned.
 */
package com.cmcc.android.ysx.entry;

/**
 * A member of the contacts directory.
 */
public class Employee {
    private String EmployeeId;
    private String EmployeeName;
    private String EmployeeMobile;
    private String BelongCompanyId;
    private String BelongDepartmentId;
    private String CompanyName;
    private String DepartsId;
    private String DepartsName;
    /**
     * Stored exactly as given; the class neither checks nor builds the path.
     */
    private String HeadPath;
    /**
     * An int, so it reads 0, never null, before setStatus is called; the class gives its values no
     * meaning.
     */
    private int Status;
    /**
     * Kept as an opaque string; nothing here parses or compares it.
     */
    private String Authority;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmployeeMobile() {
        return EmployeeMobile;
    }

    public void setEmployeeMobile(String employeeMobile) {
        EmployeeMobile = employeeMobile;
    }

    public String getBelongCompanyId() {
        return BelongCompanyId;
    }

    public void setBelongCompanyId(String belongCompanyId) {
        BelongCompanyId = belongCompanyId;
    }

    public String getBelongDepartmentId() {
        return BelongDepartmentId;
    }

    public void setBelongDepartmentId(String belongDepartmentId) {
        BelongDepartmentId = belongDepartmentId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getDepartsId() {
        return DepartsId;
    }

    public String getDepartsName() {
        return DepartsName;
    }

    public String getHeadPath() {
        return HeadPath;
    }

    public void setHeadPath(String headPath) {
        HeadPath = headPath;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getAuthority() {
        return Authority;
    }

    public void setAuthority(String authority) {
        Authority = authority;
    }
}

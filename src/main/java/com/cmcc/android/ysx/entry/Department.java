/*
 * Mutable bean for one node of the department tree. SuperiorDepartmentId refers to the parent, and
 * SubDepartsList holds children that are themselves Departments, so a whole tree hangs from one
 * root.
 */
package com.cmcc.android.ysx.entry;

import java.util.List;

/**
 * A department of the contacts directory, with its sub-departments.
 */
public class Department {
    private String DepartsId;
    private String DepartsName;
    private String SuperiorDepartmentId;
    private int Status;
    private int UserNum;
    /**
     * May be null when no sub-departments were set; toString counts null as zero.
     */
    private List<Department> SubDepartsList;

    public String getDepartsId() {
        return DepartsId;
    }

    public void setDepartsId(String departsId) {
        DepartsId = departsId;
    }

    public String getDepartsName() {
        return DepartsName;
    }

    public void setDepartsName(String departsName) {
        DepartsName = departsName;
    }

    public String getSuperiorDepartmentId() {
        return SuperiorDepartmentId;
    }

    public void setSuperiorDepartmentId(String superiorDepartmentId) {
        SuperiorDepartmentId = superiorDepartmentId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getUserNum() {
        return UserNum;
    }

    public void setUserNum(int userNum) {
        UserNum = userNum;
    }

    public List<Department> getSubDepartsList() {
        return SubDepartsList;
    }

    public void setSubDepartsList(List<Department> subDepartsList) {
        SubDepartsList = subDepartsList;
    }

    @Override
    public String toString() {
        // Prints only the number of sub-departments, not their contents, so a large tree logs as
        // one line; for example, two children print SubDeparts:2.
        return "  DepartsId:" + DepartsId + ",  DepartsName:" + DepartsName + ",  SuperiorDepartmentId:" + SuperiorDepartmentId
                + ",  Status:" + Status + ",  UserNum:" + UserNum + ",  SubDeparts:" + (SubDepartsList == null ? 0 : SubDepartsList.size());
    }
}

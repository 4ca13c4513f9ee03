/*
 * Serializable holder for a department's name and code. Setters are protected, so only package
 * code fills one.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class EabDept implements Serializable {
    private String deptCode;
    private String deptName;

    /**
     * Maps the two fields to the column keys "DeptName" and "DeptCode" for a stored row. A null
     * department gives null instead of an empty set of values.
     */
    protected static ContentValues getContentValues(EabDept department) {
        if (department == null) {
            LogApi.d("EAB_ EabDept", "getContentValues department is null.");
            return null;
        }
        ContentValues deptValues = new ContentValues();
        deptValues.put("DeptName", department.getDeptName());
        deptValues.put("DeptCode", department.getDeptCode());
        return deptValues;
    }
    public String getDeptCode() {
        return this.deptCode;
    }
    public String getDeptName() {
        return this.deptName;
    }
    protected void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
    protected void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}

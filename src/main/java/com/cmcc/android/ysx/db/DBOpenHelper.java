/*
 * Keeps a local SQLite copy of a company directory in three tables (company, department, employee)
 * and returns it as JSON trees. The table definitions and the column-name arrays that every reader
 * uses are built from the same comma-separated field strings when the class loads, so the order of
 * names in those strings fixes the array indexes that the query methods rely on. Writes enter
 * through onInsert, which applies a per-row status code and walks nested departments. Reads open
 * the shared instance's database, copy cursor rows into JSONObject and JSONArray values, and close
 * the database in finally. Instance methods use the static databaseHelper rather than this, so
 * getInstance must have run before any of them.
 */
package com.cmcc.android.ysx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.entry.Company;
import com.cmcc.android.ysx.entry.Department;
import com.cmcc.android.ysx.entry.Employee;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.PinYin;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.logutil.XcFileLog;
import com.cmcc.android.ysx.util.logutil.async.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBOpenHelper extends SQLiteOpenHelper{
	
	private static final Logs log = new Logs(DBOpenHelper.class.getName());
	
	/**
	 * File name passed to SQLiteOpenHelper; all three tables live in this one database file.
	 */
	private static final String DATABASE_NAME = "_db.db";
	
	/**
	 * Lazily created singleton returned by getInstance and used by every instance method for
	 * getWritableDatabase.
	 */
	private static DBOpenHelper databaseHelper = null;
	
	/**
	 * Public flag shared with other classes; within this class it is only reset to false, at the
	 * end of a successful onInsert.
	 */
	public static boolean isUpdating = false;
	
	public static final String EMPLOYEE = "employee";
	public static final String DEPARTMENT = "department";
	public static final String COMPANY = "company";

	// 数据库 字段
	public static final String companyId = "companyId";
	public static final String companyName = "companyName";

	public static final String departsId = "departId";
	public static final String departsName = "departName";
	public static final String departsSuperiorDepartmentId = "departsSuperiorDepartmentId";
	public static final String departsStatus = "departsStatus";
	public static final String departsUserNum = "departsUserNum";

	public static final String employeeId = "employeeId";
	public static final String employeeName = "employeeName";
	public static final String employeeMobile = "employeeMobile";
	public static final String employeeBelongCompanyId = "belongCompanyId";
	public static final String employeeBelongDepartmentId = "belongDepartmentId";
	public static final String employeeHeadPath = "headPath";
	public static final String employeeStatus = "employeeStatus";
	public static final String employeeAuthority = "Authority";
	
	public static final String pinyin = "pinyin";
	
	/**
	 * companyStr leaves out companyId, departmentStr leaves out departId and employeeStr leaves
	 * out employeeId, because createTable adds each of those as the primary key. The column arrays
	 * put that key back at the front.
	 */
	static String companyStr = "companyName,conpanyDepartmentNum,conpanyUserNum,companyLastUpdateTime";
	static String departmentStr = "companyId,companyName,departName,departsSuperiorDepartmentId,departsStatus,departsUserNum";
	static String employeeStr = "companyId,companyName,departId,departName,employeeName,employeeMobile,belongCompanyId,belongDepartmentId,headPath,employeeStatus,Authority,pinyin";
	
	public static final String companyDepartmentNum="conpanyDepartmentNum";
	public static final String companyUserNum="conpanyUserNum";
	public static final String companyLastUpdateTime = "companyLastUpdateTime";
	
	/**
	 * Columns other than the primary key, split from the strings above; getTableStr turns them
	 * into the column definitions.
	 */
	public static final String[] companyTableArray = getTableArray(companyStr);
	public static final String[] departmentTableArray = getTableArray(departmentStr);
	public static final String[] employeeTableArray = getTableArray(employeeStr);
	
	/**
	 * Cursor column arrays laid out as _id, primary key, then the fields. For departments this
	 * gives indexes 1 departId, 2 companyId, 3 companyName and 4 departName. For employees it
	 * gives 1 employeeId, 6 employeeName, 7 employeeMobile, 8 belongCompanyId, 9
	 * belongDepartmentId, 10 headPath, 11 employeeStatus and 12 Authority. The query methods read
	 * rows by these indexes.
	 */
	public static final String[] companyColumArray = getColumArray("companyId,"+companyStr);
	public static final String[] departmentColumArray = getColumArray("departId,"+departmentStr);
	public static final String[] employeeColumArray = getColumArray("employeeId,"+employeeStr);
	
	
	/**
	 * DDL strings run by both onCreate and onUpgrade, so a schema change made in the field strings
	 * reaches new and upgraded databases alike.
	 */
	public static final String employee = createTable(EMPLOYEE,getTableStr(employeeTableArray),employeeId);
	
	public static final String department = createTable(DEPARTMENT,getTableStr(departmentTableArray),departsId);
	
	public static final String company = createTable(COMPANY,getTableStr(companyTableArray),companyId);
	

	
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate
	 * every table on existing installs, discarding the cached rows.
	 */
	static int version = 7;
	
	/**
	 * Builds the DDL with the key column first. For example, company becomes "create table IF NOT
	 * EXISTS company(companyId varchar(50) PRIMARY KEY ,companyName varchar(50),...)". IF NOT
	 * EXISTS lets the statement run again without failing.
	 */
	private static String createTable(String tableName,String feilds,String priKey){

		String sql= "create table IF NOT EXISTS " + tableName + "(" 
							+ priKey + " varchar(50) PRIMARY KEY ," 
							+ feilds
							+")";
		return sql;
	}
	
	/**
	 * Returns null for an empty or null string; otherwise splits on commas, with no trimming, so
	 * the field strings must not contain spaces.
	 */
	private static String[] getTableArray(String fieldStr){
		if(StringUtil.isEmptyOrNull(fieldStr)){
			return null;
		}
		return fieldStr.split(",");
	}
	
	/**
	 * Joins the names as "name varchar(50)" separated by commas. The last-element and middle
	 * branches append the same text. For example, {"a","b"} gives "a varchar(50),b varchar(50)". A
	 * null or empty array gives an empty string.
	 */
	private static String getTableStr(String[] tableArray){
		String tableStr = "";
		if(tableArray != null && tableArray.length>0) {
			for (int i =0; i<tableArray.length;i++) {
				if (i==0) {
					tableStr = tableArray[i]  + " varchar(50)";
				}else if(i==(tableArray.length-1)) {
					tableStr = tableStr + "," + tableArray[i] +" varchar(50)";
				}else if (i>0 && i!= ( tableArray.length- 1)){
					tableStr = tableStr + "," + tableArray[i] +" varchar(50)";
				}
			}
		}
		return tableStr;
	}
	
	/**
	 * Prepends "_id" so that a MatrixCursor built from the array has the column name cursor
	 * adapters expect. The _id slot is never filled by the readers and stays null in each row.
	 */
	private static String[] getColumArray(String fieldStr){
		if(StringUtil.isEmptyOrNull(fieldStr)){
			return null;
		}
		fieldStr = "_id," + fieldStr;
		return fieldStr.split(",");
	}

	
	/**
	 * Synchronized so that concurrent first calls cannot create two helpers. A null context falls
	 * back to the application instance. Later calls return the first helper, whatever context they
	 * pass.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (context == null) {
			 context = MyApplication.getInstance();
		}
		if (databaseHelper == null) {
			databaseHelper = new DBOpenHelper(context);
		}
		return databaseHelper;
	}

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		log.I("dataPath.........onCreate ......");
		db.execSQL(employee);
		db.execSQL(department);
		db.execSQL(company);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the upgrade, then notifies DbUpdateCallback before any table is dropped.
		XcFileLog.getInstace().i(Constants.BRAND_VERSION+"upGrage", "drop table");
		DbUpdateCallback.getInstance().onDBUpdate(oldVersion, newVersion);
		// No migration: all three tables are dropped and recreated empty, so every cached row is
		// lost on a version change.
		db.execSQL("DROP TABLE IF EXISTS " + EMPLOYEE);
		db.execSQL("DROP TABLE IF EXISTS " + DEPARTMENT);
		db.execSQL("DROP TABLE IF EXISTS " + COMPANY);
		db.execSQL(employee);
		db.execSQL(department);
		db.execSQL(company);
		// Clears the stored contacts update time, to match the now-empty tables.
		AppUtil.getInstance().saveContactsUpdataTime("");
	}


	/**
	 * Saves the company row, then each department and employee by status. Status 0 deletes by id,
	 * status 1 or 2 replaces the row, and any other value is skipped. Only status 1 departments
	 * have their subdepartment lists walked. Returns false without writing when company is null,
	 * and true otherwise. Each write opens and closes the database on its own, so the batch is not
	 * one transaction.
	 */
	public synchronized boolean onInsert(Company company,List<Department> dList,List<Employee> eList){
		if(company==null){
			return false;
		}else{
			ContentValues values = getCompanyValues(company);
			// Replaces the whole company row. companyLastUpdateTime is not in these values, so the
			// replaced row does not keep an earlier stored time; saveUpdateTime sets it
			// separately.
			onUpdate(COMPANY, values, "companyId =? ",new String[] {company.getCompanyId(),});
			if(dList!=null && dList.size()>0){
				for(int i=0;i<dList.size();i++){
					Department depart = dList.get(i);
					if(depart == null){
						continue;
					}
					values = getDepartValues(company,depart);
					int status  = depart.getStatus();
					if (status == 0) {
						onDelete(DEPARTMENT, "departId =? ",new String[] {depart.getDepartsId(),});
					}else if (status == 1) {
						onUpdate(DEPARTMENT, values, null, null);
						subDepart(company,depart);
					}else if (status == 2) {
						onUpdate(DEPARTMENT, values, "departId =? ",new String[] {depart.getDepartsId(),});
					}
				}
			}
			
			if(eList!=null && eList.size()>0){
				for(int i=0;i<eList.size();i++){
					Employee employee = eList.get(i);
					
					if(employee == null){
						continue;
					}
					// The values are built before the status check, so a status 0 employee still
					// has its values computed and then unused.
					values = getEmployeeValues(company,employee);
					int status  = employee.getStatus();
					if (status == 0) {
						onDelete(EMPLOYEE, "employeeId =? ",new String[] {employee.getEmployeeId(),});
					}else if (status == 1) {
						onUpdate(EMPLOYEE, values, null, null);
					}else if (status == 2) {
						onUpdate(EMPLOYEE, values, "employeeId =? ",new String[] {employee.getEmployeeId(),});
					}
					Log.e("insert", "insertcompany"+i);
				}
			}
			// Reached only after every list entry has been handled; the null-company return above
			// leaves the flag unchanged.
			isUpdating= false;
			return true;
		}
	}
	
	/**
	 * Maps a Company to the company columns except companyLastUpdateTime. Returns null for a null
	 * company, and onUpdate then writes nothing.
	 */
	private ContentValues getCompanyValues(Company company){
		
		ContentValues values = null;
		if(company == null){
			log.D("getCompanyValues():--company is null!!!");
		}else{
			values = new ContentValues();
			values.put(companyId, company.getCompanyId());
			values.put(companyName, company.getCompanyName());
			values.put(companyDepartmentNum, company.getDepartmentNum());
			values.put(companyUserNum, company.getUserNum());
		}
		return values;
	}
	
	/**
	 * company is dereferenced without a check, so callers must pass a non-null company; onInsert
	 * guarantees that. The company id and name come from the company, not from the department.
	 */
	private ContentValues getDepartValues(Company company,Department department){
		
		ContentValues values = null;
		if(department == null){
			log.D("getDepartValues():--department is null!!!");
		}else{
			log.E("getDepartValues():--department :"+department.toString());
			values = new ContentValues();
			values.put(departsId, department.getDepartsId());
			values.put(companyId, company.getCompanyId());
			values.put(companyName, company.getCompanyName());
			values.put(departsName, department.getDepartsName());
			values.put(departsSuperiorDepartmentId, department.getSuperiorDepartmentId());
			values.put(departsStatus, department.getStatus());
			values.put(departsUserNum, department.getUserNum());
			
		}
		return values;
	}
	
	/**
	 * Depth-first walk of getSubDepartsList, applying the same status rules as onInsert at every
	 * level. Unlike onInsert, it recurses into children whatever their status. The superior links
	 * must form a tree, because there is no visited set to stop a cycle.
	 */
	private void subDepart (Company company,Department department){
        List<Department> dList = department.getSubDepartsList();
        if(dList != null && dList.size()>0){
            for(int j = 0;j<dList.size();j++){
                Department depart = dList.get(j);
                if(depart ==null){
                    continue;
                }
                ContentValues values = getDepartValues(company,depart);
                int status  = depart.getStatus();
                if (status == 0) {
                    onDelete(DEPARTMENT, "departId =? ",new String[] {depart.getDepartsId(),});
                }else if (status == 1) {
                    onUpdate(DEPARTMENT, values, null, null);
                }else if (status == 2) {
                    onUpdate(DEPARTMENT, values, "departId =? ",new String[] {depart.getDepartsId(),});
                }
                subDepart(company,depart);
            }
        } else {
            log.W("subDepart():depart is null !!!");
        }
    }
	/**
	 * companyId comes from the company, but companyName comes from the employee. The pinyin column
	 * stores the pinyin of the name followed by the name itself, so one LIKE on that column
	 * matches either form in the fuzzy search. For a name N the stored value is getPinYin(N)+N.
	 */
	private ContentValues getEmployeeValues(Company company,Employee employee){
		ContentValues values = null;
		if(employee == null){
			log.D("getEmployeeValues():--employee is null!!!");
		}else{
			values = new ContentValues();
			values.put("employeeId", employee.getEmployeeId());
			values.put("companyId", company.getCompanyId());
			values.put("companyName", employee.getCompanyName());
			values.put("departId", employee.getDepartsId());
			values.put("departName", employee.getDepartsName());
			values.put("employeeName", employee.getEmployeeName());
			values.put("employeeMobile", employee.getEmployeeMobile());
			values.put("belongCompanyId", employee.getBelongCompanyId());
			values.put("belongDepartmentId", employee.getBelongDepartmentId());
			values.put("headPath", employee.getHeadPath());
			values.put("employeeStatus", employee.getStatus());
			values.put("Authority", employee.getAuthority());
			String employeeName = employee.getEmployeeName();
			values.put("pinyin", PinYin.getPinYin(employeeName) + employeeName);
			
		}
		return values;
	}
	
	/**
	 * 添加（已存在则替换）
	 */
	public synchronized void onUpdate(String tableName,ContentValues values,String whereClause, String[] whereArgs){
		if (values == null) {
			return;
		}
		// Uses the singleton's database rather than this helper's.
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if (sqlite == null) {
			return;
		}
		try {
			// replace inserts the row, overwriting any existing row that has the same primary key
			// value in values.
			sqlite.replace(tableName, null, values);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The database is closed after every single write, so the next call reopens it.
			sqlite.close();
			
		}
	}
	
	/**
	 * Runs raw SQL with bound arguments. It returns without running anything when the SQL is empty
	 * or there are no arguments, so statements without placeholders cannot go through this method.
	 */
	public void onUpdate(String sql, Object[] bindArgs) {
		if (sql == null || sql.equals("")) {
			return;
		} 
		if (bindArgs == null || bindArgs.length <= 0) {
			return;
		}
		for(int i =0;i<bindArgs.length;i++){
			log.D("onUpdate():--sql="+sql+"  "+bindArgs[i]);
		}
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if (sqlite == null) {
			return;
		}
		try {
			sqlite.execSQL(sql, bindArgs);
		}catch(Exception e){
			XcFileLog.getInstace().e(Constants.BRAND_VERSION+"SQLITE=onUpdate", e.getCause()+"===="+e.getMessage());
			e.printStackTrace();
		}finally{
			sqlite.close();
		}
	}
	

	/**
	 * 添加
	 */
	public synchronized void onInsert(String tableName,ContentValues values){
		
		if(values==null){
			log.W("onInsert(table values)--:values is null");
		}else{
			SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
			if(sqlite!=null){
				try {
					// A plain insert; a duplicate primary key makes SQLite reject the row, and the
					// failure is logged rather than thrown.
					sqlite.insert(tableName, null, values);
				}catch(Exception e){
					XcFileLog.getInstace().e(Constants.BRAND_VERSION+"SQLITE=onInsert", e.getCause()+"===="+e.getMessage());
					e.printStackTrace();
				}finally{
					sqlite.close();
				}
			}
		}
	}
	
	/**
	 * 删除
	 */
	public synchronized void onDelete(String tableName,String whereClause,String[] whereArgs){
		// whereClause and whereArgs go to delete unchanged; a null whereClause deletes every row
		// in the table.
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			log.W("DBOpenHelper...onDelete():--sqlite is null !");
		}else{
			log.D("DBOpenHelper..onDelete():--whereClause="+tableName+"  : "+whereClause);
			try{
				sqlite.delete(tableName, whereClause, whereArgs);
			}catch(Exception e){
				XcFileLog.getInstace().i(Constants.BRAND_VERSION+"SQLITE=onDelete", e.getCause()+"===="+e.getMessage());
				e.printStackTrace();
			}finally{
				sqlite.close();
				
			}
		}
	}

	
	/**
	 * Copies the matching department rows into a MatrixCursor and then closes the database, so the
	 * returned cursor stays readable afterward. Returns null when no row matches or the query
	 * fails.
	 */
	public synchronized Cursor onQueryDepartsById(String belongDepartmentId){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			log.W("onQueryDeparts():--sqlite is null !");
			return null;
		}else{
			MatrixCursor c = new MatrixCursor(departmentColumArray);
			Cursor cursor= null;
			try{
				String selection = "departId=?";
				cursor=sqlite.query(DEPARTMENT, null, selection, new String[] {String.valueOf(belongDepartmentId)}, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
					log.W("onQueryDeparts(): cursor is null ....222...!");
					
					// The finally block still runs on this early return, closing the cursor and
					// the database.
					return null;
				}
				while(cursor.moveToNext()){
					String[] values =new String[departmentColumArray.length] ;
					for(int i =0;i<departmentColumArray.length;i++){
						if (i < 1) {
							continue;
						}
						values[i]=cursor.getString(cursor.getColumnIndex(departmentColumArray[i]));
					}
					
					c.addRow(values);
				}
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
			}
			return c;
		}
	
	}
	/**
	 * 查询顶级部门；priv 为 true 时返回全部部门及其用户
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @return 包含公司和部门信息的 JSON
	 */
	public synchronized JSONObject onQueryDeparts(boolean priv,String[] columns,String selection, String[] selectionArgs){

		long start = System.currentTimeMillis();
	
		
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			log.W("onQueryDeparts():--sqlite is null !");
			return null;
		}else{
			String tb = "department";
			MatrixCursor c = new MatrixCursor(departmentColumArray);
			Cursor cursor= null;
			JSONObject json = new JSONObject();

			if (priv) {
				json = onQueryAllData();
			}else{
				try{
					// A top-level department is one whose superior id is null, empty or '0'. The
					// enterprise id is concatenated straight into the SQL text.
					cursor=sqlite.query(tb, columns, 
							"(departsSuperiorDepartmentId is null "
									+ " "
							+ "OR "
							+ "departsSuperiorDepartmentId=''"
									+ " "
							+ "OR "
							+ "departsSuperiorDepartmentId='0')"
									+ " "	
							+ "AND "
							+ "companyId ='"+AppUtil.getInstance().getUser().getEnterpriseId()+ "'", 
							selectionArgs, null, null, null);
					if(cursor==null||cursor.getCount()<=0){
						log.W("onQueryDeparts(): cursor is null ....222...!");
						return json;
					}
					
					JSONArray jsonArray = new JSONArray();
					String companyID = "";
					String companyName = "";
					while(cursor.moveToNext()){
						String[] values =new String[departmentColumArray.length] ;
						for(int i =0;i<departmentColumArray.length;i++){
							if (i < 1) {
								continue;
							}
							values[i]=cursor.getString(cursor.getColumnIndex(departmentColumArray[i]));
						}
						// Company id and name are overwritten on each row, so the reply carries
						// the last row's values; the companyId filter makes them the same on every
						// row.
						companyID = values[2];
						companyName = values[3];
						JSONObject jObject = new JSONObject();
						jObject.put("Id", values[1]);
						// values[4] is departName and values[1] is departId, following the
						// departmentColumArray layout.
						jObject.put("Name", values[4]);
						jsonArray.put(jObject);
					}
					
					json.put("Id",companyID);
					json.put("Name", companyName);
					json.put("Departs", jsonArray);
					
					log.E("onQueryDeparts()："+json.toString());
					
					
					if(cursor!=null){
						cursor.close();
					}
				} catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
					sqlite.close();
				}
				long end = System.currentTimeMillis();
				Log.e("查询所用时间", "查询所需时间=="+(end-start));
			}
		return json;
		}
	
	}
	/**
	 * 多级查询：递归查询下级部门
	 * @param superiorDepartmentId
	 * @return
	 */
	
	private synchronized JSONArray onQuerySubDeparts(boolean priv,String superiorDepartmentId){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			
			MatrixCursor c = new MatrixCursor(departmentColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			
			try{
				String selection = "departsSuperiorDepartmentId=?";
				cursor=sqlite.query(DEPARTMENT, null, selection, new String[] {String.valueOf(superiorDepartmentId)}, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
					return null;
				}
				while(cursor.moveToNext()){
					String[] values =new String[departmentColumArray.length] ;
					for(int i =0;i<departmentColumArray.length;i++){
						if (i < 1) {
							continue;
						}
						values[i]=cursor.getString(cursor.getColumnIndex(departmentColumArray[i]));
					}
					JSONObject jObject = new JSONObject();
					String deptId = values[1];
					jObject.put("Id", deptId);
					jObject.put("Name", values[4]);
					JSONArray subDeptsArray = onQuerySubDeparts(priv,deptId);
					if(subDeptsArray == null){
						subDeptsArray = new JSONArray();
					}
					jObject.put("SubDeparts", subDeptsArray);
					jsonArray.put(jObject);
				}
				
				json.put("SubDeparts", jsonArray);
				
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return jsonArray;
		}
	}
	
	/**
	 * 根据部门ID搜索用户
	 * @param belongDepartmentId
	 * @return
	 */
	
	public synchronized JSONObject onQueryEmployeeByDepartId(String belongDepartmentId){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			
			MatrixCursor c = new MatrixCursor(employeeColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			String departId = "";
			String departName = "";
			try{
				String selection = "belongDepartmentId=?";
				cursor=sqlite.query(EMPLOYEE, null, selection, new String[] {String.valueOf(belongDepartmentId)}, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
				}else{
					
					while(cursor.moveToNext()){
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Id", cursor.getString(cursor.getColumnIndex(employeeColumArray[1])));
						jsonObject.put("Name", cursor.getString(cursor.getColumnIndex(employeeColumArray[6])));
						jsonObject.put("Mobile", cursor.getString(cursor.getColumnIndex(employeeColumArray[7])));
						jsonObject.put("BelongCompanyId", cursor.getString(cursor.getColumnIndex(employeeColumArray[8])));
						jsonObject.put("BelongDepartmentId", cursor.getString(cursor.getColumnIndex(employeeColumArray[9])));
						jsonObject.put("HeadPath", cursor.getString(cursor.getColumnIndex(employeeColumArray[10])));
						jsonObject.put("Status", cursor.getString(cursor.getColumnIndex(employeeColumArray[11])));
						jsonObject.put("Authority", cursor.getString(cursor.getColumnIndex(employeeColumArray[12])));
						jsonArray.put(jsonObject);
					}
				}
				/**************
				 * 
				 * 
				 * 部门查询
				 */
				
				Cursor departCur = onQueryDepartsById(belongDepartmentId);
				// departCur holds department columns. Indexes 4 and 5 of employeeColumArray are
				// the names "departId" and "departName", which also exist in the department table,
				// so getColumnIndex finds them.
				if (departCur!=null&&departCur.moveToNext()) {
					//联系人的部门id；
					departId = departCur.getString(departCur.getColumnIndex(employeeColumArray[4]));
					departName = departCur.getString(departCur.getColumnIndex(employeeColumArray[5]));
				}
				
				json.put("Id",departId);
				json.put("Name",departName);
				json.put("Users", jsonArray);
				
				JSONArray addressJsonArray = onQuerySubDeparts(false, belongDepartmentId);
				if(addressJsonArray==null){
					addressJsonArray = new JSONArray();
				}
				json.put("SubDeparts", addressJsonArray);
				
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return json;
		}
	
	}
	/**
	 * Unlike onQueryEmployeeByDepartId, returns null rather than an empty array when the
	 * department has no employees.
	 */
	public synchronized JSONArray onQueryEmployeeArrayByDepartId(String belongDepartmentId){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			
			MatrixCursor c = new MatrixCursor(employeeColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try{
				String selection = "belongDepartmentId=?";
				cursor=sqlite.query(EMPLOYEE, null, selection, new String[] {String.valueOf(belongDepartmentId)}, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
					return null;
				}
				while(cursor.moveToNext()){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Id", cursor.getString(cursor.getColumnIndex(employeeColumArray[1])));
					jsonObject.put("Name", cursor.getString(cursor.getColumnIndex(employeeColumArray[6])));
					jsonObject.put("Mobile", cursor.getString(cursor.getColumnIndex(employeeColumArray[7])));
					jsonObject.put("BelongCompanyId", cursor.getString(cursor.getColumnIndex(employeeColumArray[8])));
					jsonObject.put("BelongDepartmentId", cursor.getString(cursor.getColumnIndex(employeeColumArray[9])));
					jsonObject.put("HeadPath", cursor.getString(cursor.getColumnIndex(employeeColumArray[10])));
					jsonObject.put("Status", cursor.getString(cursor.getColumnIndex(employeeColumArray[11])));
					jsonObject.put("Authority", cursor.getString(cursor.getColumnIndex(employeeColumArray[12])));
					jsonArray.put(jsonObject);
				}
				
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return jsonArray;
		}
	
	}
	
	/**
	 * employeeId is the primary key, so at most one row matches and its fields go straight onto
	 * the object. Returns null when no employee has that id.
	 */
	public synchronized JSONObject onQueryEmployeeByEmployeeId(String textStr){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			
			MatrixCursor c = new MatrixCursor(employeeColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			try{
				String selection = "employeeId=?";
				cursor=sqlite.query(EMPLOYEE, null, selection, new String[] {String.valueOf(textStr)}, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
					return null;
				}else{
					
					JSONArray jsonArray = new JSONArray();
					while(cursor.moveToNext()){
						json.put("Id", cursor.getString(cursor.getColumnIndex(employeeColumArray[1])));
						json.put("Name", cursor.getString(cursor.getColumnIndex(employeeColumArray[6])));
						json.put("Mobile", cursor.getString(cursor.getColumnIndex(employeeColumArray[7])));
						json.put("BelongCompanyId", cursor.getString(cursor.getColumnIndex(employeeColumArray[8])));
						json.put("BelongDepartmentId", cursor.getString(cursor.getColumnIndex(employeeColumArray[9])));
						json.put("HeadPath", cursor.getString(cursor.getColumnIndex(employeeColumArray[10])));
						json.put("Status", cursor.getString(cursor.getColumnIndex(employeeColumArray[11])));
						json.put("Authority", cursor.getString(cursor.getColumnIndex(employeeColumArray[12])));
					}
				}
				
				
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return json;
		}
	
	}
	
	public synchronized JSONObject onQueryEmployeeByFuzzySearch(String textStr){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			
			MatrixCursor c = new MatrixCursor(employeeColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try{
				/**************
				 * 
				 * 按拼音（含姓名）或手机号模糊查询，最多 20 条
				 */
				
				String likeArg = "%"+textStr+"%";
				String selection = "(pinyin like ? OR employeeMobile like ? ) "
					 +"AND "
					 + "companyId =?";
				String[] selectionArgs = new String[] {likeArg, likeArg, String.valueOf(AppUtil.getInstance().getUser().getEnterpriseId())};
				XcFileLog.getInstace().e(Constants.BRAND_VERSION+"selection", selection);
				log.E (selection);
				// Results are limited to the current enterprise, sorted by employeeName ascending
				// and capped at 20 rows. The reply is {Users:[...]}, with an empty array when
				// nothing matches.
				cursor=sqlite.query(EMPLOYEE, null, selection, selectionArgs, null, null, "employeeName asc","20");
				if(cursor==null||cursor.getCount()<=0){
				}else{
					while(cursor.moveToNext()){
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Id", cursor.getString(cursor.getColumnIndex(employeeColumArray[1])));
						jsonObject.put("Name", cursor.getString(cursor.getColumnIndex(employeeColumArray[6])));
						jsonObject.put("Mobile", cursor.getString(cursor.getColumnIndex(employeeColumArray[7])));
						jsonObject.put("BelongCompanyId", cursor.getString(cursor.getColumnIndex(employeeColumArray[8])));
						jsonObject.put("BelongDepartmentId", cursor.getString(cursor.getColumnIndex(employeeColumArray[9])));
						jsonObject.put("HeadPath", cursor.getString(cursor.getColumnIndex(employeeColumArray[10])));
						jsonObject.put("Status", cursor.getString(cursor.getColumnIndex(employeeColumArray[11])));
						jsonObject.put("Authority", cursor.getString(cursor.getColumnIndex(employeeColumArray[12])));
						jsonArray.put(jsonObject);
					}
				}
				json.put("Users", jsonArray);
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return json;
		}
	
	}
	
	/**
	 * Returns {Id, Name, Departs} with every department in the table, each with its employees, or
	 * null when the table is empty. No companyId filter applies, so Id and Name come from the last
	 * row read.
	 */
	public synchronized JSONObject onQueryAllData(){
		SQLiteDatabase sqlite = databaseHelper.getWritableDatabase();
		if(sqlite==null){
			return null;
		}else{
			MatrixCursor c = new MatrixCursor(departmentColumArray);
			Cursor cursor= null;
			
			JSONObject json = new JSONObject();
			try{
				cursor=sqlite.query(DEPARTMENT, null, null, null, null, null, null);
				if(cursor==null||cursor.getCount()<=0){
					return null;
				}else{
					JSONArray jsonArray = new JSONArray();
					String companyID = "";
					String companyName = "";
					while(cursor.moveToNext()){
						String[] values =new String[departmentColumArray.length] ;
						for(int i =0;i<departmentColumArray.length;i++){
							if (i < 1) {
								continue;
							}
							values[i]=cursor.getString(cursor.getColumnIndex(departmentColumArray[i]));
						}
						companyID = values[2];
						companyName = values[3];
						JSONObject jObject = new JSONObject();
						jObject.put("Id", values[1]);
						jObject.put("Name", values[4]);
						// The helper returns null for a department with no employees, and
						// JSONObject.put with a null value removes the key. Those departments
						// therefore have no Users key at all, rather than an empty array.
						JSONArray userArray = onQueryEmployeeArrayByDepartId(values[1]);
						jObject.put("Users", userArray);
						jsonArray.put(jObject);
					}

					json.put("Id",companyID);
					json.put("Name", companyName);
					json.put("Departs", jsonArray);
				}
				
				
				if(cursor!=null){
					cursor.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				sqlite.close();
				
			}
			return json;
		}
	
	}
	/**
	 * 保存最后一次更新时间
	 * @param companyID
	 * @param lastUpdateTime
	 */
	
	public synchronized void saveUpdateTime(String companyID,String lastUpdateTime){
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.execSQL("UPDATE COMPANY SET companyLastUpdateTime = ? where companyId = ?", new Object[] {String.valueOf(lastUpdateTime), String.valueOf(companyID)});
	}
	/**
	 * 获取最后一次更新时间
	 * @param companyId
	 * @return
	 */
	public synchronized String getUpdateTimeByCompanyId(String companyId){
		String lastupdatetime = "";
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String selection = " companyId = ?";
		Cursor cursor = db.query(COMPANY, null, selection, new String[] {String.valueOf(companyId)}, null, null, null);
		if (cursor.moveToNext()) {
			lastupdatetime = cursor.getString(cursor.getColumnIndex(companyLastUpdateTime));
		}
		cursor.close();
		if (lastupdatetime == null) {
			lastupdatetime = "";
		}
		return lastupdatetime;
	}
}

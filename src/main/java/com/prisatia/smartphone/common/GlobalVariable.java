/*
 * Holds the app's session data in one static map, mainVar, which every method reads or writes. It
 * stores the user's identity fields; the subsidiary, center, contact and country lists; and
 * product grade and state code lists cached per subsidiary and contact pair. setData fills the
 * user fields and three of the lists from a login response map, and the list setters store
 * whatever object they receive. The getters cast that object back to lists or maps of string maps
 * and scan them in order, turning display names into numbers or IDs and back. Many getters call
 * size() or containsKey on the stored object, so they throw unless the matching setter has already
 * stored a non-null value.
 */
package com.prisatia.smartphone.common;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalVariable {
	
	
	/**
	 * Keys are fixed strings such as "USER_ID" and "CENTER_LIST", plus "productGradeList" and
	 * "productStateList", which each hold a nested map keyed by subsidiary plus contact ID;
	 * contents last as long as the class stays loaded.
	 */
	public static HashMap<String, Object> mainVar = new HashMap<String, Object>();
	
	/**
	 * userInfo is read by position and needs at least 13 entries: 0 user ID, 2 first name, 3 last
	 * name, 7 contact ID, 12 company code; a shorter list throws IndexOutOfBoundsException.
	 * Without "userInfo" nothing is written, not even the three lists, which are otherwise stored
	 * as given, null included.
	 */
	public static void setData(HashMap info){
		
		ArrayList<String> userInfo = (ArrayList) info.get("userInfo");
		
		if(userInfo != null){
			setUserID(userInfo.get(0));  //USER_ID
			setUserFirstName(userInfo.get(2)); //USER_FIRST_NAME
			setUserLastName(userInfo.get(3)); //USER_LAST_NAME
			setContactID(userInfo.get(7)); //CONTACT_ID
			setUserCompanyCode(userInfo.get(12));	//USER_COMPANY_CODE
			setSubsidiaryList(info.get("subsidiaries"));
			setCenterList(info.get("centerList"));
			setContactList(info.get("contactList"));
		}
	}
	
	
	/**
	 * Unlike the other user setters, a null ID is stored as null; getUserID passes it through
	 * Util.getString instead of calling toString.
	 */
	public static void setUserID(String userID) {
		
		mainVar.put("USER_ID", userID);
	}
	
	public static void setUserFirstName(String firstName){
		
		if(firstName == null) firstName = "";
		mainVar.put("USER_FIRST_NAME", firstName);
	}
	
	/**
	 * Calls toString directly, so it throws NullPointerException before any first name has been
	 * set; after setUserFirstName the value is at least "".
	 */
	public static String getUserFirstName(){
		
		return mainVar.get("USER_FIRST_NAME").toString();
	}
	
	public static void setUserLastName(String lastName){
		
		if(lastName == null) lastName = "";
		mainVar.put("USER_LAST_NAME", lastName);
	}
	
	/**
	 * Same rule as getUserFirstName: it needs setUserLastName to have run first.
	 */
	public static String getUserLastName(){
		
		return mainVar.get("USER_LAST_NAME").toString();
	}
	
	public static void setContactID(String contactID){
		
		if(contactID == null) contactID = "";
		mainVar.put("CONTACT_ID", contactID);
	}
	
	public static String getContactID(){
		
		return Util.getString(mainVar.get("CONTACT_ID"));
	}
	
	public static void setUserCompanyCode(String companyCode){
		
		if(companyCode == null) companyCode = "";
		mainVar.put("USER_COMPANY_CODE", companyCode);
	}
	
	public static String getUserCompanyCode(){
		
		return Util.getString(mainVar.get("USER_COMPANY_CODE"));
	}

	public static String getUserID() {
		return Util.getString(mainVar.get("USER_ID"));
	}
	
	public static void setSubsidiaryList(Object subsidiaryList){
		mainVar.put("SUBSIDIARY_LIST", subsidiaryList);
	}
	
	/**
	 * Returns company_code1 values in list order, index for index with getSubsidiaryNos, so a
	 * position chosen in one array selects the same subsidiary in the other.
	 */
	public static String[] getSubsidiaryNames(){
		
		ArrayList<HashMap<String, String>> subsidiaryList = (ArrayList) mainVar.get("SUBSIDIARY_LIST");
		ArrayList<String> ar = new ArrayList<String>();
		for(int i=0; i<subsidiaryList.size(); i++){
			
			ar.add(subsidiaryList.get(i).get("company_code1"));
		}
		
		String[] str = new String[ar.size()];
		return ar.toArray(str);		
	}
	
	public static String[] getSubsidiaryNos(){
		
		ArrayList<HashMap<String, String>> subsidiaryList = (ArrayList) mainVar.get("SUBSIDIARY_LIST");
		ArrayList<String> ar = new ArrayList<String>();
		for(int i=0; i<subsidiaryList.size(); i++){
			
			ar.add(subsidiaryList.get(i).get("company_no"));
		}
		
		String[] str = new String[ar.size()];
		return ar.toArray(str);		
	}
	
	/**
	 * Maps a subsidiary code (company_code1) to its company_no, trimming both sides, so " KR "
	 * matches "KR"; the first match wins and "" is returned for null, empty or unknown input.
	 */
	public static String getSubsidiaryNo(String subsidiary){
		
		if(subsidiary == null || "".equals(subsidiary)) return "";
		ArrayList<HashMap<String, String>> subsidiaryList = (ArrayList) mainVar.get("SUBSIDIARY_LIST");
		
		for(int i=0; i<subsidiaryList.size(); i++){
			
			if(subsidiary.trim().equals(subsidiaryList.get(i).get("company_code1").trim())){
				return subsidiaryList.get(i).get("company_no");
			}
		}
		
		return "";		
	}
	
	/**
	 * Reverse of getSubsidiaryNo: matches trimmed company_no and returns company_code1, or "" when
	 * nothing matches.
	 */
	public static String getSubsidiaryName(String subsidiaryNo){
		
		if(subsidiaryNo == null || "".equals(subsidiaryNo)) return "";
		ArrayList<HashMap<String, String>> subsidiaryList = (ArrayList) mainVar.get("SUBSIDIARY_LIST");
		
		for(int i=0; i<subsidiaryList.size(); i++){
			
			if(subsidiaryNo.trim().equals(subsidiaryList.get(i).get("company_no").trim())){
				return subsidiaryList.get(i).get("company_code1");
			}
		}
		
		return "";		
	}
	
	// CENTER_LIST = [{"CENTER_NO", "CENTER_NAME", "COMPANY_NO"}, ...]
	public static void setCenterList(Object centerList){
		
		mainVar.put("CENTER_LIST", centerList);
	}
	
	/**
	 * Exact, untrimmed match on CENTER_NAME; the first hit wins, "" if none, and a null centerName
	 * throws.
	 */
	public static String getCenterNoWithName(String centerName){
		
		ArrayList<HashMap<String, String>> centerList = (ArrayList) mainVar.get("CENTER_LIST");
		
		for(int i=0; i<centerList.size(); i++){
			
			if(centerName.equals(centerList.get(i).get("CENTER_NAME")))
				return centerList.get(i).get("CENTER_NO");
		}
		
		return "";
	}
	
	public static String[] getCenterNames(){
		
		ArrayList<String> ar = new ArrayList<String>();
		ArrayList<HashMap<String, String>> centerList = (ArrayList) mainVar.get("CENTER_LIST");
		
		for(int i=0; i<centerList.size(); i++){
			
			ar.add(centerList.get(i).get("CENTER_NAME"));
		}
		
		String[] str = new String[ar.size()];
		return ar.toArray(str);
	}
	
	/**
	 * The argument is compared with COMPANY_NO, so it must be a company number, not the code from
	 * getSubsidiaryNames. Returns null only when no center list is stored and an empty array when
	 * no center belongs to that company.
	 */
	public static String[] getCenterNamesWithSubsidiary(String subsidiary){
		
		ArrayList<String> ar = new ArrayList<String>();
		ArrayList<HashMap<String, String>> centerList = (ArrayList) mainVar.get("CENTER_LIST");
		
		if(centerList != null){
		
			for(int i=0; i<centerList.size(); i++){
				
				if(subsidiary.equals(centerList.get(i).get("COMPANY_NO")))
					ar.add(centerList.get(i).get("CENTER_NAME"));
			}
			
			String[] str = new String[ar.size()];
			return ar.toArray(str);
		}else{
			
			return null;
		}
	}
	
	/**
	 * Returns "" when no center has the name, and that "" is what getContactNamesWithCenterName
	 * then looks up.
	 */
	public static String getSubsidiaryWithCenterName(String centerName){
		
		ArrayList<HashMap<String, String>> centerList = (ArrayList) mainVar.get("CENTER_LIST");
		String subsidiary = "";
		
		for(int i=0; i<centerList.size(); i++){
			
			if(centerName.equals(centerList.get(i).get("CENTER_NAME"))){
				subsidiary = centerList.get(i).get("COMPANY_NO");
				break;
			}
		}
		
		return subsidiary;
	}
	
	// CONTACT_LIST = {subsidiary:[{"CONTACT_ID", "CONTACT_NAME"}, ...], ...}
	public static void setContactList(Object contactList){
		
		mainVar.put("CONTACT_LIST", contactList);
	}
	
	/**
	 * The outer map is keyed by subsidiary; this throws if no contact list is stored and returns
	 * null for an unknown key. Names come in list order, matching getContactIDsWithSubsidiary only
	 * when bPutAll is false.
	 */
	public static String[] getContactNamesWithSubsidiary(String subsidiary){
		
		HashMap<String, Object> contactList = (HashMap) mainVar.get("CONTACT_LIST");
		
		if(contactList.containsKey(subsidiary)){
			
			ArrayList<HashMap<String, String>> list = (ArrayList) contactList.get(subsidiary);
			ArrayList<String> ar = new ArrayList<String>();
			
			for(int i=0; i<list.size(); i++){
				
				ar.add(list.get(i).get("CONTACT_NAME"));
			}
			
			String[] str = new String[ar.size()];
			return ar.toArray(str);
		}else{
			
			return null;
		}		
	}
	
	/**
	 * With bPutAll, "ALL" goes in at index 0 and shifts every real ID by one: contacts [A, B] give
	 * ["ALL", A, B], so position 1 is A. Returns null when no list is stored or the subsidiary is
	 * absent.
	 */
	public static String[] getContactIDsWithSubsidiary(String subsidiary, boolean bPutAll){
		
		HashMap<String, Object> contactList = (HashMap) mainVar.get("CONTACT_LIST");
		
		if(contactList != null && contactList.containsKey(subsidiary)){
			
			ArrayList<HashMap<String, String>> list = (ArrayList) contactList.get(subsidiary);
			ArrayList<String> ar = new ArrayList<String>();
			
			for(int i=0; i<list.size(); i++){
				
				ar.add(list.get(i).get("CONTACT_ID"));
			}
			
			if(bPutAll)
				ar.add(0, "ALL");
			
			String[] str = new String[ar.size()];
			return ar.toArray(str);
		}else{
			
			return null;
		}		
	}
	
	/**
	 * An unknown center name yields subsidiary "", so the result depends on whether the contact
	 * map has a "" key, and is otherwise null.
	 */
	public static String[] getContactNamesWithCenterName(String centerName){
		
		String subsidiary = getSubsidiaryWithCenterName(centerName);
		
		return getContactNamesWithSubsidiary(subsidiary);
	}
	
	/**
	 * Returns null both for an unknown subsidiary and when no contact in it has the exact name;
	 * the first matching name wins.
	 */
	public static String getContactIDWithName(String subsidiary, String contactName){
		
		HashMap<String, Object> contactList = (HashMap) mainVar.get("CONTACT_LIST");
		
		if(contactList.containsKey(subsidiary)){
			
			ArrayList<HashMap<String, String>> list = (ArrayList) contactList.get(subsidiary);
			
			for(int i=0; i<list.size(); i++){
				
				if(contactName.equals(list.get(i).get("CONTACT_NAME"))){
					
					return list.get(i).get("CONTACT_ID");					
				}
			}
			
			return null;
		}else{
			
			return null;
		}
	}
	
	
	// productGradeList = {subsidiary + contactID:[{CODE_ID, CODE_DESC}, ...]}
	public static void setProductGrade(String subsidiary, String contactID, ArrayList<HashMap<String, Object>> list){
		
		// A null or empty list returns early, so an earlier cached list for the same pair stays in
		// place. The key is plain concatenation, e.g. subsidiary "10" and contact "5" give "105".
		if(list == null || list.size() == 0) return;
		
		// The nested map is created on the first non-empty store and reused after that.
		if(mainVar.containsKey("productGradeList")){
			
			HashMap<String, Object> productGradeList = (HashMap<String, Object>) mainVar.get("productGradeList");
			productGradeList.put(subsidiary + contactID, list);
			
		} else {
			
			HashMap<String, Object> productGradeList = new HashMap<String, Object>();
			productGradeList.put(subsidiary + contactID, list);
			mainVar.put("productGradeList", productGradeList);
		}
	}
	
	/**
	 * Returns the cached list object itself, so changes the caller makes show up in later calls;
	 * null if nothing is cached for the pair.
	 */
	public static ArrayList<HashMap<String, Object>> getProductGrade(String subsidiary, String contactID){
		
		ArrayList<HashMap<String, Object>> list = null;
		
		if(mainVar.containsKey("productGradeList")){
			
			HashMap<String, Object> productGradeList = (HashMap<String, Object>) mainVar.get("productGradeList");
			if(productGradeList.containsKey(subsidiary + contactID)){
				
				list = (ArrayList<HashMap<String, Object>>) productGradeList.get(subsidiary + contactID);
			} 
		}
		
		return list;
	}
	
	/**
	 * Descriptions come in cached order, so an index picked from this array is the position
	 * getProductGradeCode expects; null when nothing is cached.
	 */
	public static String[] getProductGradeNames(String subsidiary, String contactID){
		
		if(mainVar.containsKey("productGradeList")){
			
			HashMap<String, Object> productGradeList = (HashMap<String, Object>) mainVar.get("productGradeList");
			if(productGradeList.containsKey(subsidiary + contactID)){
				
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<HashMap<String, Object>> gradeList = (ArrayList<HashMap<String, Object>>) productGradeList.get(subsidiary + contactID);
				for(int i=0; i<gradeList.size(); i++){
					names.add(gradeList.get(i).get("CODE_DESC").toString());
				}
				
				String str[] = new String[names.size()];
				return names.toArray(str);
			} 
		}		
		
		return null;
	}
	
	/**
	 * position indexes the cached list directly: for names ["High", "Low"], position 1 returns the
	 * second entry's CODE_ID. An out-of-range position throws, and "" means nothing is cached.
	 */
	public static String getProductGradeCode(String subsidiary, String contactID, int position){
		
		if(mainVar.containsKey("productGradeList")){
			
			HashMap<String, Object> productGradeList = (HashMap<String, Object>) mainVar.get("productGradeList");
			if(productGradeList.containsKey(subsidiary + contactID)){
				
				ArrayList<HashMap<String, Object>> gradeList = (ArrayList<HashMap<String, Object>>) productGradeList.get(subsidiary + contactID);
				return gradeList.get(position).get("CODE_ID").toString();
			} 
		} 
		
		return "";
	}
	
	// productStateList = {subsidiary + contactID:[{CODE_ID, CODE_DESC}, ...]}
	public static void setProductState(String subsidiary, String contactID, ArrayList<HashMap<String, Object>> list){
		
		// Works like setProductGrade but writes to the separate "productStateList" map, so grade
		// and state entries for the same pair do not clash.
		if(list == null || list.size() == 0) return;
		
		if(mainVar.containsKey("productStateList")){
			
			HashMap<String, Object> productStateList = (HashMap<String, Object>) mainVar.get("productStateList");
			productStateList.put(subsidiary + contactID, list);
			
		} else {
			
			HashMap<String, Object> productStateList = new HashMap<String, Object>();
			productStateList.put(subsidiary + contactID, list);
			mainVar.put("productStateList", productStateList);
		}	
	}
	
	/**
	 * Indexes of this array line up with the position argument of getProductStateCode.
	 */
	public static String[] getProductStateNames(String subsidiary, String contactID){
		
		if(mainVar.containsKey("productStateList")){
			
			HashMap<String, Object> productStateList = (HashMap<String, Object>) mainVar.get("productStateList");
			if(productStateList.containsKey(subsidiary + contactID)){
				
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<HashMap<String, Object>> stateList = (ArrayList<HashMap<String, Object>>) productStateList.get(subsidiary + contactID);
				for(int i=0; i<stateList.size(); i++){
					names.add(stateList.get(i).get("CODE_DESC").toString());
				}
				
				String str[] = new String[names.size()];
				return names.toArray(str);
			} 
		}		
		
		return null;
	}
	
	/**
	 * An out-of-range position throws; "" is returned only when the pair has no cached list.
	 */
	public static String getProductStateCode(String subsidiary, String contactID, int position){
		
		if(mainVar.containsKey("productStateList")){
			
			HashMap<String, Object> productStateList = (HashMap<String, Object>) mainVar.get("productStateList");
			if(productStateList.containsKey(subsidiary + contactID)){
				
				ArrayList<HashMap<String, Object>> stateList = (ArrayList<HashMap<String, Object>>) productStateList.get(subsidiary + contactID);
				return stateList.get(position).get("CODE_ID").toString();
			} 
		} 
		
		return "";
	}
	
	// COUNTRY_LIST = [{"COUNTRY_NAME", "COMPANY_NO"}, ...]
	public static void setCountryList(Object countryList){
		
		mainVar.put("COUNTRY_LIST", countryList);
	}
	
	/**
	 * The only instance method here, so it needs a GlobalVariable object even though it reads the
	 * static map.
	 */
	public Object getCountryList(){
		
		return mainVar.get("COUNTRY_LIST");
	}
	
	/**
	 * Throws if setCountryList has not stored a list; names keep list order, matching the indexes
	 * from getCountryIndexWithSubsidiary.
	 */
	public static String[] getCountryNames(){
		
		ArrayList<String> ar = new ArrayList<String>();
		ArrayList<HashMap<String, String>> countryList = (ArrayList) mainVar.get("COUNTRY_LIST");
		
		for(int i=0; i<countryList.size(); i++){
			
			ar.add(countryList.get(i).get("COUNTRY_NAME"));
		}
		
		String[] str = new String[ar.size()];
		return ar.toArray(str);
	}
	
	/**
	 * Exact match on COUNTRY_NAME; "" when none matches.
	 */
	public static String getSubsidiaryNoWithCountryName(String countryName){
		
		ArrayList<HashMap<String, String>> countryList = (ArrayList) mainVar.get("COUNTRY_LIST");
		
		for(int i=0; i<countryList.size(); i++){
			
			if(countryName.equals(countryList.get(i).get("COUNTRY_NAME")))
				return countryList.get(i).get("COMPANY_NO");
		}
		
		return "";
	}
	
	/**
	 * Compares the argument with COMPANY_NO and returns the first matching COUNTRY_NAME, or "".
	 */
	public static String getCountryNameWithSubsidiary(String subsidiary){
		
		ArrayList<HashMap<String, String>> countryList = (ArrayList) mainVar.get("COUNTRY_LIST");
		
		for(int i=0; i<countryList.size(); i++){
			
			if(subsidiary.equals(countryList.get(i).get("COMPANY_NO")))
				return countryList.get(i).get("COUNTRY_NAME");
		}
		
		return "";
	}
	
	/**
	 * Returns 0 both when the first country matches and when none does, so an unknown subsidiary
	 * also selects index 0.
	 */
	public static int getCountryIndexWithSubsidiary(String subsidiary){
		
		ArrayList<HashMap<String, String>> countryList = (ArrayList) mainVar.get("COUNTRY_LIST");
		
		for(int i=0; i<countryList.size(); i++){
			
			if(subsidiary.equals(countryList.get(i).get("COMPANY_NO")))
				return i;
		}
		
		return 0;
	}

}

/*
 * Collects shared constants for the app: text labels for features and screens, key strings such as
 * Id, Password and ContactID, small integer codes for a row and a column index and for six menu
 * icons, labels for a live and a test server, setting key names, and a program version number.
 */
package com.prisatia.smartphone.common;

public class Constants {
	
	public static final String CUSTOMER_ORDER_INQUIRY = "Customer Order Inquiry";
	public static final String ORDER_TRACKING_DO = "Order Tracking(DO)";
	public static final String ORDER_TRACKING_TO = "Order Tracking(TO)";
	public static final String CARGO_TRACK_DO = "Cargo Track DO";
	public static final String INVENTORY_INQUIRY = "Inventory Inquiry";
	public static final String CONTAINER_TRACKING = "CNTR Tracking";
	public static final String CONTAINER_STATUS = "CNTR Status";
	public static final String CONTAINER_MATERIAL = "CNTR Material";
	public static final String PENDING_REPORT = "Pending Report";
	public static final String SHIPMENT_VISIBILITY = "Shipment Visibility";
	public static final String VESSEL_SCHEDULE_IM = "Vessel Schedule (Import)";
	public static final String FREIGHT_KPI = "Freight KPI";
	public static final String RECEIVING = "Receiving";
	public static final String SETTING = "Setting";
	public static final String SUBSIDIARY = "Subsidiary";
	
	/**
	 * These values are the literal key texts, so changing a value changes the key itself, not just
	 * the constant's name.
	 */
	public static final String ID = "Id";
	public static final String PASSWORD = "Password";
	public static final String CONTACT_ID = "ContactID";
	
	/**
	 * Row and column indexes are the distinct integers 1 and 2.
	 */
	public static final int ROW_INDEX = 1;
	public static final int COLUMN_INDEX = 2;
	
	/**
	 * The six icon codes run from 1 to 6 with no repeats, so each code identifies one icon.
	 */
	public static final int ICON_MENU_NEW = 1;
	public static final int ICON_MENU_HOME = 2;
	public static final int ICON_MENU_REFRESH = 3;
	public static final int ICON_MENU_SEARCH = 4;
	public static final int ICON_MENU_LOGOUT = 5;
	public static final int ICON_MENU_CENTER = 6;
	public static final String WAREHOUSE_KPI = "WH & LD KPI";
    public static final String GOOD_ISSUE = "Good Issue";
    public static final String VESSEL_SCHEDULE_EX = "Vessel Schedule (Export)";
	public static final String FROM_DATE = "FromDate";
	/**
	 * The live and test server labels are distinct plain text values.
	 */
	public static final String LIVE_SERVER = "LIVE";
    public static final String DEV_SERVER = "TEST";
	public static final String SERVER_URL = "SERVER_URL";
	public static final String MENU_ID = "MENU_ID";
	public static final String MENU_NAME = "MENU_NAME";
	
	/**
	 * This is a double, so version values compare as numbers rather than as text.
	 */
	public static final double ProgramVersion = 1;
}

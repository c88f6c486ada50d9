/*
 * Login form and main menu. onCreate shows the menu when a session exists (CJActivity.loginInfo),
 * else the login form, filled back from the saved login when "remember" was checked. Login stores
 * the chosen server (META_INFO SERVER_URL, "TEST" or "LIVE") and sends a "Login" transaction; a
 * reply with resCode "0000" becomes the session (loginInfo, setLoginInfo, the country list) and
 * the menu is shown. The menu is a grid of the menuList entries; a tap opens the screen of that
 * name. Logout clears the session and every screen's cached reply and shows the form again.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.TransactionManager;

import java.util.HashMap;

public class Main extends CJActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private String[] menuList;
	// What the last login sent; saved when its reply succeeds and "remember" is checked.
	private String loginID = "";
	private String loginPassword = "";
	private boolean bRemember = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			menuList = getResources().getStringArray(R.array.menuList);

			// Home of every screen comes back here with CLEAR_TOP, which creates Main again, so
			// a running session shows the menu and no session the login form.
			if (loginInfo != null)
				showMenu();
			else
				showLoginForm();
		}
		catch (Exception e)
		{
			Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + e.getMessage());
		}
	}

	public void showLoginForm()
	{
		setContentView(R.layout.login);

		EditText txtID = (EditText) findViewById(R.id.txtID);
		EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
		CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
		CheckBox chkTestConnect = (CheckBox) findViewById(R.id.chkTestConnect);

		// The saved login is filled back only while "remember" is stored as checked.
		if ("true".equals(dbManager.getSaveIdCheckedStatus()))
		{
			HashMap<String, String> saved = dbManager.getIDNPassword(dbManager.getLastLoginInfo());
			txtID.setText(saved.get("ID"));
			txtPassword.setText(saved.get("PASSWORD"));
			chkRemember.setChecked(true);
		}
		chkTestConnect.setChecked("TEST".equals(dbManager.getMetaInfo("SERVER_URL")));

		((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
	}

	public void showMenu()
	{
		setContentView(R.layout.main);

		((TextView) findViewById(R.id.txtUserID)).setText(GlobalVariable.getUserID());
		((TextView) findViewById(R.id.txtCompanyCode)).setText(GlobalVariable.getUserCompanyCode());

		GridView gridMenu = (GridView) findViewById(R.id.MyGrid);
		// One grid cell per menuList entry, each inflated from menu_layout.
		gridMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_layout, R.id.grid_item_text, menuList));
		gridMenu.setOnItemClickListener(this);

		((Button) findViewById(R.id.btnLogout)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSettingMenu)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnLogin)
			login();
		else if (v.getId() == R.id.btnLogout)
			logout();
		else if (v.getId() == R.id.btnSettingMenu)
			goSetting();
	}

	// An empty ID or password gets an alert and no request. The server is stored first, as
	// TransactionManager picks the back-end by SERVER_URL.
	public void login()
	{
		loginID = ((EditText) findViewById(R.id.txtID)).getText().toString();
		loginPassword = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
		bRemember = ((CheckBox) findViewById(R.id.chkRemember)).isChecked();
		boolean bTest = ((CheckBox) findViewById(R.id.chkTestConnect)).isChecked();

		if (loginID.length() == 0 || loginPassword.length() == 0)
		{
			ShowOKAlert(this, "Alert", "Please input the ID and password.", null);
			return;
		}

		dbManager.setMetaInfo("SERVER_URL", bTest ? "TEST" : "LIVE");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", loginID);
		params.put("password", loginPassword);
		TransactionManager.execTrans(this, this, "Login", params);
	}

	@Override
	public void doAfterTransactionSucceed(Object obj)
	{
		try
		{
			super.doAfterTransactionSucceed(obj);
			HashMap<String, Object> result = (HashMap<String, Object>) obj;

			// Any other code shows resMsg and leaves the form as it is.
			if (!"0000".equals(result.get("resCode")))
			{
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				return;
			}

			loginInfo = result;
			setLoginInfo();
			GlobalVariable.setCountryList(result.get("countryList"));

			if (bRemember)
			{
				dbManager.setSaveIDCheckedStatus(true);
				dbManager.setLastLoginUser(loginID);
				dbManager.insertLoginInfo(loginID, loginPassword);
			}
			else
			{
				dbManager.deleteLoginData();
				dbManager.setSaveIDCheckedStatus(false);
			}

			showMenu();
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	// Clears the session and every screen's cached reply, then shows the login form.
	public void logout()
	{
		clearSession();
		showLoginForm();
	}

	// No session and no screen's cached reply, as a log out leaves them.
	static void clearSession()
	{
		loginInfo = null;
		GlobalVariable.mainVar.clear();

		SettingsActivity.initialize();
		CustomerOrderInquiryActivity.initialize();
		DOTrackingActivity.initialize();
		TOTrackingActivity.initialize();
		CargoTrackDOActivity.initialize();
		InventoryInquiryActivity.initialize();
		ShipmentVisibilityActivity.initialize();
		ContainerMaterialActivity.initialize();
		CargoArrivalNoticeActivity.initialize();
		VesselScheduleExportActivity.initialize();
		FreightKPIActivity.initialize();
		PODInquiryActivity.podResponse = null;
		ProductInquiryActivity.productResponse = null;
		PendingReportActivity.PendingReportByDivisionFragment.pendingDOResponse = null;
		PendingReportActivity.PendingReportByCenterFragment.pendingDOResponse = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		try
		{
			openMenu(menuList[position]);
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	// Opens the screen whose Constants name is given; "Setting" goes through goSetting.
	public void openMenu(String name)
	{
		Class<?> screen = null;

		if (Constants.CUSTOMER_ORDER_INQUIRY.equals(name)) screen = CustomerOrderInquiryActivity.class;
		else if (Constants.ORDER_TRACKING_DO.equals(name)) screen = DOTrackingActivity.class;
		else if (Constants.ORDER_TRACKING_TO.equals(name)) screen = TOTrackingActivity.class;
		else if (Constants.CARGO_TRACK_DO.equals(name)) screen = CargoTrackDOActivity.class;
		else if (Constants.INVENTORY_INQUIRY.equals(name)) screen = InventoryInquiryActivity.class;
		else if (Constants.CONTAINER_TRACKING.equals(name)) screen = ContainerTrackingForExportActivity.class;
		else if (Constants.CONTAINER_STATUS.equals(name)) screen = ContainerStatusActivity.class;
		else if (Constants.PENDING_REPORT.equals(name)) screen = PendingReportActivity.class;
		else if (Constants.SHIPMENT_VISIBILITY.equals(name)) screen = ShipmentVisibilityActivity.class;
		else if (Constants.VESSEL_SCHEDULE_EX.equals(name)) screen = VesselScheduleExportActivity.class;
		else if (Constants.FREIGHT_KPI.equals(name)) screen = FreightKPIActivity.class;
		else if (Constants.SETTING.equals(name))
		{
			goSetting();
			return;
		}

		if (screen != null)
			startActivity(new Intent(this, screen));
	}
}

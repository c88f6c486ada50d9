/*
 * Shows an export container tracking screen with an input-type spinner and a five-column grid that
 * starts with only headers. The grid is built once in onCreate and kept in grdContainerTracking.
 * doAfterTransactionSucceed later clears the grid and refills it from a transaction result. Home
 * returns to Main, and Search calls inquiryTrackingInformation.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ContainerTrackingForExportActivity extends CJActivity {
	static Hashtable containerTrackingInformation;
	GridPanel grdContainerTracking;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.container_tracking_for_export);

			Spinner spInputType = (Spinner)findViewById(R.id.spInputType);
			// Spinner entries come from the inputType string array, using the platform's simple
			// item and dropdown layouts.
			ArrayAdapter<CharSequence> inputTypeAdapter = ArrayAdapter.createFromResource(this, R.array.inputType, android.R.layout.simple_spinner_item);
			inputTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spInputType.setAdapter(inputTypeAdapter);
			getSupportActionBar().setDisplayShowHomeEnabled(false);

			// Must run after setContentView, because it finds the grid table in that layout; a
			// failure is logged and leaves grdContainerTracking null.
			this.initTableLayout();
		} catch (Exception e) {
			Log.i(getClass().getName(), "[" + getClass().getName() + "] exception occurred. " + e.getMessage());
		}

	}
	
	/**
	 * 옵션 메뉴 생성
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 사용자 메뉴 선택 이벤트
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		boolean isProcessed = true;
		switch (item.getItemId()) {
			case Constants.ICON_MENU_HOME:
				// If Main is already in the task, CLEAR_TOP finishes every activity above it, this
				// one included.
				intent = new Intent(this, Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case Constants.ICON_MENU_SEARCH: // search
				inquiryTrackingInformation();
				break;
			default:
				isProcessed = super.onOptionsItemSelected(item);
				break;
		}
		return isProcessed;
	}
	
	public void inquiryTrackingInformation() {
		Spinner spInputType = (Spinner)findViewById(R.id.spInputType);
		String inputNo = ((EditText)findViewById(R.id.edtInputNo)).getText().toString().trim();
		if ("".equals(inputNo)) {
			ShowOKAlert(this, "Alert", "Please input the " + spInputType.getSelectedItem().toString() + ".", null);
			return;
		}
		HashMap<String, Object> inquiryParam = new HashMap<String, Object>();
		inquiryParam.put("inputType", spInputType.getSelectedItem().toString());
		inquiryParam.put("inputNo", inputNo);
		inquiryParam.put("subsidiary", dbManager.getMetaInfo("SUBSIDIARY"));
		TransactionManager.execTrans(this, this, "GetCNTRTrackingEx", inquiryParam);
	}
	
	public void initTableLayout() throws Exception {

		TableLayout tl = (TableLayout) findViewById(R.id.gridTrackingInfoForExport);
		tl.removeAllViews();
		String[] headers = { "Event", "Schedule Date", "Vessel", "Port", "Remark"};
		ArrayList<String[]> data = new ArrayList<String[]>();
		// No click listener is passed, and the data list starts empty, so the first draw shows
		// only headers.
		grdContainerTracking = GridPanel.getNewGrid(tl, this, null, new String[] { "#F9C865", "#000000" }, new String[] { "#ffffff", "#000000", "#ffffff" }, headers, data);
		grdContainerTracking.setInnerBorder(1);
		grdContainerTracking.setOuterBorder(2);
		grdContainerTracking.setBorderColor("#000000");
		grdContainerTracking.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdContainerTracking.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		grdContainerTracking.reload();
	}

	@Override	
	public void doAfterTransactionSucceed(Object obj) {
		super.doAfterTransactionSucceed(obj);
		try {
			HashMap<String,Object> response =(HashMap<String,Object>)obj;
			HashMap<String,Object> result = (HashMap<String,Object>) response.get("RESULT");
			HashMap body = (HashMap) result.get("BODY");
			// Clearing first makes each successful result replace the rows instead of appending to
			// them.
			this.grdContainerTracking.removeAllItems();
			ArrayList listContainerTracking = (ArrayList) result.get("REPEAT1");
			for (int i = 0; i < listContainerTracking.size(); i++) {
				HashMap hashEvent = (HashMap) listContainerTracking.get(i);
				// A missing key makes toString throw; the exception is printed and the reload
				// below is skipped.
				this.grdContainerTracking.addGridData(new String[] { 
						hashEvent.get("EVENT").toString(), 
						hashEvent.get("SCHEDULE_DATE").toString(), 
						hashEvent.get("VESSEL").toString(),
						hashEvent.get("PORT").toString(), 
						hashEvent.get("REMARK").toString() 
				});
			}
			this.grdContainerTracking.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doAfterTransactionFailed(Object obj) {
		super.doAfterTransactionFailed(obj);
	}
	
}

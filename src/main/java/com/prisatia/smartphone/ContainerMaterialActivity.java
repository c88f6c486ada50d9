/*
 * Shows the materials of one container. The subsidiary, container number and BL numbers arrive in
 * the launching intent's inquiryParam extra, the GetCNTRMaterial transaction is sent, and the
 * reply fills an info grid (subsidiary, original BL, container) and a material list. The reply is
 * cached in the static materialResponse; onResume reuses it when it belongs to the same container
 * and otherwise queries again, while initialize clears it.
 */
package com.prisatia.smartphone;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;
import com.prisatia.smartphone.common.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ContainerMaterialActivity extends CJActivity implements
		View.OnClickListener {

	/**
	 * These request fields are set only from the intent extra in onResume, because restoreUserData
	 * does nothing.
	 */
	private String subsidiary;
	private String cntrNo;
	private String BLNo;
	/**
	 * Shown in the info grid as BL NO, while BLNo is what the request sends.
	 */
	private String originalBLNo;

	GridPanel gridMaterialInfo;
	GridPanel gridMaterialList;
	static HashMap<String, Object> materialResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.container_material);

			loadDefaultValues();
			initTableLayout();

			getSupportActionBar().setDisplayShowHomeEnabled(false);

			setCustomTitle("CNTR Material");
		} catch (Exception e) {
			Log.i(getClass().getName(), "[" + getClass().getName()
					+ "] exception occurred. " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		try {
			super.onResume();

			// The extra is read on every resume, so the cache check below compares against the
			// container this intent asks for.
			if (getIntent().getSerializableExtra("inquiryParam") == null) {
				restoreUserData();
			} else {
				HashMap<String, String> inquiryParam = (HashMap<String, String>) getIntent()
						.getSerializableExtra("inquiryParam");

				subsidiary = inquiryParam.get("subsidiary").toString();
				cntrNo = inquiryParam.get("CNTRNo").toString();
				BLNo = inquiryParam.get("BL_NO").toString();
				originalBLNo = inquiryParam.get("ORIGINAL_BL_NO").toString();
			}

			// Reuse the cached response when it belongs to the same container
			if (materialResponse != null
					&& ("".equals(cntrNo) || cntrNo.equals(materialResponse
							.get("CNTRNo")))) {
				// Passing null works because doAfterTransactionSucceed reads the cached
				// materialResponse first; an empty cntrNo accepts any cached reply.
				doAfterTransactionSucceed(null);
			} else {
				inquiryTransaction();
			}

		} catch (Exception ex) {
			handleException(ex);
		}
	}

	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();
	}

	public void initTableLayout() throws Exception {
		TableLayout tl = (TableLayout) findViewById(R.id.gridContainerMaterial);
		tl.removeAllViews();

		String[] headers = new String[] { "INV No", "PO NO", "Material NO",
				"Qty", "Uom" };
		ArrayList<String[]> data = new ArrayList<String[]>();

		// A null click listener leaves the material rows without tap handling; the info grid gets
		// this activity, whose onClick does nothing.
		gridMaterialList = GridPanel
				.getNewGrid(tl, this, null, new String[] { "#F9C865", "#000000" },
						new String[] { "#ffffff", "#000000", "#ffffff" }, headers,
						data);

		gridMaterialList.setInnerBorder(1);
		gridMaterialList.setOuterBorder(2);
		gridMaterialList.setBorderColor("#000000");
		gridMaterialList.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridMaterialList.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		gridMaterialList.reload();

		// INFO GRID

		TableLayout tl2 = (TableLayout) findViewById(R.id.gridInfo);
		tl2.removeAllViews();

		String[] headers1 = new String[] { "title", "value" };

		gridMaterialInfo = GridPanel
				.getNewGrid(tl2, this, this, new String[] { "#F9C865", "#000000" },
						new String[] { "#ffffff", "#000000", "#ffffff" },
						headers1, data);

		gridMaterialInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);

		gridMaterialInfo.setInnerBorder(1);
		gridMaterialInfo.setOuterBorder(2);
		gridMaterialInfo.setBorderColor("#000000");
		gridMaterialInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridMaterialInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridMaterialInfo.reload();
		gridMaterialInfo.setHeaderVisible(false);
	}

	/**
	 * Clears the cache so the coming reply is stored, and empties both grids so the previous
	 * container's rows are not shown while waiting. contactID is always sent empty.
	 */
	private void inquiryTransaction() throws Exception {
		materialResponse = null;

		gridMaterialInfo.removeAllItems();
		gridMaterialInfo.reload();

		gridMaterialList.removeAllItems();
		gridMaterialList.reload();

		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("subsidiary", subsidiary);
		hash.put("contactID", "");
		hash.put("BLNo", BLNo);
		hash.put("CNTRNo", cntrNo);
		
		TransactionManager.execTrans(this, this, "GetCNTRMaterial", hash);

		this.saveUserData();
	}

	private void saveUserData() {
	}

	private void restoreUserData() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object obj) {
		try {
			super.doAfterTransactionSucceed(obj);
			HashMap<String, Object> result;
			
			// Same cache-first rule as in onResume: a non-null cache wins over obj.
			if (materialResponse != null) {
				result = materialResponse;
			} else {
				result = (HashMap<String, Object>) obj;
				materialResponse = result;
			}

			// Error replies are not kept, so resuming for the same container queries again.
			if (!"0000".equals(result.get("resCode"))) {
				ShowOKAlert(ContainerMaterialActivity.this, "Error", result
						.get("resMsg").toString(), null);
				materialResponse = null;
			} else {
				LinearLayout layoutInfo = (LinearLayout) findViewById(R.id.layoutInfo);
				layoutInfo.setVisibility(View.VISIBLE);

				this.gridMaterialInfo.removeAllItems();
				this.gridMaterialInfo.addGridData(new String[] { "SUBSIDIARY",
						result.get("subsidiary").toString() });
				this.gridMaterialInfo.addGridData(new String[] { "BL NO",
						originalBLNo });
				this.gridMaterialInfo.addGridData(new String[] { "CNTR NO",
						result.get("CNTRNo").toString() });
				this.gridMaterialInfo.reload();

				this.gridMaterialList.removeAllItems();

				// MaterialList and each field are read with toString, so every entry must carry
				// INVOICE_NO, BUYER_PO_NO, MATERIAL_NO, QTY and UOM. QTY is parsed as a double and
				// shown with the pattern ###,###.
				ArrayList<HashMap<String, Object>> materialList = (ArrayList<HashMap<String, Object>>) result
						.get("MaterialList");
				for (int i = 0; i < materialList.size(); i++) {
					HashMap<String, Object> material = materialList.get(i);
					
					double qty = Double.parseDouble(material.get("QTY")
							.toString());
					this.gridMaterialList.addGridData(new String[] {
							material.get("INVOICE_NO").toString(),
							material.get("BUYER_PO_NO").toString(),
							material.get("MATERIAL_NO").toString(),
							Util.customFormat("###,###", qty),
							material.get("UOM").toString() });
				}
				this.gridMaterialList.reload();
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	@Override
	public void doAfterTransactionFailed(Object obj) {
		super.doAfterTransactionFailed(obj);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View obj) {

	}
	
	/**
	 * Clears the cached reply so the next onResume sends a fresh GetCNTRMaterial request.
	 */
	public static void initialize(){
		ContainerMaterialActivity.materialResponse = null;
	}
}

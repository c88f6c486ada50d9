/*
 * Shows three grids of generated rows for a center count taken from the launching intent, and
 * opens PendingReportForDODetail when any grid cell is clicked.
 */
package com.prisatia.smartphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.GridPanel;

public class PendingReportByAreaActivity extends Activity implements View.OnClickListener {
	private int centerNo = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.pending_report_by_area);
			// Defaults to 1 when the intent has no centerNo extra, which gives one row per grid.
			centerNo = this.getIntent().getIntExtra("centerNo", 1);
			initTableLayout();
			Toast.makeText(this, "tabspec activity created.", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// A setup failure is shown as a toast with its message, and the activity stays open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initTableLayout() throws Exception {
	    TableLayout tl = (TableLayout)this.findViewById(R.id.gridNoOfDO);
	   	tl.removeAllViews();

		String headers[] = new String[]{"Center", "Total", "Pending", "Processing",   "GI", "Closed",   "Ratio(%)"};
		setGridData(tl, headers);
		
	    TableLayout tl2 = (TableLayout)this.findViewById(R.id.gridCBMOfDO);
	   	tl2.removeAllViews();
		setGridData(tl2, headers);
		
	    TableLayout tl3 = (TableLayout)this.findViewById(R.id.gridQtyOfDO);
	   	tl3.removeAllViews();
		setGridData(tl3, headers);
	}
	
	/**
	 * Builds a GridPanel with this activity as its click listener and adds centerNo rows of
	 * index-suffixed labels. For centerNo 2 the rows begin SUN0,Total0 and SUN1,Total1.
	 * executeGrid runs last, after the header and rows are set.
	 */
	private void setGridData(TableLayout tl, String headers[]) throws Exception {
        GridPanel grid = new GridPanel(tl, this);
        grid.setOnClickListener(this);
        grid.setBodyColor("#2B547E", "#000000", "#2B547E");
        grid.setHeader(headers, "#1f345a", "#FFFFFF");
        grid.setColumnType(0, GridPanel.GridColumnType.LINK, false);
        for(int i = 0; i < centerNo; i++) {
			grid.addGridData(new String[]{"SUN" + i,"Total" + i,"Pending" + i,"Processing" + i,"GI" + i,"Closed" + i,"Ratio(%)" + i});
        }
        grid.executeGrid();
	}

	@Override
	public void onClick(View arg0) {
		// Every click on a center cell starts the detail screen and passes the same count under
		// the centerNo key.
		Toast.makeText(this, "going to Subview", Toast.LENGTH_SHORT).show();
		Intent myIntent = new Intent(this, PendingReportForDODetail.class);
		myIntent.putExtra("centerNo", centerNo);
		startActivityForResult(myIntent, 0);
	}
}

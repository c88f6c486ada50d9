/*
 * Shows the pending_report_by_center layout as a plain activity, with no data loading or click
 * handling.
 */
package com.prisatia.smartphone;

import android.app.Activity;
import android.os.Bundle;

import com.actionbarsherlock.R;

public class PendingReportByCenterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pending_report_by_center);
	}
}

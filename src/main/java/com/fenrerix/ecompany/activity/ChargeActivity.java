/*
 * Plain Activity, not based on BaseActivity, that sets the charge layout and keeps a reference to
 * its charge amount field.
 */
package com.fenrerix.ecompany.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrerix.ecompany.R;

public class ChargeActivity extends Activity {



      private EditText charge_value;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		charge_value = (EditText) findViewById(R.id.charge_value);
	}

	/**
	 * Public with a single View parameter, the form Android requires for a layout onClick handler.
	 */
	public void charge(View v){
	}

	private void getOrderInfo() {
	}
	
}

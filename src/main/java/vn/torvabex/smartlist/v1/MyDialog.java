/*
 * Activity that only shows the action confirmation dialog layout.
 */
package vn.torvabex.smartlist.v1;

import android.app.Activity;
import android.os.Bundle;

public class MyDialog extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.action_confirmation_dialog);	
	}
}

/*
 * Hides the soft keyboard of the given activity when the user presses the IME "Done" action in a
 * text field, and handles no other editor action.
 */
package vn.torvabex.smartlist.v1.common;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import utils.Utils;

public class DoneOnEditorActionListener implements TextView.OnEditorActionListener {

	private Activity parentActivity = null;

	public DoneOnEditorActionListener(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		System.out.println("=======> actionId = " + actionId);
		// Returning true marks the Done action as consumed, while returning false for any other
		// action lets the TextView handle that action in its usual way.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			Utils.hideSoftKeyboard(parentActivity);
			return true;
		}
		return false;
	}

}

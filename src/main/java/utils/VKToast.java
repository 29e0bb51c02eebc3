/*
 * Shows a short or long toast whose text sits in the inflated vk_toast layout in a condensed
 * sans-serif face, in one static call that builds, styles and shows it.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import vn.torvabex.smartlist.v1.R;

public class VKToast {
	/**
	 * Shows a toast with a custom layout and a condensed sans-serif typeface.
	 */
	public static void showToast(@NonNull final Context context, final String message, final boolean longDuration) {
		final Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT);
		// Inflated with no parent, so the layout's own root is the toast view.
		final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.vk_toast, null, false);
		final TextView tv = ((TextView) view.findViewById(android.R.id.message));
		Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		tv.setTypeface(font);
		toast.setView(view);
		// Toast.setText looks up android.R.id.message inside the view set just above, so vk_toast
		// must hold a TextView with that id.
		toast.setText(message);
		toast.show();
	}
}

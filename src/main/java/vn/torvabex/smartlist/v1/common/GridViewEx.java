/*
 * Makes a GridView measure its width to fit the number of columns last passed to setNumColumns,
 * rather than taking the full width it was offered. The column count is saved in setNumColumns,
 * and onMeasure applies it after the normal measure pass.
 */
package vn.torvabex.smartlist.v1.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEx extends GridView {
	/**
	 * Stays 0 until setNumColumns is called. A value of 0 or less, including GridView.AUTO_FIT
	 * (-1), leaves the normal measured width unchanged.
	 */
	private int mRequestedNumColumns = 0;

	public GridViewEx(Context context) {
		super(context);
	}

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		if (numColumns != mRequestedNumColumns) {
			mRequestedNumColumns = numColumns;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Calls the normal measure first, so that getColumnWidth and getMeasuredHeight hold this
		// pass's values before the width is replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (Build.VERSION.SDK_INT >= 16) {
			if (mRequestedNumColumns > 0) {
				// The new width is columns times column width, plus the gaps between columns, plus
				// the list padding. For example, 3 columns of 100 px with 10 px spacing and 8 px
				// padding on each side give 300 + 20 + 16 = 336 px.
				super.setMeasuredDimension(
						mRequestedNumColumns * getColumnWidth()
								+ ((mRequestedNumColumns - 1) * getHorizontalSpacing())
								+ getListPaddingLeft() + getListPaddingRight(),
						getMeasuredHeight());
			}
		} else {
			// Older platforms lack getColumnWidth()/getHorizontalSpacing(); use fixed sizes
			if (mRequestedNumColumns > 0) {
				// Uses 150 px per column and 16 px gaps. For example, 2 columns with no padding
				// give 300 + 16 = 316 px.
				super.setMeasuredDimension(mRequestedNumColumns * 150
						+ ((mRequestedNumColumns - 1) * 16)
						+ getListPaddingLeft() + getListPaddingRight(),
						getMeasuredHeight());
			}

		}
	}
}

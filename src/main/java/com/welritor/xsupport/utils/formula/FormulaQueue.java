/*
 * Holds a fixed list of field/value items and steps through it with a cursor that starts before
 * the first item. Callers call next() before get(), can flag the current item as updated, and
 * later collect the flagged items in list order.
 */
package com.welritor.xsupport.utils.formula;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaQueue {

	static public class QueueItem {
		public final String Key;
		public final String value;
		public boolean isUpdated = false;

		public QueueItem(String fieldname, String value) {
			super();
			this.Key = fieldname;
			this.value = value;
		}

		/**
		 * A null decimal is stored as "0", so getDecimalValue reads it back as zero.
		 */
		public QueueItem(String fieldname, BigDecimal decimal) {
			super();
			this.Key = fieldname;
			this.value = decimal == null ? "0" : decimal.toString();
		}

		/**
		 * Empty or non-numeric text gives zero instead of throwing.
		 */
		public BigDecimal getDecimalValue() {
			BigDecimal decimal = BigDecimal.ZERO;
			if (!TextUtils.isEmpty(value)) {
				try {
					decimal = new BigDecimal(this.value);
				} catch (Exception e) {
					decimal = BigDecimal.ZERO;
				}
				return decimal;
			}
			return decimal;
		}

		public void setUpdated(boolean flag) {
			this.isUpdated = flag;
		}

	}

	private final List<QueueItem> mItems = new ArrayList<>();
	private int mCurrentPosition = -1;

	/**
	 * Items are copied into this queue's own list, but the QueueItem objects are shared with the
	 * caller, so updated flags show through both.
	 */
	public FormulaQueue(List<QueueItem> data) {
		mItems.clear();
		if (data != null && data.size() > 0) {
			mItems.addAll(data);
		}
	}

	public boolean hasNext() {
		int total = mItems == null ? 0 : mItems.size();
		return mCurrentPosition + 1 < total;
	}

	protected List<QueueItem> getItems() {
		return mItems;
	}

	protected int getCurrPosition() {
		return mCurrentPosition;
	}

	public void next() {
		mCurrentPosition++;
	}

	/**
	 * Does nothing when the cursor is before the first item or past the last.
	 */
	public void changeUpdated(boolean isUpdated) {
		if (mCurrentPosition >= 0 && mCurrentPosition < mItems.size()) {
			mItems.get(mCurrentPosition).isUpdated = isUpdated;
		}
	}

	public List<QueueItem> getUpdatedItems() {
		List<QueueItem> result = new ArrayList<>();
		for (QueueItem item : getItems()) {
			if (item.isUpdated) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Needs a prior next() call; at the starting position of -1 the list lookup throws.
	 */
	public QueueItem get() {
		return mItems.get(mCurrentPosition);
	}
}

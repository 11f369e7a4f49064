/*
 * Finds the position of a value among a Spinner's items.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.widget.Spinner;

public class PaymentFunction {

	/**
	 * Keeps the last equal item's position; no match returns 0, same as matching position 0.
	 */
	public static int getSpinnerIndex(Spinner spinner, String spinnerValue) {
		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(spinnerValue)) {
				index = i;
			}
		}
		return index;
	}

}

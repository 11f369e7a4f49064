/*
 * String holder for one reload row. PaymentAdapter2MR passes reloadImage to the image loader as a
 * URI and parses reloadAmt as a double, so that field must hold a number.
 */
package com.pelneno.mobilereload.mymaxis.data;

public class ReloadObject {

    private String reloadImage;
    private String reloadName;
    private String reloadAmt;

	public String getReloadImage() {
		return reloadImage;
	}
	public void setReloadImage(String reloadImage) {
		this.reloadImage = reloadImage;
	}
	public String getReloadName() {
		return reloadName;
	}
	public void setReloadName(String reloadName) {
		this.reloadName = reloadName;
	}
	public String getReloadAmt() {
		return reloadAmt;
	}
	public void setReloadAmt(String reloadAmt) {
		this.reloadAmt = reloadAmt;
	}

}

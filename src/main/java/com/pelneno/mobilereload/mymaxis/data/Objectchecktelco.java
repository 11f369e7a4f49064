/*
 * Mutable holder for a telco's name, id, product id, sub value and image, all kept as strings.
 * Each value has a plain getter and setter with no validation, and every field starts null until
 * it is assigned.
 */
package com.pelneno.mobilereload.mymaxis.data;

public class Objectchecktelco {

private String TelcoName;
private String TelcoID;
private String TelcoProductID;
private String TelcoSub;
private String TelcoImage;
public String getTelcoName() {
		return TelcoName;
	}
	public void setTelcoName(String telcoName) {
		TelcoName = telcoName;
	}
	public String getTelcoID() {
		return TelcoID;
	}
	public void setTelcoID(String telcoID) {
		TelcoID = telcoID;
	}
	public String getTelcoProductID() {
		return TelcoProductID;
	}
	public void setTelcoProductID(String telcoProductID) {
		TelcoProductID = telcoProductID;
	}
	public String getTelcoSub() {
		return TelcoSub;
	}
	public void setTelcoSub(String telcoSub) {
		TelcoSub = telcoSub;
	}
	public String getTelcoImage() {
		return TelcoImage;
	}
	public void setTelcoImage(String telcoImage) {
		TelcoImage = telcoImage;
	}
}

/*
 * Plain holder with one String per history column, filled field by field through the setters.
 * Amount and date stay as the stored text, and a field that was never set reads as null.
 */
package com.pelneno.mobilereload.mymaxis.data;

/**
 * One row of the reload history table, as DBHelper reads it.
 */
public class ReloadHistory {

	private String orderId;
	private String telcoName;
	private String dateTransaction;
	private String amount;
	private String status;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTelcoName() {
		return telcoName;
	}
	public void setTelcoName(String telcoName) {
		this.telcoName = telcoName;
	}
	public String getDateTransaction() {
		return dateTransaction;
	}
	public void setDateTransaction(String dateTransaction) {
		this.dateTransaction = dateTransaction;
	}
	/**
	 * Text such as "10" as stored, not a number; parse it before comparing or summing.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}

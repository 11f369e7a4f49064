/*
 * Mutable holder for six string values of an ad entry: name, link, image, big image, big link and
 * status. Each has a plain getter and setter with no checks, so every field stays null until it is
 * set.
 */
package com.pelneno.mobilereload.mymaxis.data;

public class AdsObject {
	
	private String AdName;
	private String AdLink;
	private String AdImage;
	private String BigImage;
	private String BigLink;
	private String Status;
	
	public String getAdName() {
		return AdName;
	}
	public void setAdName(String adName) {
		AdName = adName;
	}
	public String getAdLink() {
		return AdLink;
	}
	public void setAdLink(String adLink) {
		AdLink = adLink;
	}
	public String getAdImage() {
		return AdImage;
	}
	public void setAdImage(String adImage) {
		AdImage = adImage;
	}
	public String getBigImage() {
		return BigImage;
	}
	public void setBigImage(String bigImage) {
		BigImage = bigImage;
	}
	public String getBigLink() {
		return BigLink;
	}
	public void setBigLink(String bigLink) {
		BigLink = bigLink;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
}

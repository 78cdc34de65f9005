/*
 * Plain serializable value holder for IDs, a title, an image URL and several int flags, with
 * public int constants for type and page values. Callers fill it through setters and read it back
 * through getters. clone() returns a field-by-field copy made by Object.clone, so a clone shares
 * the original's String references.
 */
package com.fenrerix.ecompany.model;

import java.io.Serializable;

public class SendData implements Serializable,Cloneable {

	/**
	 * Shares the value 1 with TYPE_PAYREAD and INFO_PAGE, so a stored 1 cannot be told apart by
	 * value alone; the meaning depends on which field holds it.
	 */
	public static final int PAY_READ_INTELLI_ID=1;// 付费产品
	public static final int TYPE_READ = 0;
	public static final int TYPE_PAYREAD = 1;
	public static final int TYPE_INFOREAD = 2;
	public static final int NO_INFO_PAGE = 0;
	public static final int INFO_PAGE = 1;
	private int intelligenceID;// 智库ID
	private int newsID;//传给分享页面的 newsID
	private String centerTitle;
	private int moveStatus;// 删除动作是否完成
	private int moveId;//移动Id
	private String imgUrl;//分享的 url
	private int whatPage;
	private int position;
	private int newsType;// 当前查询的产品类型
	private int showChannel;// 设定为标志位，0表示是否是查看全部

	public int getShowChannel() {
		return showChannel;
	}
	
	public void setShowChannel(int showChannel) {
		this.showChannel = showChannel;
	}
	
	
	
	public int getWhatPage() {
		return whatPage;
	}
	
	public void setWhatPage(int whatPage) {
		this.whatPage = whatPage;
	}
	

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getMoveId() {
		return moveId;
	}

	public int getMoveStatus() {
		return moveStatus;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setMoveStatus(int moveStatus) {
		this.moveStatus = moveStatus;
	}

	public int getIntelligenceID() {
		return intelligenceID;
	}

	public void setIntelligenceID(int intelligenceID) {
		this.intelligenceID = intelligenceID;
	}

	public String getCenterTitle() {
		return centerTitle;
	}

	public void setCenterTitle(String centerTitle) {
		this.centerTitle = centerTitle;
	}

	public int getNewsID() {
		return newsID;
	}

	public void setNewsID(int newsID) {
		this.newsID = newsID;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}
	
	/**
	 * Object.clone copies every field, so no extra copying is needed here. Because the class
	 * implements Cloneable, the declared CloneNotSupportedException is not raised for this class.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}

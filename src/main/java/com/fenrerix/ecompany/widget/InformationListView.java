/*
 * Opens an article when a row of this list is tapped. The tapped item gives the news id, while
 * image URL, news type and centre title are copied from the SendData held in the view's tag. The
 * new SendData is placed in a Bundle and ReadArticle is started through MyApplication.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ArticleDetailModel;
import com.fenrerix.ecompany.model.SendData;

/**
 * InformationListView 资讯类新闻列表
 */
public class InformationListView extends BaseListView {

	public InformationListView(Context context) {
		super(context);
	}

	public InformationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be ArticleDetailModel instances for this cast to hold.
		ArticleDetailModel articleDetailBean = (ArticleDetailModel) parent
				.getItemAtPosition(position);
		// Precondition: a SendData must be set as this view's tag before any row is clicked; its
		// fields are shared by every article opened from this list.
		SendData oldSendData = (SendData) getTag();
		SendData sendData = new SendData();
		sendData.setNewsID(articleDetailBean.getNews_id());
		sendData.setImgUrl(oldSendData.getImgUrl());
		sendData.setNewsType(oldSendData.getNewsType());
		// whatPage is always 0 here, whatever the tag's SendData holds.
		sendData.setWhatPage(0);
		sendData.setCenterTitle(oldSendData.getCenterTitle());
		Bundle tagData = new Bundle();
		tagData.putSerializable("send_activity", sendData);

		MyApplication
		.startActivity(getContext(), ReadArticle.class, tagData);
	}
}

/*
 * Opens the reading screen for a tapped article row. The clicked item is cast to ArticleModel and
 * its news id goes into a SendData with page 0. That SendData travels in a Bundle under the key
 * send_activity to ReadArticle.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.SendData;

/**
 * 解读列表：点击文章打开阅读页
 */
public class ReadListView extends BaseListView {

	public ReadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Row 0 is the banner, whose pictures open their own articles.
	 */
	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		// Every row after position 0 must hold an ArticleModel, or this cast throws.
		ArticleModel article = (ArticleModel) parent.getItemAtPosition(position);
		SendData sendData = new SendData();
		sendData.setNewsID(article.getNews_id());
		sendData.setWhatPage(0);
		Bundle bundle = new Bundle();
		// MyADView puts the same key and page value, so both the banner and the rows open the
		// reader the same way.
		bundle.putSerializable("send_activity", sendData);
		MyApplication.startActivity(getContext(), ReadArticle.class, bundle);
	}
}

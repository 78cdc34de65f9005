/*
 * Sets up a WebView for pinch zoom without on-screen zoom buttons and turns on JavaScript. It
 * picks a default zoom density and an initial scale from the screen dpi, then lays content out in
 * a single column.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 帮助类
 */
public class WebViewHelp {

	/**
	 * 设置WebView是否能放大 缩小
	 * 
	 * @param webView
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void webViewSetZoom(WebView webView, Context context) {

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Built-in zoom gives pinch gestures while the on-screen zoom buttons stay hidden.
		settings.setDisplayZoomControls(false);

		int screenDensity = context.getResources().getDisplayMetrics().densityDpi;

		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

		// 按屏幕密度设置缩放级别和初始比例
		if (screenDensity <= 120) {
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			webView.setInitialScale(50);
		} else if (screenDensity > 120 && screenDensity <= 160) {
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			webView.setInitialScale(80);
		} else if (screenDensity <= 240 && screenDensity > 160) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
			webView.setInitialScale(100);
		} else if (screenDensity > 240 && screenDensity <= 320) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
			webView.setInitialScale(130);
		} else if (screenDensity > 320 && screenDensity <= 480) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
			webView.setInitialScale(160);
		} else if (screenDensity > 480 && screenDensity <= 640) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
			webView.setInitialScale(180);
		} else {
			// Densities above 640 fall back to MEDIUM and a scale of 100.
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			webView.setInitialScale(100);
		}

		// The density picked above is applied only here, after the scale is already set on the
		// view.
		settings.setDefaultZoom(zoomDensity);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
}

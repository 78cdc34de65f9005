package jcvideoplayer_lib;

/**
 * 基础点击事件
 */
public interface JCBuriedPointStandard extends JCBuriedPoint {
	/**
	 * 点击开始按钮
	 *
	 * @param url     当前播放url
	 * @param objects 布局参数
	 */
	void onClickStartThumb(String url, Object... objects);

	/**
	 * 点击空白
	 *
	 * @param url     当前播放url
	 * @param objects 布局参数
	 */
	void onClickBlank(String url, Object... objects);

	/**
	 * 全屏时点击空白
	 *
	 * @param url     当前播放url
	 * @param objects 布局参数
	 */
	void onClickBlankFullscreen(String url, Object... objects);
}

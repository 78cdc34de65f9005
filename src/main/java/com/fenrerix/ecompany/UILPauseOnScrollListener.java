/*
 * Passes both pause flags unchanged to GalleryFinal's PauseOnScrollListener and adds no behaviour
 * of its own.
 */
package com.fenrerix.ecompany;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * 给 GalleryFinal：滚动或快速滑动时暂停加载
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

	public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}
}

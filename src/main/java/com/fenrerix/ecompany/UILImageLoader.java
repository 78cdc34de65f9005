package com.fenrerix.ecompany;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * 给 GalleryFinal 的图片加载器
 */
public class UILImageLoader implements ImageLoader {
}

/*
 * Holds one image address, which is null until set; nothing else is stored.
 */
package com.iflytek.pl.module.main.bean

/**
 * 轮播图的一页：XBanner 的 model，图片地址给 BannerImageLoader 加载
 */
class GalleryBean {
    var imageUrl: String? = null
}

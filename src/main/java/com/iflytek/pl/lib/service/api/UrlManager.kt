/*
 * Builds the addresses of the hybrid (H5) pages the app opens, each made by appending a fixed path
 * to one base address. BASE_URL is fetched once, from ApiEnv.getHybridUrl with the application
 * context and false, when the object is first accessed. Every other entry is concatenated during
 * that same initialization, in declaration order, so BASE_URL must stay declared first and later
 * environment changes are not picked up.
 */
package com.iflytek.pl.lib.service.api

import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.env.ApiEnv

/**
 * @description H5链接集中配置地址
 */
object UrlManager {
    /**
     * BaseApplication.getInstance() must already return a live application before any code first
     * touches UrlManager, since initialization runs here.
     */
    val BASE_URL = ApiEnv.getHybridUrl(BaseApplication.getInstance().getApplicationContext(), false)

    val MESSAGE_CENTER: String = BASE_URL + "/message-center" //通知公告

    val COMMUNITY_HEADLINES: String = BASE_URL + "/community-headlines" //社区头条

    /**
     * Ends with "&" so callers append their own parameters directly, e.g. BANNER_DETAIL + "id=5"
     * gives ".../notice-detail?type=banner&id=5".
     */
    val BANNER_DETAIL: String = BASE_URL + "/notice-detail?type=banner&"
    val TOPIC_DETAIL: String = BASE_URL + "/notice-detail?type=head&"
    val NOTICE_DETAIL: String = BASE_URL + "/notice-detail"//通知

    val MY_DATA: String = BASE_URL + "/me/data" //个人资料

    val INVITE_FRIENDS: String = BASE_URL + "/family/invitefriends" //邀请家人

    val MY_REALNAME: String = BASE_URL + "/realname/me"//实名认证

    val MY_CAR: String = BASE_URL + "/my-car"//我的车辆

    /**
     * The single quotes are part of the query value, so the page receives type='add' rather than
     * type=add.
     */
    val ADD_CAR: String = BASE_URL + "/add-car?type='add'"//新增车辆

    val CAR_DETAIL: String = BASE_URL + "/add-car?type='detail'"//车辆详情

    val CAR_NO: String = BASE_URL + "/car-no"//通行车辆

    val FEED_BACK: String = BASE_URL + "/back"//意见反馈

    val PRIVACY_POLICY: String = BASE_URL + "/other-info/1"//隐私政策

    val USER_AGRREMENT: String = BASE_URL + "/other-info/2"//用户协议

    val FUNCTION_INTRODUCE: String = BASE_URL + "/other-info/3"//功能介绍

    val FEED_BACK_DETAIL: String = BASE_URL + "/feedback"//意见反馈详情

    val TEST: String = BASE_URL + "/404"//测试

    val COMPLAINT: String = BASE_URL + "/complaint/list"//我要投诉

    val REPAIR: String = BASE_URL + "/repair/list"//我要报修

    val REPAIR_ADD: String = BASE_URL + "/repair/add"//我要报修

    val COMPLAINT_ADD: String = BASE_URL + "/complaint/add"//我要投诉

    val MY_HOUSE: String = BASE_URL + "/my-house"//我的房屋

    val NEIGHBOR: String = BASE_URL + "/neighbours"//邻里相亲

    /**
     * Declared var, so unlike the other entries any caller can reassign it at runtime.
     */
    var NEIGHBOR_PUBLISH: String = BASE_URL + "/neighbours/publishcomment"//邻里相亲发表评论

    val VOTELIST: String = BASE_URL + "/votelist"//投票列表

    val MY_FAMILY: String = BASE_URL + "/family/me"//家人列表

    val COMMUNITY: String = BASE_URL + "/community"//我的小区
    val MY_PUBLISH = BASE_URL + "/mypublish"//我的发布
    val MY_COMMENTS = BASE_URL + "/mycomments"//我的评论
    val MY_COLLECT = BASE_URL + "/me/collect"//我的收藏
    val HOME_MORE = BASE_URL + "/help/serve"//更多功能


}

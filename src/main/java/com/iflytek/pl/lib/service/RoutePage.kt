/*
 * Collects the string keys that name pages and route interceptors in one object, so callers pass
 * RoutePage.X wherever a route path is expected. Each page key's value equals its constant's name.
 * Three interceptor keys differ from their names: CommunityRouteInterceptor, MineRouteInterceptor
 * and AuthRouteInterceptor, whose values leave out "Route". tabIndex is the only mutable member, a
 * process-wide starting tab that defaults to 0.
 */
package com.iflytek.pl.lib.service

object RoutePage {
    // default
    const val Main = "Main"             // 首页
    const val Community = "Community"   // 小区切换
    const val Login = "Login"           // 登入页面
    const val Reviewing = "Reviewing"   // 审核中页面
    const val VerifyCode = "VerifyCode" // 获取验证码
    const val Password = "Password"     // 修改密码页面

    // mine
    const val Setting = "Setting"       // 设置
    const val MineDataWeb = "MineDataWeb" // 我的个人信息
    const val HomeMoreWeb = "HomeMoreWeb" // 首页更多
    const val ComplaintWeb = "ComplaintWeb" // 反馈跟投诉

    // community
    const val CommunityLive = "CommunityLive" // 直播
    const val CommunityLiveList = "CommunityLiveList" // 直播列表
    const val Visitor = "Visitor" // 访客通行码
    const val CommunityWeb = "CommunityWeb"

    // 家庭成员
    const val FamilyAdd = "FamilyAdd"

    // 个人信息
    const val HouseAdd = "HouseAdd"
    const val HouseEdit = "HouseEdit"
    const val Member = "Member"
    const val Web = "Web"
    const val MyHouseWeb = "MyHouseWeb"
    const val Authentication = "Authentication"

    // 人脸
    const val FaceVerify = "FaceVerify" // 人脸

    // 门禁
    const val OpenDoor = "OpenDoor" // 直接开门

    //邻里
    const val NeighborWeb = "NeighborWeb"

    //不登录也能访问的界面
    const val NoNeedLoginWeb = "NoNeedLoginWeb"

    /**
     * 初始选中页面 Tab
     */
    var tabIndex: Int = 0

    // 通用的任务栈拦截器 Path
    const val CommunityRouteInterceptor = "CommunityInterceptor"
    /**
     * Callers get the string value, not the constant's name. For example, MineRouteInterceptor
     * sends "MineInterceptor", so changing a value here changes the key that every caller passes.
     */
    const val MineRouteInterceptor = "MineInterceptor"
    const val HouseRouteInterceptor = "HouseRouteInterceptor"
    const val LoginRouteInterceptor = "LoginRouteInterceptor"
    // 通用的一级页面 Path
    const val CommonRouteInterceptor = "CommonRouteInterceptor"
    const val AuthRouteInterceptor = "AuthInterceptor"
    const val CommunityAuthRouteInterceptor = "CommunityAuthRouteInterceptor"
}

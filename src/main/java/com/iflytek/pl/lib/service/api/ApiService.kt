/*
 * Declares the Retrofit endpoint contract for a residential-community backend (villages, houses,
 * members, doors, live cameras, notices) and two Baidu AI endpoints, together with a companion
 * object of shared session and settings values. Retrofit generates the implementation from the
 * annotations, and callers invoke the suspend methods from coroutines. Backend calls return
 * ApiResponse wrapping the typed payload, while the Baidu calls return BaiduResponse. Most
 * companion fields read and write through the Preference delegate under fixed keys, and resetData
 * clears the login-bound ones. Some endpoints carry @Encrypt, which flags the request and response
 * sides separately.
 */
package com.iflytek.pl.lib.service.api

import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.api.encrypt.Encrypt
import com.iflytek.pl.lib.service.bean.AuthInfoBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.AuthStatusBean
import com.iflytek.pl.lib.service.bean.BannerBean
import com.iflytek.pl.lib.service.bean.CardImgBean
import com.iflytek.pl.lib.service.bean.CommunityAddr
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.bean.DoorDean
import com.iflytek.pl.lib.service.bean.FaceImgBean
import com.iflytek.pl.lib.service.bean.FunctionBean
import com.iflytek.pl.lib.service.bean.Fw
import com.iflytek.pl.lib.service.bean.HouseImgListBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.bean.IdRequestBean
import com.iflytek.pl.lib.service.bean.IdResultBean
import com.iflytek.pl.lib.service.bean.LiveBean
import com.iflytek.pl.lib.service.bean.LiveRtmp
import com.iflytek.pl.lib.service.bean.LoginResultBean
import com.iflytek.pl.lib.service.bean.MemberBean
import com.iflytek.pl.lib.service.bean.MyHouseInfo
import com.iflytek.pl.lib.service.bean.MyHouseListBean
import com.iflytek.pl.lib.service.bean.NoticeBean
import com.iflytek.pl.lib.service.bean.OpenDoorResult
import com.iflytek.pl.lib.service.bean.ReadCountBean
import com.iflytek.pl.lib.service.bean.TopicResultBean
import com.iflytek.pl.lib.service.bean.UserBean
import com.iflytek.pl.lib.service.bean.UserInfoBean
import com.iflytek.pl.lib.service.bean.ValueBeanNew
import com.iflytek.pl.lib.service.bean.VerificationBean
import com.iflytek.pl.lib.service.bean.VisitorRequestBean
import com.iflytek.pl.lib.service.bean.VisitorResultBean
import com.iflytek.pl.lib.service.bean.VisualCloudConfigBean
import com.iflytek.pl.lib.service.env.ApiEnv
import com.iflytek.pl.lib.service.utils.Preference

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * Companion members are shared by every caller in the process. Its initialiser computes
     * BASE_URL once by calling BaseApplication.getInstance(), so no companion member may be
     * touched before that instance exists. isNoticeUpdate and isNeedEncrypt are plain fields that
     * start as false and true on each process start, unlike the delegated fields.
     */
    companion object {
        //通知是否有更新
        var isNoticeUpdate: Boolean = false

        //记录用户基本信息
        var token: String by Preference("token", "")
        /**
         * Each delegated property passes reads and writes to Preference with the key and default
         * given, and the default's type fixes the property's type, here String.
         */
        var account: String by Preference("account", "")
        /**
         * resetData does not touch currentCity, so the chosen city remains after logout.
         */
        var currentCity: String by Preference("currentCity", "")
        /**
         * communityId and communityName are kept as a pair, and resetData blanks both together.
         */
        var communityId: String by Preference("communityId", "")
        var communityName: String by Preference("communityName", "")
        /**
         * authStatus defaults to 0, which is the same value resetData writes back, so a cleared
         * session matches the declared default.
         */
        var authStatus: Int by Preference("authStatus", 0)

        //人员信息审核状态
        var personStatus: Int by Preference("personStatus", 0)

        //房屋信息审核状态
        var houseStatus: Int by Preference("houseStatus", 0)

        /**
         * isAgree is left out of resetData, so it survives logout.
         */
        var isAgree: Boolean by Preference("isAgree", false)
        /**
         * did, cloudName and cloudPwd are cleared by resetData together with the token.
         */
        var did: String by Preference("did", "")
        var cloudName: String by Preference("cloudName", "")
        var cloudPwd: String by Preference("cloudPwd", "")

        //rgb活体分数
        var lvdRgbScore: String by Preference("lvdRgbScore", "88")

        /**
         * resetData leaves isNeedUpdate alone, along with the tab, timing and notification
         * settings below it. connectCountDown and notConnectWaitTime are String values such as
         * "60", so numeric use needs a parse.
         */
        var isNeedUpdate: Boolean by Preference("isNeedUpdate", false)

        /**
         * tab切换
         */
        var tabSelect: Int by Preference("tabIndex", 0)

        //服务器通信等待时间
        var connectCountDown: String by Preference("connectCountDown", "60")

        //等待超时时间
        var notConnectWaitTime: String by Preference("notConnectWaitTime;", "60")

        //是否要弹出通知设置页面
        var toNotificationSetting: Boolean by Preference("toNotificationSetting", true)

        //ApiUrl
        val BASE_URL = ApiEnv.getAppUrl(BaseApplication.getInstance().applicationContext, false)

        //百度access_token
        var baidu_token: String by Preference("baidu_token", "")

        //版本更新地址
        val UPDATE_URL = "$BASE_URL/api/v1/appupdate/version/1?systemType=android"

        //是否需要加密
        var isNeedEncrypt: Boolean = true

        //清除已登录用户的数据
        fun resetData() {
            // Sets each login-bound field back to its declared default: token, account, community,
            // the three statuses and the cloud fields. currentCity, isAgree, lvdRgbScore,
            // isNeedUpdate, tabSelect, both wait times, toNotificationSetting and baidu_token are
            // not reset, and neither are the in-memory isNoticeUpdate and isNeedEncrypt.
            token = ""
            account = ""
            communityId = ""
            communityName = ""
            // authStatus, personStatus and houseStatus all return to 0, their declared default.
            authStatus = 0
            personStatus = 0
            houseStatus = 0
            did = ""
            cloudName = ""
            cloudPwd = ""
        }
    }

    /**
     * The leading "/" makes this resolve against the host root, unlike the relative
     * "app/v1/villages" used by getCommunity with the same currentCity query. If the base URL
     * carries a path segment, the two calls hit different prefixes.
     */
    @GET("/app/v1/villages/getAllVillages")
    suspend fun getAllCommunity(@Query("currentCity") currentCity: String): ApiResponse<List<CommunityBean>>

    /**
     * 查询支持的城市列表
     */
    @GET("app/v1/villages/supportCities")
    suspend fun getCities(): ApiResponse<List<String>>

    /**
     * 根据城市code查询社区数据
     */
    @GET("app/v1/villages")
    suspend fun getCommunity(@Query("currentCity") currentCity: String): ApiResponse<List<CommunityBean>>

    /**
     * 根据社区编码查询楼栋数据
     */
    @GET("app/v1/villages/buildings")
    suspend fun getFloors(@Query("xqbm") communityId: String): ApiResponse<List<CommunityBean>>

    /**
     * 获得 社区下的广告信息
     */
    @GET("app/v1/banner/appList")
    suspend fun getBannerList(@Query("type") type: String): ApiResponse<List<BannerBean>>

    /**
     * 根据楼栋数据查询楼盘号数据
     */
    @GET("app/v1/villages/houses")
    suspend fun getHouseNumber(@Query("ldbm") floorId: String): ApiResponse<List<CommunityBean>>

    /**
     * 提交置业验证的图片文件
     */
    @Multipart
    @POST("app/v1/pictures/houseAuthPics")
    suspend fun submitHousePic(@Part vararg files: MultipartBody.Part): ApiResponse<HouseImgListBean>

    /**
     * 获取我的置业列表
     */
    @GET("app/v1/houses/list")
    suspend fun getHouseList(@Query("currentVillage") communityId: String): ApiResponse<MyHouseListBean>

    /**
     * 获取单个置业信息
     */
    @GET("app/v1/houses")
    suspend fun getHouseInfo(@Query("lcbm") processId: String): ApiResponse<MyHouseInfo>

    /**
     * 根据流程编码删除请求记录
     */
    @FormUrlEncoded
    @POST("app/v1/houses/deleteRequestInfo")
    suspend fun withDrawRequest(@Field("lcbm") processId: String): ApiResponse<String>

    /**
     * 提交置业信息
     */
    @POST("app/v1/houses/house")
    suspend fun addHouse(@Body houseInfo: HouseInfo): ApiResponse<String>

    /**
     * 提交用户信息
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/userInfos")
    suspend fun certifyPeople(@Body request: RequestBody): ApiResponse<String>

    /**
     * 认证失败人脸图片
     */
    @Multipart
    @POST("app/v1/pictures/authFaildPic")
    suspend fun authFailedPicUpload(@Part imageFile: MultipartBody.Part): ApiResponse<FaceImgBean>

    /**
     * 图片验证
     */
    @Multipart
    @POST("app/v1/pictures/peopleAuthPic")
    suspend fun checkFacePic(@Part imageFile: MultipartBody.Part): ApiResponse<FaceImgBean>

    /**
     * 根据流程编码查询用户个人信息
     * 账号信息
     */
    @Encrypt(request = false, response = true)
    @GET("app/v1/userInfos")
    suspend fun getAuthInfo(@Query("lcbm") processId: String): ApiResponse<AuthInfoBean>

    /**
     * 获取家属列表
     */
    @GET("app/v1/memberManager/list")
    suspend fun getMemberList(@Query("fwbm") houseId: String): ApiResponse<List<MemberBean>>

    /**
     * 根据流程编码获取家属信息
     */
    @GET("app/v1/memberManager")
    suspend fun getMemberInfo(@Query("lcbm") processId: String): ApiResponse<MemberBean>

    /**
     * 移除家属账号
     * @param memberId 人员编码
     * @param memberLiveId 居住编码
     */
    @FormUrlEncoded
    @POST("app/v1/memberManager/memberRemoval")
    suspend fun deleteMember(
        @Field("rybm") memberId: String,
        @Field("jzbm") memberLiveId: String
    ): ApiResponse<String>

    /**
     * 获取验证码
     * @param userPhone 用户手机号码
     * @param codeType 验证码类型
     */
    @GET("app/v1/account/getVerification")
    suspend fun getVerificationCode(
        @Query("sjhm") userPhone: String,
        @Query("yzmlx") codeType: String
    ): ApiResponse<String>

    /**
     * 核验验证码
     * @param verificationBean 验证码、用户手机号码
     */
    @POST("app/v1/account/checkVerification")
    suspend fun checkVerificationCode(@Body verificationBean: VerificationBean): ApiResponse<Boolean>

    /**
     * 验证码登录
     * @param user 包含用户手机号码和验证码
     */
    @Encrypt(request = false, response = true)
    @POST("app/v1/account/verLogin")
    suspend fun loginByCode(@Body user: UserBean): ApiResponse<LoginResultBean>

    /**
     * 用户名密码登录
     * @param user 包含用户手机号和密码
     */
    @Encrypt(request = true, response = true)
    @POST("app/v1/account/pwdLogin")
    suspend fun loginByPwd(@Body user: UserBean): ApiResponse<LoginResultBean>

    /**
     * 保存个人密码
     * @param user 包含用户创建密码和确认密码
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/account/savePwd")
    suspend fun savePwd(@Body user: UserBean): ApiResponse<String>

    /**
     * 校验证件号码是否存在接口
     * @param idNum 用户证件号码
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/account/checkZjhm")
    suspend fun checkIdNum(@Body idNum: RequestBody): ApiResponse<Boolean>

    /**
     * 用户注销登录
     */
    @POST("app/v1/account/loginOut")
    suspend fun loginOut(): ApiResponse<String>

    /**
     * 全部社区数据
     */
    @GET("/app/v1/villages/getIndexVillages")
    suspend fun getAllAuthCommunity(): ApiResponse<List<CommunityBean>>

    /**
     * {
     * rybm: 人员编码（综合信息平台返回）,
     * jzbm:居住编码（综合信息平台返回）
     * }
     * 判断是否已经认证
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/userInfos/relationChecking")
    suspend fun checkRelationship(@Body request: RequestBody): ApiResponse<Boolean>

    /**
     * 提交人员信息后 查询看是否审核完成
     * @param request {xqbm:社区编码,lcbm:流程编码}
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/villages/status")
    suspend fun checkAuthStatus(@Body request: RequestBody): ApiResponse<AuthStatusBean>

    /**
     * 发送心跳
     */
    @POST("/app/v1/visualCloud/heart")
    suspend fun sendHeart(@Body request: RequestBody): ApiResponse<String>


    /**
     * 绑定证件号码
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/account/bindZjhm")
    suspend fun bindAccount(@Body body: RequestBody): ApiResponse<String>

    @Encrypt(request = true, response = false)
    @POST("app/v1/userInfos/updateUserInfo")
    suspend fun updateAuthInfo(@Body authInfo: AuthRequestBean): ApiResponse<String>

    /**
     * 通过身份证查询信息
     */
    @Encrypt(request = false, response = true)
    @POST("app/v1/idocr/detailInfo")
    suspend fun recognizeIdCard(@Body idRequestBean: IdRequestBean): ApiResponse<IdResultBean>

    /**
     * 查询认证状态
     */
    @GET("app/v1/villages/authStatus")
    suspend fun getAuthStatus(@Query("code") code: String): ApiResponse<AuthStatusBean>

    /**
     * Takes no arguments. Notices and their count (getUnReadCount) come from separate endpoints
     * under app/v1/appTz, so getting both takes two calls.
     */
    @GET("app/v1/appTz/noReadTzGg")
    suspend fun getNoticeList(): ApiResponse<List<NoticeBean>>

    /**
     * vararg lets callers pass any number of image parts, which Retrofit adds to the multipart
     * body in order. Passing none makes building the request fail, because an OkHttp multipart
     * body needs at least one part.
     */
    @Multipart
    @POST("app/v1/pictures/idCardUpLoad")
    suspend fun submitCardPic(
        @Part vararg imageFile: MultipartBody.Part
    ): ApiResponse<CardImgBean>

    //baidu
    @Encrypt(request = false, response = false)
    @POST("https://aip.baidubce.com/rest/2.0/face/v3/faceverify")
    suspend fun baiduCheckAlive(
        @Query("access_token") access_token: String,
        @Body request: JSONObject
    ): BaiduResponse<FaceResultBean>

    @Encrypt(request = false, response = false)
    @POST("https://aip.baidubce.com/oauth/2.0/token?")
    suspend fun getBaiduToken(
        @Query("grant_type") grant_type: String,
        @Query("client_id") client_id: String,
        @Query("client_secret") client_secret: String,
    ): BaiduResponse<FaceResultBean>

    /**
     * Returns only the unread count, without the notice list that getNoticeList returns.
     */
    @GET("app/v1/appTz/noReadCount")
    suspend fun getUnReadCount(): ApiResponse<ReadCountBean>


    @Encrypt(request = false, response = true)
    @GET("app/v1/account/getHouseList")
    suspend fun getBindHouse(): ApiResponse<List<Fw>>

    /**
     * Like checkRelationship and checkIdNum, this posts a raw RequestBody with only the request
     * side flagged and gets a Boolean back.
     */
    @Encrypt(request = true, response = false)
    @POST("app/v1/userInfos/repeationInfo")
    suspend fun checkInfoRepeat(@Body request: RequestBody): ApiResponse<Boolean>

    /**
     * addFamily and reAddFamily post to sibling root-relative paths, addUser and updateUser. Both
     * use the same body form and flags and both return AuthInfoBean.
     */
    @Encrypt(request = true, response = false)
    @POST("/app/v1/userInfos/addUser")
    suspend fun addFamily(@Body request: RequestBody): ApiResponse<AuthInfoBean>

    @Encrypt(request = true, response = false)
    @POST("/app/v1/userInfos/updateUser")
    suspend fun reAddFamily(@Body request: RequestBody): ApiResponse<AuthInfoBean>

    /**
     * Sends the id as the form field jzbm, the same key deleteMember uses for its second field.
     */
    @FormUrlEncoded
    @POST("app/v1/houses/deleteHouse")
    suspend fun deleteHouse(@Field("jzbm") liveId: String): ApiResponse<String>

    /**
     * Root-relative path. The score arrives as an Int, while lvdRgbScore is a String with default
     * "88", so storing it there needs a conversion.
     */
    @GET("/app/v1/xtpz/liveEngine/android")
    suspend fun getRgbLiveScore(): ApiResponse<Int>

    /**
     * 设备认证后
     * 1.用户信息 个人信息  手机号 是否绑定置业
     */
    @GET("app/v1/my/info")
    suspend fun getMyInfo(@Query("xqbm") communityId: String): ApiResponse<UserInfoBean>

    /**
     * 获取社区摄像直播流地址
     */
    @POST("app/v1/xqsj/preview")
    suspend fun getCommunityLiveRtmpUrl(@Body request: RequestBody): ApiResponse<LiveRtmp>

    /**
     * Shares the app/v1/xqsj prefix with getCommunityLiveRtmpUrl, and both post a raw RequestBody.
     * sendHeart is a separate root-relative heartbeat under /app/v1/visualCloud.
     */
    @POST("app/v1/xqsj/heartbeat")
    suspend fun keepRtmpAlive(@Body request: RequestBody): ApiResponse<String>

    /**
     * 获取用户社区开门设备列表
     */
    @GET("app/v1/fkyq/list")
    suspend fun getDoors(@Query("xqbm") communityId: String): ApiResponse<List<DoorDean>>

    /**
     * 获取社区的位置信息
     */
    @GET("app/v1/fkyq/getXqByCode")
    suspend fun getCommunityAddr(@Query("code") communityId: String): ApiResponse<CommunityAddr>

    /**
     * 用户开门
     */
    @POST("app/v1/fkyq/userOpenDoor")
    suspend fun openDoor(@Body request: RequestBody): ApiResponse<OpenDoorResult>

    /**
     * 访客发起申请
     */
    @POST("app/v1/fkyq/send")
    suspend fun sendVisitor(@Body visitorRequestBean: VisitorRequestBean): ApiResponse<VisitorResultBean>

    /**
     * 获取社区直播列表（公共区域摄像头）
     */
    @GET("app/v1/xqsj/pageList")
    suspend fun getCommunityLiveList(
        @Query("xqbm") communityCode: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<List<LiveBean>>

    /**
     * 获取话题列表
     */
    @GET("app/v1/appSqtt/appList")
    suspend fun getTopicList(
        @Query("pageSize") pageSize: Int,
        @Query("pageNum") pageNum: Int
    ): ApiResponse<TopicResultBean>

    /**
     * 获取功能列表
     */
    @GET("/app/v1/appsys/appGnlist")
    suspend fun getGnList(): ApiResponse<List<FunctionBean>>

    /**
     * 获取常用字典数据 根据lxs返回
     */
    @GET("app/v1/xtpz")
    suspend fun getDicValue(@Query("lxs") types: String): ApiResponse<List<ValueBeanNew>>

    /**
     * 在视频监控画面中开门
     */
    @POST("app/v1/fkyq/visualOpenDoor")
    suspend fun visualOpenDoor(@Body request: RequestBody): ApiResponse<OpenDoorResult>

    /**
     * 获取视觉云配置
     */
    @GET("/api/v1/visualCloud/config")
    suspend fun getVisualCloudConfig(): ApiResponse<VisualCloudConfigBean>

    /**
     * 修改手机号码
     */
    @POST("app/v1/account/updateSjhm")
    suspend fun modifyPhone(@Body body: RequestBody): ApiResponse<String>
}

/*
 * Keeps app-wide constants in a companion object, so callers read them as GlobeConstants.X without
 * an instance. The tab values run 0 to 3. showLoginTips is the one mutable member: process-wide
 * state that starts as true and stays changed for every reader once it is set.
 */
package com.iflytek.pl.lib.service

class GlobeConstants {
    companion object {

        var showLoginTips:Boolean = true

        const val SDK_KEY = "YOUR_SDK_KEY"
        const val APP_ID = "YOUR_APP_ID"

        const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        const val MI_APPID = "YOUR_MI_APP_ID"
        const val MI_APPKEY = "YOUR_MI_APP_KEY"

        const val VERIFY_CODE_LOGIN = "1"
        const val FORGET_PWD = "2"
        const val MODIFY_PHONE = "3"

        // tab种类
        const val TAB_SELECT_HOME = 0
        const val TAB_SELECT_COMMUNITY = 1
        const val TAB_SELECT_NEIGHBOR = 2
        const val TAB_SELECT_MINE = 3

        //房主认证状态
        const val NO_AUTH_STATUS = 0 //未认证
        const val HAS_AUTH_STATUS = 1 //认证通过
        const val AUTH_ING_STATUS = 2 //认证中
        const val AUTH_REJECT_STATUS = 3 //认证已拒绝

        const val SET_HAS_READ = 6

        /**
         * Values repeat across groups: CHOOSE_COMMUNITY equals TAB_SELECT_COMMUNITY, and
         * UPDATE_LOGIN_INFO equals SET_HAS_READ. A number alone does not show which group it
         * belongs to.
         */
        const val CHOOSE_COMMUNITY = 1
        const val CHOOSE_FLOOR = 2
        const val CHOOSE_NUMBER = 3
        const val CHOOSE_COMMUNITY_CURRENT = 4
        const val CHOOSE_CURRENT_COMMUNITY = 5
        const val UPDATE_LOGIN_INFO = 6

        const val FAMILY_ADD = 10000
        const val FAMILY_REAUTH = 10001
        const val NEIGHBOR_PUBLISH = 20000
        const val WRITE_COMMENTS = 20001
        const val UPDATE_MY_DATA = 30000
        const val UPDATE_REAL_NAME_PIC = 30001
        const val MEMBER_REAUTH = 40000

        const val MINE_AUTH = 500
        const val MINE_HOUSE = 501
        const val MINE_FAMILY = 502
        const val MINE_CAR = 503
        const val NEIGHBOG = 504
    }
}

/*
 * Holds the constants the authentication module compares against: house add or edit modes,
 * authentication types, house review status codes and image upload states.
 */
package com.iflytek.pl.module.authentication

/**
 * 常量表
 */
class Constants {
    companion object {

        const val ADD_HOUSE = "add"

        const val EDIT_HOUSE = "edit"

        /*
           认证类型：
           MEMBER_AUTH - 成员认证，RE_AUTH - 重新认证，FAMILY_AUTH - 家庭认证，POINT_AUTH - 积分获取
        */
        const val MEMBER_AUTH = "member_auth"
        const val RE_AUTH = "re_auth"
        const val MEMBER_RE_AUTH = "member_re_auth"
        const val FAMILY_AUTH = "family_auth"
        const val FAMILY_RE_AUTH = "family_re_auth"
        const val POINT_AUTH = "point_auth"

        /**
         * 房子审核的状态
         * 1 待审核 2 已审核 3 审核不通过
         */
        const val HOUSE_REVIEWING = "1"
        const val HOUSE_REVIEW_PASS = "2"
        const val HOUSE_REVIEW_FAIL = "3"


        /**
         * Upload states are ints from 0 to 2, unlike the string review codes above.
         */
        const val IMG_NO_UPLOAD = 0
        const val IMG_WAIT_UPLOAD = 1
        const val IMG_HAS_UPLOAD = 2
    }
}

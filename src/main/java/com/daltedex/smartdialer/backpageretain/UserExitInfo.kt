package com.daltedex.smartdialer.backpageretain

import java.io.Serializable

/** What the server tells about a user leaving a page: the coupons held, those a withdrawal needs and the cash (fen) it pays. */
class UserExitInfo : Serializable {
    @JvmField var couponNum: Int = 0
    @JvmField var needCouponNum: Int = 0
    @JvmField var cash: Int = 0
}

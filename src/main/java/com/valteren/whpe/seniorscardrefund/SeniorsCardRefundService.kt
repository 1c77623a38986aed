package com.valteren.whpe.seniorscardrefund

import com.valteren.whpe.seniorscardrefund.bean.QueryRefundAck
import com.valteren.whpe.seniorscardrefund.bean.StatusAck

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 老年卡退款 接口 service
 */
interface SeniorsCardRefundService {

    /**
     *  根据 身份证 验证 当前操作人
     * url = @"cardManage-validSfxx.action";
     */
    @FormUrlEncoded
    @POST("cardManage-validSfxx.action")
    fun idVerify(@Field("keywords.fxkh")cardno:String, @Field("keywords.sfzh")id:String): Observable<StatusAck>


    /**
     * 卡余额退款查询
     * url = @"cardManage-query.action";
     */
    @FormUrlEncoded
    @POST("cardManage-query.action")
    fun queryRefund(@Field ("keywords.fxkh")cardno:String): Observable<QueryRefundAck>

    /**
     * 卡余额退款
     * url = @"cardManage-retreatBalance.action";
     */
    @FormUrlEncoded
    @POST("cardManage-retreatBalance.action")
    fun refund(@Field("keywords.fxkh")cardno:String,@Field("keywords.yhkh")bankCardNo:String,@Field("keywords.mobileNo")mobileNo:String): Observable<StatusAck>

}

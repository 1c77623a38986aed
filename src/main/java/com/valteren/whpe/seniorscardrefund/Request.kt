/*
 * Builds one shared Retrofit client for the card refund endpoints and exposes them as RxJava
 * Observables. getInstance creates the instance once from the first url, so later urls are
 * ignored. queryRefundByCard wraps identity verification and the refund query into a single
 * QueryBean stream, while refund passes straight to the service.
 */
package com.valteren.whpe.seniorscardrefund

import com.google.gson.Gson
import com.valteren.whpe.qrcode.QrcodeRequest
import com.valteren.whpe.seniorscardrefund.bean.QueryBean
import com.valteren.whpe.seniorscardrefund.bean.QueryRefundAck
import com.valteren.whpe.seniorscardrefund.bean.StatusAck

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Request private constructor(var baseurl:String="http://203.0.113.11:8080/GJCard/cardManage/") {

    private val service:SeniorsCardRefundService

    init {
        // Read, write and connect timeouts are each TIMEOUT seconds (20).
        val client= OkHttpClient.Builder().readTimeout(TIMEOUT,TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT,TimeUnit.SECONDS).connectTimeout(TIMEOUT,TimeUnit.SECONDS)
                .addNetworkInterceptor(MyHttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build()

        // Gson parses response bodies into the bean types, and the RxJava2 adapter lets service
        // methods return Observable; with create() each call runs on the subscribing thread.
        val retrofit=Retrofit.Builder().baseUrl(baseurl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        service=retrofit.create(SeniorsCardRefundService::class.java)
    }

    /**
     * 身份信息验证
     */
    internal fun identityVerify(publishCardNo:String,id:String):Observable<StatusAck> = service.idVerify(publishCardNo,id)

    /**
     * 退款查询
     */
    internal fun queryRefund(publishCardNo: String):Observable<QueryRefundAck> = service.queryRefund(publishCardNo)


    /**
     * 根据卡号和 id 查询当前卡号余额情况
     */
    fun queryRefundByCard(publishCardNo:String,id:String):Observable<QueryBean>{
        // A fresh QueryBean per call keeps separate queries from sharing results; resubscribing
        // the returned Observable refills this same object.
        val ack=QueryBean()
        return Observable.create(QueryRefundByCardSource(this,publishCardNo,id,ack))
    }

    /**
     * 退款提交
     */
    fun refund(publishCardNo:String, bankCardNo:String, mobileNo:String):Observable<StatusAck> = service.refund(publishCardNo,bankCardNo, mobileNo)

    companion object {

        private var mInstance:Request?=null
        private val defaulturl="http://203.0.113.10:8080/GJCard/cardManage/"
        private const val TIMEOUT=20L

        // The url matters only on the first call; it passes through QrcodeRequest.serverUrl before
        // use.
        fun getInstance(url:String):Request{
            if(mInstance==null){

                // Locking on the companion object with a second null check keeps two threads that
                // both saw null from building two clients.
                synchronized(this){
                    if(mInstance==null){
                        mInstance= Request(QrcodeRequest.serverUrl(url))
                    }
                }
            }
            return mInstance!!
        }

        @JvmStatic fun main(args: Array<String>) {
            // Both requests run on the calling thread because no scheduler is set, so the query
            // finishes before the refund is sent.
            getInstance(defaulturl).queryRefundByCard("5070000000000000","410000190001010000")
                    .subscribe({
                        println("--> 退款提交成功  = ${Gson().toJson(it)}")
                    },{
                        println("--> 退款失败 error = ${it.message}")
                    })

            getInstance(defaulturl).refund("5070000000000000", "6200000000000000000", "13800000000")
                    .subscribe({
                        println("--> 退款提交成功  = ${Gson().toJson(it)}")
                    },{
                        println("--> 退款失败 error = ${it.message}")
                    })
        }
    }
}

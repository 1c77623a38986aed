/*
 * Chains two requests for one card. Subscribing runs identity verification, and only a successful
 * verification triggers the refund query, whose result is copied into the QueryBean held by the
 * source and emitted. A failed verification is emitted as a QueryBean with success false and the
 * server message, while transport errors from either call go to onError. Every path fills and
 * emits the same ack object.
 */
package com.valteren.whpe.seniorscardrefund

import com.valteren.whpe.seniorscardrefund.bean.CardInfo
import com.valteren.whpe.seniorscardrefund.bean.QueryBean
import com.valteren.whpe.seniorscardrefund.bean.StatusAck

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.math.BigDecimal

/**
 * verifies the identity first, then queries the refund state of the card
 */
internal class QueryRefundByCardSource(val request: Request, val publishCardNo: String, val id: String, val ack: QueryBean) : ObservableOnSubscribe<QueryBean> {

    override fun subscribe(emitter: ObservableEmitter<QueryBean>) {
        request.identityVerify(publishCardNo, id).subscribe(QueryRefundConsumer(this, emitter), Consumer { emitter.onError(it) })
    }

}

internal class QueryRefundConsumer(private val source: QueryRefundByCardSource,private val emitter: ObservableEmitter<QueryBean>) : Consumer<StatusAck> {

    override fun accept(ack: StatusAck?) {
        // A null ack counts as failure.
        if (ack?.success?:false){

            source.request.queryRefund(source.publishCardNo).subscribe({

                val cardInfo=it?.cardInfo?:CardInfo()
                // An already-refunded card emits only the flags and message; card details and
                // amounts stay unset.
                if(1==cardInfo.isRefunded){
                    source.ack.desc="当前卡号已经退过余额,不允许重复退款"
                    source.ack.isRefunded=true
                    source.ack.success=true
                    emitter.onNext(source.ack)
                }else{
                    source.ack.success=true
                    source.ack.desc="查询成功"
                    source.ack.isRefunded=false
                    source.ack.id=cardInfo.id
                    source.ack.publishCardNo=cardInfo.publishCardNo
                    source.ack.name=cardInfo.name

                    val money=it?.refundMoney?:0.0
                    // Amounts become integer cents through BigDecimal.valueOf, which uses the
                    // decimal text of the double: 0.29 gives 29, where (0.29*100).toLong() gives
                    // 28.
                    source.ack.refundMoney=BigDecimal.valueOf(money).multiply(BigDecimal(100)).toInt()
                    println("---> money = ${source.ack.refundMoney}, ${(money*100).toLong()}, $money, ${money*100}, ${BigDecimal.valueOf(money).multiply(BigDecimal(100))}, ${BigDecimal.valueOf(money).multiply(BigDecimal(100)).toInt()}")
                    val list=it?.chargeRecordList?: arrayListOf()
                    if(!list.isEmpty()){
                        val total=BigDecimal.valueOf(list.first().totalBalance).multiply(BigDecimal(100)).toInt()
                        val current=BigDecimal.valueOf(list.first().chargeBalance).multiply(BigDecimal(100)).toInt()
                        // Only the first charge record is used; a total of 50.00 and a charge of
                        // 30.00 give 5000-3000=2000.
                        source.ack.deductionLargessMoney=total-current
                    }
                    emitter.onNext(source.ack)
                }

            },{emitter.onError(it)})
        }else{
            source.ack.desc=ack?.message?:"请求失败"
            source.ack.success=false
            emitter.onNext(source.ack)
        }
    }

}

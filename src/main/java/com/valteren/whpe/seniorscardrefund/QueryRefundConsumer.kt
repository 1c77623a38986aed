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

internal class QueryRefundConsumer(private val outer: QueryRefundByCardSource,private val emitter: ObservableEmitter<QueryBean>) : Consumer<StatusAck> {

    override fun accept(ack: StatusAck?) {
        if (ack?.success?:false){

            outer.request.queryRefund(outer.publishCardNo).subscribe({ it ->

                val cardInfo=it?.cardInfo?:CardInfo()
                if(1==cardInfo.isRefunded){
                    outer.ack.desc="当前卡号已经退过余额,不允许重复退款"
                    outer.ack.isRefunded=true
                    outer.ack.success=true
                    emitter.onNext(outer.ack)
                }else{
                    outer.ack.success=true
                    outer.ack.desc="查询成功"
                    outer.ack.isRefunded=false
                    outer.ack.id=cardInfo.id
                    outer.ack.publishCardNo=cardInfo.publishCardNo
                    outer.ack.name=cardInfo.name

                    val money=it?.refundMoney?:0.0
                    outer.ack.refundMoney=BigDecimal.valueOf(money).multiply(BigDecimal(100)).toInt()
                    println("---> money = ${outer.ack.refundMoney}, ${(money*100).toLong()}, $money, ${money*100}, ${BigDecimal.valueOf(money).multiply(BigDecimal(100))}, ${BigDecimal.valueOf(money).multiply(BigDecimal(100)).toInt()}")
                    val list=it?.chargeRecordList?: arrayListOf()
                    if(!list.isEmpty()){
                        val total=BigDecimal.valueOf(list.first().totalBalance).multiply(BigDecimal(100)).toInt()
                        val current=BigDecimal.valueOf(list.first().chargeBalance).multiply(BigDecimal(100)).toInt()
                        outer.ack.deductionLargessMoney=total-current
                    }
                    emitter.onNext(outer.ack)
                }

            },{emitter.onError(it)})
        }else{
            outer.ack.desc=ack?.message?:"请求失败"
            outer.ack.success=false
            emitter.onNext(outer.ack)
        }
    }

}

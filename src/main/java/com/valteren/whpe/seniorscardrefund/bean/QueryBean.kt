/*
 * A flat refund-query result. Unlike CardInfo, isRefunded is a Boolean here; success defaults to
 * false and both amounts default to 0.
 */
package com.valteren.whpe.seniorscardrefund.bean

/**
 * the answer of Request.queryRefundByCard; money in fen
 */
class QueryBean {
    var success: Boolean = false
    var desc: String? = null
    var isRefunded: Boolean = false
    var id: String? = null
    var publishCardNo: String? = null
    var name: String? = null
    var refundMoney: Int = 0
    var deductionLargessMoney: Int = 0
}

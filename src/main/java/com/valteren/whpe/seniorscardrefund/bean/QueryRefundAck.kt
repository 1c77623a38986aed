/*
 * A refund answer nesting the card and its charge records; refundMoney is nullable, so an absent
 * amount reads null, not 0.
 */
package com.valteren.whpe.seniorscardrefund.bean

/**
 * balances are in yuan
 */
class QueryRefundAck {
    var cardInfo: CardInfo? = null
    var refundMoney: Double? = null
    var chargeRecordList: List<ChargeRecord>? = null

    class ChargeRecord {
        var totalBalance: Double = 0.0
        var chargeBalance: Double = 0.0
    }
}

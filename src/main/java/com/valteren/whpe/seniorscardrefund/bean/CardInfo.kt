/*
 * One card's id, published number and holder name, plus an integer refund flag that defaults to 0.
 */
package com.valteren.whpe.seniorscardrefund.bean

class CardInfo {
    var id: String? = null
    var publishCardNo: String? = null
    var name: String? = null
    /**
     * 1 once the balance was refunded
     */
    var isRefunded: Int = 0
}

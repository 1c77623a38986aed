/*
 * A result status and message; success is nullable, so an absent flag reads null, not false.
 */
package com.valteren.whpe.seniorscardrefund.bean

class StatusAck {
    var success: Boolean? = null
    var message: String? = null
}

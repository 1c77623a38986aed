/*
 * Only respCode "01" passes isSuccess; any other code, or none at all, fails it.
 */
package com.valteren.whpe.qrcode.bean.ack

import com.google.gson.JsonElement

/**
 * the reply envelope; data stays JSON so it prints as JSON
 */
class Ack {
    var respCode: String? = null
    var respMsg: String? = null
    var data: JsonElement? = null

    val isSuccess: Boolean
        get() = "01" == respCode
}

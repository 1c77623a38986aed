/*
 * Mutable request-head fields: nullable Strings, the time included, that stay null until a caller
 * sets them.
 */
package com.valteren.whpe.qrcode.bean.request

/**
 * the head every request carries
 */
class Head {
    var appId: String? = null
    var appVersion: String? = null
    var cityCode: String? = null
    var uid: String? = null
    var token: String? = null
    var cityQrParamVersion: String? = null
    var currentTime: String? = null
}

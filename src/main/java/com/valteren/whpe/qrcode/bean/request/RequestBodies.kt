/*
 * Request bodies, one class per call, each a set of mutable properties that stay null until a
 * caller sets them, so an unset value stays distinct from an empty string. Two classes declare no
 * properties and carry no data. The same identifiers recur across bodies: phoneNum appears in
 * most, and platformUserId and qrCardNo appear in both the pull and consume-detail bodies. A
 * caller building several requests for one user therefore fills the same values into each.
 */
package com.valteren.whpe.qrcode.bean.request

class LoginRequestBody {
    var checkCode: String? = null
    var phoneNum: String? = null
}

class QuerySmsRequestBody {
    var phoneNum: String? = null
    var checkvalue: String? = null
}

class ApplyQrcodeRequestBody {
    var phoneNum: String? = null
    var qrPayType: String? = null
}

class PullQrcodeRequestBody {
    var payWay: String? = null
    var phoneNum: String? = null
    var platformUserId: String? = null
    var qrCardNo: String? = null
}

class ConsumeDetailRequestBody {
    var phoneNum: String? = null
    var platformUserId: String? = null
    var sourceType: String? = null
    var qrCardNo: String? = null
}

/**
 * sent empty: the user is known from the head
 */
class RealNamecheckStatusBody

/**
 * sent empty: the user is known from the head
 */
class QueryCardCarefulRequestBody

class CardCarefulRequestBody {
    var type: String? = null
    var name: String? = null
    /**
     * The property keeps its capitals as written, so any mapping by field name uses exactly
     * IDCard, unlike the camel-case names around it.
     */
    var IDCard: String? = null
    var cardNo: String? = null
    var learningSection: String? = null
    var phone: String? = null
}

class QueryNewsListRequestBody {
    var pageChoose: String? = null
    var phoneNum: String? = null
    var spaceId: String? = null
}

class InfoRegisterFaceBody {
    var idImage: String? = null
    var otherPhoto: String? = null
    var idNo: String? = null
    var phone: String? = null
    var name: String? = null
    var cardTypeCode: String? = null
    var bindCardNo: String? = null
    var staffType: String? = null
    /**
     * The only property that is not nullable: it reads false unless set, so unlike the String
     * fields it is never absent.
     */
    var checkFaceWithPic: Boolean = false
}

class QueryConsumeRecordRequestBody {
    var payPurpose: String? = null
    var cardNo: String? = null
}

class QueryQrcardTypeListBody {
    var faceFlag: String? = null
    var openStatus: String? = null
}

class UnRegisterFaceBody {
    var faceCardId: String? = null
}

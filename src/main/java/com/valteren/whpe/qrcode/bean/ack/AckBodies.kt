/*
 * Plain Gson beans for the typed news replies and the face-check request; property names match the
 * JSON keys, and all are nullable because missing keys stay null.
 */
package com.valteren.whpe.qrcode.bean.ack

class QueryNewsListAckBody {
    var contentList: ArrayList<QueryNewsListItem>? = null
}

class QueryNewsListItem {
    var contentId: String? = null
    var contentName: String? = null
    var contentDesc: String? = null
    var contentImage: String? = null
}

/**
 * contentType "URL": content is an address; "HTML": content is the page
 */
class QueryNewsContentAckBody {
    var contentType: String? = null
    var content: String? = null
}

/**
 * sent as the body of checkFaceWithPic
 */
class CheckFaceWithPicBody {
    var personImage: String? = null
    var idFrontImage: String? = null
}

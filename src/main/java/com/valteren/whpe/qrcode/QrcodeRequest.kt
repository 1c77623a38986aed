/*
 * A Retrofit client for one server: each call sends its head and body as a two-key JSON map to a
 * path named after the call and returns an RxJava Observable. Most calls hand back the raw reply
 * text for the caller to parse. queryNewsList and queryNewsContent instead go through
 * TypedAckSource and TypedAckConsumer, which turn a successful envelope's data into a bean and a
 * failed one into an error. Instances are cached per address in the companion, and serverUrl can
 * point every address at another host through a system property.
 */
package com.valteren.whpe.qrcode

import com.google.gson.Gson
import com.valteren.whpe.qrcode.bean.ack.Ack
import com.valteren.whpe.qrcode.bean.ack.QueryNewsContentAckBody
import com.valteren.whpe.qrcode.bean.ack.CheckFaceWithPicBody
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListAckBody
import com.valteren.whpe.qrcode.bean.request.ApplyQrcodeRequestBody
import com.valteren.whpe.qrcode.bean.request.CardCarefulRequestBody
import com.valteren.whpe.qrcode.bean.request.ConsumeDetailRequestBody
import com.valteren.whpe.qrcode.bean.request.Head
import com.valteren.whpe.qrcode.bean.request.InfoRegisterFaceBody
import com.valteren.whpe.qrcode.bean.request.LoginRequestBody
import com.valteren.whpe.qrcode.bean.request.PullQrcodeRequestBody
import com.valteren.whpe.qrcode.bean.request.QueryCardCarefulRequestBody
import com.valteren.whpe.qrcode.bean.request.QueryConsumeRecordRequestBody
import com.valteren.whpe.qrcode.bean.request.QueryNewsListRequestBody
import com.valteren.whpe.qrcode.bean.request.QueryQrcardTypeListBody
import com.valteren.whpe.qrcode.bean.request.QuerySmsRequestBody
import com.valteren.whpe.qrcode.bean.request.RealNamecheckStatusBody
import com.valteren.whpe.qrcode.bean.request.UnRegisterFaceBody
import io.reactivex.Observable
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Every request POSTs {"head": Head, "body": Body} to <base url><method name>. The reply is the
 * envelope {"respCode", "respMsg", "data"}: String methods emit it as it arrives, typed methods
 * emit its data as their bean. The observables are cold and do their I/O on the subscribing thread.
 */
class QrcodeRequest private constructor(baseUrl: String) {

    /**
     * Internal because TypedAckConsumer reuses this Gson to re-serialize and parse ack data, and
     * the Retrofit converter is built from it too, so both share one setup.
     */
    internal val mGson = Gson()
    private val service: QrcodeService

    init {
        // Connect, read and write each get TIMEOUT, 20 seconds, on their own, so one call can take
        // longer than 20 seconds in total.
        val client = OkHttpClient.Builder().readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS).connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build()
        // Retrofit requires the base URL to end in "/". Converter order matters, because Retrofit
        // takes the first factory that accepts a type: scalars turns String replies into the raw
        // body text, while Gson handles Ack replies and the Map request bodies that scalars
        // refuses.
        service = Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(QrcodeService::class.java)
    }

    internal interface QrcodeService {
        /**
         * The method name becomes a path segment resolved against the base URL, so "login" on a
         * base ending in /api/ posts to /api/login.
         */
        @POST("{method}")
        fun post(@Path("method") method: String, @Body request: Map<String, @JvmSuppressWildcards Any>): Observable<String>

        @POST("{method}")
        fun postForAck(@Path("method") method: String, @Body request: Map<String, @JvmSuppressWildcards Any>): Observable<Ack>
    }

    /**
     * An HTTP error status reaches subscribers as onError, while any 2xx reply is emitted as text
     * whatever its respCode.
     */
    private fun post(method: String, head: Head, body: Any): Observable<String> =
            service.post(method, mapOf("head" to head, "body" to body))

    private fun postTyped(method: String, head: Head, body: Any, type: Type): Observable<Any> {
        // The request starts only when TypedAckSource's subscribe runs; the result is typed Any
        // here, and the public methods cast it to their bean.
        val holder = TypedAckSource(this, type, service.postForAck(method, mapOf("head" to head, "body" to body)))
        return Observable.create(holder)
    }

    fun login(head: Head, body: LoginRequestBody) = post("login", head, body)

    fun querySms(head: Head, body: QuerySmsRequestBody) = post("querySms", head, body)

    /**
     * the city QR param config (LoadQrcodeParamBean in data)
     */
    fun loadQrcodeParam(head: Head) = post("loadQrcodeParam", head, emptyMap<String, String>())

    fun applyQrCard(head: Head, body: ApplyQrcodeRequestBody) = post("applyQrCard", head, body)

    fun pullQrcode(head: Head, body: PullQrcodeRequestBody) = post("pullQrcode", head, body)

    /**
     * the user's QR card (QrcodeStatusBean in data)
     */
    fun queryCardInfo(head: Head, body: ApplyQrcodeRequestBody) = post("queryCardInfo", head, body)

    fun consumeDetailQuery(head: Head, body: ConsumeDetailRequestBody) = post("consumeDetailQuery", head, body)

    fun realNamecheckStatus(head: Head, body: RealNamecheckStatusBody) = post("realNamecheckStatus", head, body)

    fun queryCardCareful(head: Head, body: QueryCardCarefulRequestBody) = post("queryCardCareful", head, body)

    fun cardCareful(head: Head, body: CardCarefulRequestBody) = post("cardCareful", head, body)

    fun infoRegisterFace(head: Head, body: InfoRegisterFaceBody) = post("infoRegisterFace", head, body)

    fun queryQrcardTypeList(head: Head, body: QueryQrcardTypeListBody) = post("queryQrcardTypeList", head, body)

    fun queryConsumeRecord(head: Head, body: QueryConsumeRecordRequestBody) = post("queryConsumeRecord", head, body)

    fun checkFaceWithPic(head: Head, body: CheckFaceWithPicBody) = post("checkFaceWithPic", head, body)

    /**
     * body: qrcardCode, the card type of the face card
     */
    fun queryFaceInfo(head: Head, body: Map<String, String>) = post("queryFaceInfo", head, body)

    fun unRegisterFace(head: Head, body: UnRegisterFaceBody) = post("unRegisterFace", head, body)

    /**
     * body: selectType and one key with its value
     */
    fun queryOrder(head: Head, body: Map<String, String>) = post("queryOrder", head, body)

    /**
     * body: phone and serviceKey
     */
    fun thirdService(head: Head, body: Map<String, String>) = post("thirdService", head, body)

    /**
     * body: the order's amount (fen), payPurpose, cardNo, payWay, phone and the fields of its kind;
     * data is the pay bean of the pay way
     */
    fun unifiedOrder(head: Head, body: Map<String, String>) = post("unifiedOrder", head, body)

    /**
     * the user's binding and face record (IdentifyTotalBean in data)
     */
    fun faceTotalQuery(head: Head) = post("faceTotalQuery", head, emptyMap<String, String>())

    /**
     * body: cardType, cardNo, idNo, and the binding's id when it updates one
     */
    fun faceBind(head: Head, body: Map<String, String>) = post("faceBind", head, body)

    /**
     * body: bindId, recogId, name, idNo, idFrontImage, idBackImage, personImage, and the record's
     * id when it updates one
     */
    fun faceRegister(head: Head, body: Map<String, String>) = post("faceRegister", head, body)

    /**
     * IdentifyFaceCheckBean in data
     */
    fun facePhotoCheck(head: Head, body: CheckFaceWithPicBody) = post("facePhotoCheck", head, body)

    /**
     * The cast changes only the static type; TypedAckConsumer parsed every element with
     * QueryNewsListAckBody's class.
     */
    @Suppress("UNCHECKED_CAST")
    fun queryNewsList(head: Head, body: QueryNewsListRequestBody) =
            postTyped("queryNewsList", head, body, QueryNewsListAckBody::class.java) as Observable<QueryNewsListAckBody>

    /**
     * body: contentId
     */
    @Suppress("UNCHECKED_CAST")
    fun queryNewsContent(head: Head, body: Map<String, String>) =
            postTyped("queryNewsContent", head, body, QueryNewsContentAckBody::class.java) as Observable<QueryNewsContentAckBody>

    companion object {

        private const val TIMEOUT = 20L
        // Keyed by the address as given, before serverUrl rewrites it, and never cleared;
        // getInstance's lock guards it.
        private val instances = HashMap<String, QrcodeRequest>()

        /**
         * one instance per base url, so each server keeps its own
         */
        @Synchronized
        fun getInstance(url: String): QrcodeRequest = instances.getOrPut(url) { QrcodeRequest(serverUrl(url)) }

        /**
         * The system property app.server (e.g. http://127.0.0.1:8090), when set, replaces the
         * scheme, host and port of a server address and keeps its path.
         */
        @JvmStatic
        fun serverUrl(url: String): String {
            // An unset property, or one HttpUrl cannot parse, returns the address unchanged.
            val server = HttpUrl.parse(System.getProperty("app.server") ?: return url) ?: return url
            // HttpUrl.get throws IllegalArgumentException for a malformed address. port() supplies
            // the scheme's default when the property names none, so http with no port gives 80.
            // The address keeps its path, query and fragment, so /qr/api/ stays /qr/api/ on the
            // new host.
            return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString()
        }
    }
}

/*
 * Receives each Ack from a typed call and passes on to the subscriber either the data parsed as
 * the source's type or an error built from the envelope's codes.
 */
package com.valteren.whpe.qrcode

import com.valteren.whpe.qrcode.bean.ack.Ack
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import java.util.IllformedLocaleException

internal class TypedAckConsumer<T>(private val source: TypedAckSource, private val downstream: ObservableEmitter<T>) : Consumer<Ack> {

    /**
     * On success, ack.data is serialized back to JSON and parsed as T. Null data is serialized as
     * an empty JSON string.
     */
    override fun accept(ack: Ack) {
        // Success means respCode "01"; "02" fails with the message "02", and a null respCode gives
        // the message "null".
        if (ack.isSuccess) {
            downstream.onNext(
                source.request.mGson.fromJson<T>(
                    source.request.mGson.toJson(ack.data ?: ""),
                    source.type
                )
            )
        } else {
            // On failure, respCode becomes the exception message and respMsg is carried in the
            // cause.
            downstream.onError(IllegalArgumentException(ack.respCode.toString(), IllformedLocaleException(ack.respMsg.toString())))
        }
    }
}

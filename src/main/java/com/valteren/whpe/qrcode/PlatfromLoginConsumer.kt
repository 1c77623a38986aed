package com.valteren.whpe.qrcode

import com.valteren.whpe.qrcode.bean.ack.Ack
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import java.util.IllformedLocaleException

internal class PlatfromLoginConsumer<T>(outer: PlatfromLoginHolder, downstream: ObservableEmitter<T>) : Consumer<Ack> {
    private val outer: PlatfromLoginHolder
    private val downstream: ObservableEmitter<T>

    /**
     * On success, ack.data is serialized back to JSON and parsed as T. Null data is serialized as
     * an empty JSON string.
     */
    override fun accept(ack: Ack) {
        if (ack.isSuccess) {
            downstream.onNext(
                outer.request.mGson.fromJson<T>(
                    outer.request.mGson.toJson(ack.data ?: ""),
                    outer.type
                )
            )
        } else {
            // On failure, respCode becomes the exception message and respMsg is carried in the
            // cause.
            downstream.onError(IllegalArgumentException(ack.respCode.toString(), IllformedLocaleException(ack.respMsg.toString())))
        }
    }

    init {
        this.outer = outer
        this.downstream = downstream
    }
}

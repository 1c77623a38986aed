/*
 * Bridges Observable.create to the Retrofit Ack call: each subscription starts the call anew and
 * sends successes to TypedAckConsumer and transport or HTTP errors straight to the emitter.
 */
package com.valteren.whpe.qrcode

import com.valteren.whpe.qrcode.bean.ack.Ack
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

/**
 * Runs one typed request: the ack's data is handed on as the bean of the given type.
 */
internal class TypedAckSource(val request: QrcodeRequest, val type: Type, private val call: Observable<Ack>) : ObservableOnSubscribe<Any> {

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        call.subscribe(TypedAckConsumer(this, emitter), Consumer { emitter.onError(it) })
    }
}

/*
 * Sends a face registration request and reports the outcome to a FaceRegisterView. It builds a
 * request Head from fixed values, the activity's version name, the stored login uid and token, and
 * the QR parameter version. It then shows the activity's progress indicator and runs
 * infoRegisterFace on the io scheduler, handling callbacks on the main thread. A reply string is
 * parsed by ResponseParser and handed to onRegisterResult. A failure goes to the view's onError
 * and to an exception alert dialog.
 */
package app.register.face.presenter

import app.register.face.contract.FaceRegisterView
import com.valteren.whpe.qrcode.QrcodeRequest
import com.valteren.whpe.qrcode.bean.request.Head
import com.valteren.whpe.qrcode.bean.request.InfoRegisterFaceBody
import com.prinolix.qrcode.pingdingshan.utils.FileUriUtil
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FaceRegisterPresenter(val activity: ParentActivity, val view: FaceRegisterView) {
    fun registerFace(body: InfoRegisterFaceBody) {
        val head = Head()
        head.appId = "YOUR_APP_ID"
        head.appVersion = activity.localVersionName
        head.cityCode = "01294950"
        head.uid = activity.sharePreferenceLogin.uid
        head.token = activity.sharePreferenceLogin.token
        // This is read on the calling thread, before the request is subscribed.
        head.cityQrParamVersion = FileUriUtil.getQrcodeParamBean().cityQrParamConfig.paramVersion

        // Shown before subscribing; it is dismissed in onNext or onError, and onComplete leaves it
        // alone.
        activity.showProgress()

        QrcodeRequest.getInstance("https://qrcode-server.example/AppServer/")
                .infoRegisterFace(head, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {

                        activity.dissmissProgress()

                        val response = ResponseParser.parseResponse(t)
                        view.onRegisterResult(response)
                    }

                    override fun onError(e: Throwable) {
                        // The view is told first, then the alert is shown, and only then is
                        // progress dismissed.
                        view.onError(e.message)

                        activity.showExceptionAlertDialog(e.message)

                        activity.dissmissProgress()
                    }

                    override fun onComplete() {

                    }

                })
    }
}

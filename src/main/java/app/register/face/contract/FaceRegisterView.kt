/*
 * Callback contract for delivering parsed face-registration results or error messages.
 */
package app.register.face.contract

interface FaceRegisterView {
    fun onRegisterResult(response: ArrayList<String>)
    fun onError(msg: String?)
}

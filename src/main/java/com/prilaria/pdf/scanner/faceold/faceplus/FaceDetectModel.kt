/*
 * Chooses the FaceClient request by path form: a remote path is sent as a URL, while a local file
 * is read into bytes and sent Base64-encoded, with position passed through and the result cast
 * unchecked to Observable<T>.
 */
package com.prilaria.pdf.scanner.faceold.faceplus

import com.prilaria.pdf.scanner.OCR.Base64Util
import com.prilaria.pdf.scanner.faceold.face.FaceContract
import com.prilaria.pdf.scanner.faceold.facehelper.UrlMethodUtil
import com.sollavex.face_plus.a.FaceClient
import io.reactivex.Observable

class FaceDetectModel : FaceContract.Presenter {
    fun <T> detectFace(path: String, clazz: Class<T>, position:Int): Observable<T> {
        // startsWith("http") also matches https; a path such as /sdcard/a.jpg takes the Base64
        // branch.
        return if (path.startsWith("http")) {
            FaceClient.getInstance()?.detectFaceUrl(path, position) as Observable<T>
        } else {
            FaceClient.getInstance()?.detectFaceBase64(Base64Util.encode(UrlMethodUtil.local2byte(path)), position) as Observable<T>
        }
    }

}

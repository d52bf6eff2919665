/*
 * Shows the aged-face result screen. onCreate reads the chosen age from the launching intent,
 * writes it into the label, sizes the avatar as a square, loads the cropped image into it and logs
 * a show event. The age has to be read first because the label text is built from it.
 */
package com.prilaria.pdf.scanner.faceold.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.prilaria.pdf.scanner.analytics.Analytics
import com.prilaria.pdf.scanner.faceold.facehelper.AvatarLoader
import com.prilaria.pdf.scanner.faceold.facehelper.BitmapStore
import com.easyscanner.picpdf.R
import com.sollavex.lib.base.common.android.utils.DisplayUtils

class FaceOlderResultActivity : BaseFaceResultActivity() {

    @JvmField @BindView(R.id.tv_year_later) var mTvYearLater: TextView? = null
    @JvmField @BindView(R.id.iv_avatar_1) var mAvatar1: ImageView? = null
    private var age: Int? = null
    private var intent: Intent? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_face_older_result
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentAge()
        setupResultView()
        Analytics.getInstance().logEvent("older_clearresult_show")
    }

    fun readIntentAge() {
        intent = getIntent()
        if (intent != null) {
            // A missing extra gives 0, so the label reads "0 Years Later"; if there is no intent,
            // age stays null.
            age = intent!!.getIntExtra(getString(R.string.extra_key_chooose_age), 0)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setupResultView() {
        mTvYearLater = findViewById(R.id.tv_year_later)
        if (mTvYearLater != null) {
            mTvYearLater!!.text = "$age Years Later"
        }
        mAvatar1 = findViewById(R.id.iv_avatar_1)

        // The avatar is a square filling the screen width minus the side margins
        val screenWidth = DisplayUtils.getScreenWidth()
        // For example, if dp2px scales by density 3, a 1080 px wide screen gives 1080 - 54 - 45 =
        // 981 px.
        val itemWidth = (screenWidth - DisplayUtils.dp2px(18f) - DisplayUtils.dp2px(15f))
        if (mAvatar1 != null && mAvatar1!!.layoutParams != null) {
            mAvatar1!!.layoutParams.width = itemWidth
        }
        if (mAvatar1 != null && mAvatar1!!.layoutParams != null) {
            mAvatar1!!.layoutParams.height = itemWidth
        }

        // Loads the cropped image kept by BitmapStore into the square avatar, with a 5 dp value
        // given in pixels.
        AvatarLoader.loadAvatar(this, mAvatar1, BitmapStore.getCropImage(this), DisplayUtils.dp2px(5f))
    }
}

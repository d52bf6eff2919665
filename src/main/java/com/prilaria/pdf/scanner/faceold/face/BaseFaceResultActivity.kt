/*
 * Base screen for face result pages. onCreate inflates the subclass layout from getLayoutId, binds
 * views, sets the share icon, prepares the share file path and wires the retest button. Tapping
 * the title settings icon calls showShareDialog, which renders the content view to an image file
 * on first use and then opens a share dialog that is created only once. Retest and back both
 * finish with RESULT_OK, but only retest adds the choose-first extra, so the caller can tell the
 * two apart.
 */
package com.prilaria.pdf.scanner.faceold.face

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.prilaria.pdf.scanner.analytics.Analytics
import com.prilaria.pdf.scanner.faceold.base.BaseTitleActivity
import com.prilaria.pdf.scanner.faceold.facehelper.BitmapStore
import com.prilaria.pdf.scanner.faceold.facehelper.FaceUiHelper
import com.prilaria.pdf.scanner.faceold.share.ShareDialog
import com.easyscanner.picpdf.R
import java.io.File

/**
 * 人脸检测结果Activity基类
 */
abstract class BaseFaceResultActivity : BaseTitleActivity(), View.OnClickListener {

    @BindView(R.id.content_view)
    lateinit var mContentLayout: ViewGroup
    private val tag = javaClass.simpleName
    private lateinit var shareImageName: String
    private lateinit var sharePath: String

    private var shareDialog: ShareDialog? = null

    override fun onClick(view: View) {
    }

    abstract fun getLayoutId(): Int

    /**
     * Reads a lateinit field, so a call before initSharePaths (run from onCreate) throws instead
     * of returning null.
     */
    fun currentSharePath(): String? {
        return sharePath
    }

    @OnClick
    fun retest() {
        // The result carries the choose-first flag set to true, the same result the tv_retest
        // listener in onCreate builds.
        val data = Intent()
        data.putExtra(getString(R.string.extra_key_choose_first), true)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    fun showShareDialog() {
        mContentLayout = findViewById<ViewGroup>(R.id.content_view)!!
        val shareFile = File(sharePath)
        // The image is rendered only when the file is missing. initSharePaths deletes it on
        // create, so the first share draws the current screen and later shares reuse that file.
        if (!shareFile.exists()) {
            val shareBitmap = FaceUiHelper.createShareBitmap(
                    this,
                    mContentLayout,
                    Color.parseColor("#383570")
            )
            BitmapStore.saveBitmap(shareBitmap, shareImageName)
        }
        // The dialog and its image path are set once; later calls only show it again.
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, object : ShareDialog.ShareListener {
                override fun onShare() {
                    FaceUiHelper.share(this@BaseFaceResultActivity, currentSharePath())
                }
            })
            shareDialog?.setImagePath(sharePath)
        }
        shareDialog?.showDialog()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife.bind, and initSharePaths must run before any
        // share request because it fills the lateinit path fields.
        setContentView(getLayoutId())
        ButterKnife.bind(this)
        initShareIcon()
        initSharePaths()
        setBackVisible(true)
        findViewById<View>(R.id.tv_retest)?.setOnClickListener {
            Analytics.getInstance().logEvent("older_clearresult_retest")
            val data = Intent()
            data.putExtra(getString(R.string.extra_key_choose_first), true)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun initShareIcon() {
        setSettingDrawable(R.drawable.ic_share)
    }

    fun initSharePaths() {
        shareImageName = getString(R.string.share_image)
        sharePath = BitmapStore.getSharePath(shareImageName)
        val shareFile = File(sharePath)
        if (shareFile.exists()) {
            shareFile.delete()
        }
    }

    override fun onViewClicked(v: View): Boolean {

        when (v.id) {
            R.id.title_settings -> showShareDialog()
        }
        return super.onViewClicked(v)
    }
}

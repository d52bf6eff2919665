/*
 * Provides a title bar view that inflates its own layout holding a title text, a back icon and a
 * settings icon, then lets callers change the text, icons, visibility, text size, centering and a
 * shared selected state. Every constructor calls initViews, so the three child references are
 * found before any setter runs. The setters use safe calls and do nothing for a child the layout
 * lacks.
 */
package com.prilaria.pdf.scanner.faceold.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.easyscanner.picpdf.R

class LeTitlebar : RelativeLayout {
    var mTextView: TextView? = null
    var mBackView: AppCompatImageView? = null
    var mSettingView: AppCompatImageView? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context,
            attrs, defStyle) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    private fun initViews() {
        // Passing this as root attaches the children to the bar, so the returned view is the bar
        // itself and the lookups search its children.
        val view = View.inflate(context, R.layout.old_layout_title, this)
        mTextView = view.findViewById(R.id.title_text)
        mBackView = view.findViewById(R.id.iv_back)
        mSettingView = view.findViewById(R.id.title_settings)
    }

    /** 设置文字标题 */
    fun setTitle(titleText: CharSequence?) {
        // A null title is shown as empty text.
        mTextView?.text = titleText ?: ""
    }

    /** 设置文字标题 */
    fun setTitle(res: Int) {
        mTextView?.setText(res)
    }

    /** 设置返回的icon图标 */
    fun setBackDrawble(iconRes: Int) {
        // Setting an icon also makes the view visible, and setSettingDrawble does the same for the
        // settings icon.
        mBackView?.visibility= View.VISIBLE
        mBackView?.setImageDrawable(resources.getDrawable(iconRes))
    }

    /** 设置右侧按钮是否显示 */
    fun setSettingVisible(isVisible: Boolean) {
        if (isVisible) {
            mSettingView?.visibility = View.VISIBLE
        } else {
            mSettingView?.visibility = View.GONE
        }
    }

    /** 设置右侧的按钮icon */
    fun setSettingDrawble(iconRes: Int) {
        mSettingView?.visibility=View.VISIBLE
        mSettingView?.setImageDrawable(resources.getDrawable(iconRes))
    }

    fun setTitleSize(size: Float) {
        // Size is in sp, so 18f means 18 scaled pixels and follows the font-scale setting.
        mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
    }

    fun centerTitle() {
        // The new params replace any the title had from XML, keeping only wrap size and centering
        // in both directions.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        mTextView?.layoutParams = layoutParams
    }

    fun setVip(isVip: Boolean) {
        // Selected state lets state_selected selectors in the layout's resources switch all three
        // children at once.
        mSettingView?.isSelected = isVip
        mTextView?.isSelected = isVip
        mBackView?.isSelected=isVip
    }
}

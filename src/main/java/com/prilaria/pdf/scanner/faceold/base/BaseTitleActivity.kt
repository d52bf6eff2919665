/*
 * Base activity that finds a title bar after each setContentView, colours the status bar to match
 * it, and routes title bar clicks into the overridable onViewClicked. Each setContentView overload
 * calls initWindow, which sets window flags on Lollipop and later, then looks up the title bar,
 * builds the status bar helper and binds click listeners. That order matters because the last two
 * steps return early while titleBar is null. statusBar is kept so onDestroy can call b() on it,
 * and the title setters do nothing while titleBar is null.
 */
package com.prilaria.pdf.scanner.faceold.base

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.c.a.e_2
import com.prilaria.pdf.scanner.faceold.view.LeTitlebar
import com.easyscanner.picpdf.R

abstract class BaseTitleActivity : AppCompatActivity() {

    @JvmField
    var titleBar: LeTitlebar? = null

    /**
     * 沉浸式状态栏
     */
    private var statusBar: e_2? = null

    override fun setTitle(resId: Int) {
        if (titleBar != null) {
            titleBar!!.setTitle(resId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (titleBar != null) {
            titleBar!!.setTitle(title)
        }
    }

    fun setBackVisible(visible: Boolean) {
        if (titleBar != null) {
            titleBar!!.mBackView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setSettingDrawable(resId: Int) {
        if (titleBar != null) {
            titleBar!!.setSettingDrawble(resId)
        }
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        initWindow()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initWindow()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initWindow()
    }

    /**
     * Initialize Activity's Window.
     */
    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes
            // the window draw the bar backgrounds itself; the assignment below replaces any
            // systemUiVisibility flags set earlier.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持布局状态
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val contentFrameLayout = findViewById<View>(android.R.id.content)
        findTitleBar(contentFrameLayout)
        initStatusBar()
        bindTitleBarClicks()
    }

    private fun bindTitleBarClicks() {
        if (titleBar == null) {
            return
        }
        // One listener serves the text, back and setting views; onViewClicked tells them apart by
        // view id.
        val clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                onViewClicked(view)
            }
        }
        titleBar?.mTextView?.setOnClickListener(clickListener)
        titleBar?.mBackView?.setOnClickListener(clickListener)
        titleBar?.mSettingView?.setOnClickListener(clickListener)
    }

    /**
     * By default only iv_back acts, calling onBackPressed; the result is always true and the
     * listener ignores it.
     */
    open fun onViewClicked(view: View): Boolean {
        when (view.id) {
            R.id.iv_back -> onBackPressed()
        }
        return true
    }

    /**
     * 沉浸式状态兰控制
     */
    private fun initStatusBar() {
        // Local copy lets the null check smart-cast the mutable property for the calls below.
        val titleBar = titleBar
        if (!isStatusBarEnabled() || titleBar == null) return

        statusBar = e_2.a(this)
                .a(titleBar, true)
                .a(true)
        // The LG model always gets colorPrimaryDark; other devices use the title bar colour when
        // its background is a ColorDrawable, and fall back to colorPrimaryDark otherwise, for
        // example for a gradient or image background.
        if (isLgG600k()) {
            statusBar?.a(R.color.colorPrimaryDark)
        } else {
            val background = titleBar.background
            if (background is ColorDrawable) {
                statusBar?.b(background.color)
            } else {
                statusBar?.a(R.color.colorPrimaryDark)
            }
        }
        statusBar?.a()
    }

    /**
     * 是否为 LG G600K 机型
     */
    private fun isLgG600k(): Boolean {
        return "lge".equals(Build.BRAND, ignoreCase = true) &&
                "LGM-G600K".equals(Build.MODEL, ignoreCase = true)
    }

    private fun findTitleBar(parent: View?) {
        // Once found, the title bar is not looked up again on later setContentView calls.
        if (titleBar != null) return

        this.titleBar = findViewById(R.id.title_bar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the activity directly, without going through onBackPressed.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (statusBar != null) {
            statusBar!!.b()
        }
    }

    /**
     * @return true：自动使能沉浸式，否则屏蔽此功能
     */
    open fun isStatusBarEnabled(): Boolean {
        // When an override returns false, initStatusBar returns early, statusBar stays null and
        // onDestroy skips it.
        return true
    }

}

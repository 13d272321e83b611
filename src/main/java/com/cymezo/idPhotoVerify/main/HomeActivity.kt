/*
 * Runs the home screen: a ViewPager2 with three fragments kept in sync with a bottom radio group,
 * plus a presenter that loads data and config, a permission dialog and an optional discount
 * dialog. A tab check calls setTabSelection, which records mPosition and moves the pager, while
 * swipes flow back through onPageSelected and, once scrolling stops, re-check the tab from
 * mPosition. The permission dialog's dismissal leads into the discount dialog, whose button uses
 * the lateinit homePresenter, so initEvent must have run by then. Exiting with back needs two
 * presses within two seconds.
 */
package com.cymezo.idPhotoVerify.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.Constants
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.main.HomeContract.HomePresenterContract
import com.cymezo.idPhotoVerify.main.fragment.HomeContractFragment
import com.cymezo.idPhotoVerify.main.fragment.HomeMainFragment
import com.cymezo.idPhotoVerify.main.fragment.UserFragment
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.AppMarketHelper
import com.cymezo.idPhotoVerify.util.DialogHelper
import com.cymezo.idPhotoVerify.util.LoginHelper
import com.cymezo.idPhotoVerify.util.NoMultiClickListener
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity(), HomePresenterContract
{

	override fun showHomeDialog()
	{
		// Does nothing unless debug is enabled in AppConfig.
		if (AppConfig.debugEnabled)
		{
			val dialog = CustomDialog.newInstance(AppConfig.phoneNumber, AppConfig.userId, View.GONE, Gravity.CENTER_HORIZONTAL)
			DialogHelper.instance.showDialog(supportFragmentManager, dialog, "show_window")
		}
	}

	override fun changeWindowStyle()
	{
		super.changeWindowStyle()
		this.setTheme(R.style.AppTheme_Custom)
	}

	// Pages in fixed order: 0 home main, 1 contract, 2 user; onActivityResult and restart rely on
	// index 2 being UserFragment.
	private val mFragments = ArrayList<Fragment>()

	// Set once a permission dialog is built, so showPermissionDialog creates at most one per
	// activity instance.
	private var mPermissionDialog: PermissionDialog? = null

	override fun initEvent()
	{
		// Assigns the lateinit presenter; the discount dialog's button calls loadSpecDetail on it,
		// so this must happen before that tap.
		homePresenter = HomePresenter(this)
		homePresenter.start()
		homePresenter.initData()
		homePresenter.loadConfig()

		iv_home_bg.setOnClickListener(object : NoMultiClickListener()
		{
			override fun onNoMultiClick(v: View)
			{
				startActivity(Intent(this@HomeActivity, SearchActivity::class.java))
			}
		})


	}

	fun upVersion()
	{
		AppMarketHelper.instance.openMarket(this, AppMarketCallback())
	}

	override fun initUI()
	{
		MobclickAgent.onEvent(this, CountClick.Home.key)
		initRb()
		initVp()
		initPermission()
	}

	override fun loginMethod()
	{
		super.loginMethod()
		LoginHelper.login(Constants.LOGIN_CONFIG, this)
	}

	// Only the market-not-found case gives the user any feedback; success and cancel are ignored.
	private class AppMarketCallback : AppMarketHelper.AppMarketListener
	{
		override fun onSuccess()
		{
		}

		override fun onMarketNotFound()
		{
			AppLogger.instance.showText("未找到应用市场")
		}

		override fun onCancel()
		{
		}
	}

	fun restart()
	{
		// Guarded by vpIsInit because checking tab_user fires the radio group listener, which
		// moves the pager and needs its adapter in place.
		if (!isDestroyed && vpIsInit)
		{
			tab_user.isChecked = true
			setTabSelection(2, false)
		}
	}

	private fun initVp()
	{
		// Clearing first keeps repeated calls from appending duplicate pages.
		mFragments.clear()
		mFragments.add(HomeMainFragment())
		mFragments.add(HomeContractFragment())
		mFragments.add(UserFragment())

		// Keeps all three pages alive rather than recreating them when they go off screen.
		fl_fragment.offscreenPageLimit = 3
		fl_fragment.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle)
		{
			override fun getItemCount(): Int = mFragments.size
			// Hands out the instances held in mFragments, so the activity can call UserFragment
			// directly in onActivityResult.
			override fun createFragment(position: Int): Fragment = mFragments.get(position)
		}
		findViewById<ViewGroup>(R.id.fl_fragment).isSaveEnabled = false
		fl_fragment.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback()
		{

			override fun onPageScrollStateChanged(state: Int)
			{
				super.onPageScrollStateChanged(state)
				// Re-checks the tab only once scrolling stops; checking it fires the radio
				// listener, which sets the same page again without animation.
				if (state == ViewPager2.SCROLL_STATE_IDLE)
				{
					when (mPosition)
					{
						0 ->
						{
							//当位于首页时
							tab_home.isChecked = true
						}
						1 ->
						{
							//当位于客服时
							tab_service.isChecked = true
						}
						2 ->
						{
							// 当位于个人中心时
							tab_user.isChecked = true
						}
						else ->
						{
						}
					}
					//停止滑动
				}
			}

			override fun onPageSelected(position: Int)
			{
				super.onPageSelected(position)
				// Mainly records mPosition here, since the pager is already on this page. Example:
				// swipe from 0 to 1 sets mPosition to 1, then the idle state checks tab_service.
				setTabSelection(position, true)
				when (position)
				{
					0 ->
					{
						AnalyticsHelper.instance.track("首页", "首页")
					}
					1 ->
					{
						AnalyticsHelper.instance.track("首页", "客服")
					}
					2 ->
					{
						AnalyticsHelper.instance.track("首页", "个人中心")
					}
				}
			}
		})
		// mPosition is 0 unless a tab was chosen earlier, so the pager opens on the home page.
		fl_fragment.setCurrentItem(mPosition)
		vpIsInit = true
	}

	//上个点击的时间
	private var backCurrentMills = 0L
	// backCurrentMills starts at 0, so the first press always only shows the hint. Example: a
	// press at t stores t; a second press at t+1500 exits, while one at t+2500 restarts the
	// two-second window.
	override fun onBackPressed()
	{
		//当第二次点击的间隔小于2秒钟的时候调用
		if (System.currentTimeMillis() - backCurrentMills < 2000)
		{
			super.onBackPressed()
		}
		else
		{
			backCurrentMills = System.currentTimeMillis()
			AppLogger.instance.showText("再按一次退出")
		}
	}

	override fun onDestroy()
	{
		super.onDestroy()
		AppLogger.instance.error("ssss::onDestory")
	}

	/**
	 * 当前resumed的页面
	 */
	private var mPosition = 0

	override fun onResume()
	{
		super.onResume()
		AppLogger.instance.error("ssss::onResume")
		// Only ever switches sharing on here, never back off.
		if (!AppConfig.shareEnabled && PreferenceCache().group)
		{
			AppConfig.shareEnabled = true
		}
	}

	private lateinit var homePresenter: HomePresenter


	private var vpIsInit = false
	private fun initPermission()
	{
		// The dialog appears if any one of the three permissions is missing.
		if (ContextCompat.checkSelfPermission(
						this@HomeActivity,
						Manifest.permission.READ_EXTERNAL_STORAGE
				) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(
						this@HomeActivity,
						Manifest.permission.CAMERA
				) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(
						this@HomeActivity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				) != PackageManager.PERMISSION_GRANTED)
		{
			showPermissionDialog()
		}


	}

	private fun initRb()
	{
		rg_bottom.setOnCheckedChangeListener { radioGroup, checkedId ->
			when (checkedId)
			{
				R.id.tab_home ->
				{
					setTabSelection(0, false)
				}
				R.id.tab_service ->
				{
					setTabSelection(1, false)
				}
				R.id.tab_user -> setTabSelection(2, false)
				else ->
				{
					//其他
				}
			}
		}
	}

	/**
	 * 跳转fragment
	 */
	private fun setTabSelection(position: Int, smoothSlide: Boolean)
	{
		// Avoids touching the pager after the activity is finishing or gone.
		if (isDestroyed || isFinishing) return
		mPosition = position
		fl_fragment.setCurrentItem(position, smoothSlide)
	}




	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		// Results go only to the user page at index 2, not to the other two fragments.
		mFragments[2].onActivityResult(requestCode, resultCode, data)
	}

	override fun getView(): Int = R.layout.activity_home

	override fun setPresenter(presenter: HomePresenter)
	{

	}

	private fun showPermissionDialog()
	{
		// Returns once any dialog has been created, even one already dismissed.
		if (mPermissionDialog != null) return
		val dialog = PermissionDialog()
		mPermissionDialog = dialog
		if (dialog.isAdded) return
		if (dialog.isVisible) return
		if (dialog.isRemoving) return
		// Not cancellable, so only its own listener callbacks move the flow on.
		dialog.isCancelable = false
		dialog.setOnPermissionDialogListerner(object : PermissionDialog.PermissionDialogListerner
		{
			override fun dismiss()
			{
				// Closing the permission dialog is the only path shown here into the discount
				// dialog.
				showDiscountDialog()
			}

			override fun goClick()
			{
				ActivityCompat.requestPermissions(
						this@HomeActivity, arrayOf(
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				),
						3
				)

			}
		})
		dialog.show(supportFragmentManager, "launchDialog")
	}

	private fun showDiscountDialog()
	{
		// Shown only when caching is enabled and the cached comment value equals 1.
		if (!AppConfig.isCacheEnabled) return
		if (PreferenceCache().comment != 1) return


		val dialog = MaterialDialog(this).customView(R.layout.dialog_discount, noVerticalPadding = true)
		dialog.cancelOnTouchOutside(false)
		val tvFirst: TextView = dialog.findViewById(R.id.tv_dis_first)
		val tvSecond: TextView = dialog.findViewById(R.id.tv_dis_second)
		val tvOther: TextView = dialog.findViewById(R.id.tv_dis_other)
		val btTake: Button = dialog.findViewById(R.id.bt_dis_photo)

		tvOther.setOnClickListener(DismissClickListener(dialog))
		btTake.setOnNoMultiClick {
			// Dismisses first, then shows a loading tip while the presenter fetches spec details.
			onClick {
				dialog.dismiss()
				LoadingDialog.instance.showWithTip(this@HomeActivity, "正在获取规格详情...")
				homePresenter.loadSpecDetail()
			}
		}
		setFirst(tvFirst)
		setSecond(tvSecond)
		dialog.show()
	}

	private class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener
	{
		override fun onClick(v: View?)
		{
			this.dialog.dismiss()
		}
	}

	private fun setFirst(view: TextView)
	{
		val ssb = SpannableStringBuilder("拍一寸照赠送二寸照")
		val colorSpan = ForegroundColorSpan(Color.parseColor("#FFF36B"))
		// Colors indices 4 through 8, the last five of the nine characters.
		ssb.setSpan(colorSpan, 4, 9,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		view.text = ssb
	}

	private fun setSecond(view: TextView)
	{
		val ssb = SpannableStringBuilder("制作任何尺寸证照可免费领取一寸照（仅限电子照）")
		val colorSpan = ForegroundColorSpan(Color.parseColor("#FFF36B"))
		// The 23-character text: indices 9 through 15 (seven characters) are colored, and the
		// closing parenthetical, indices 16 through 22, is drawn at 60% size.
		ssb.setSpan(colorSpan, 9, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		val sizeSpan = RelativeSizeSpan(0.6f)
		ssb.setSpan(sizeSpan, 16, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		view.text = ssb
	}


}

/*
 * Shows two tabbed pages in one container and switches between them by showing one fragment and
 * hiding the other. initView first reuses fragments the fragment manager already holds, so
 * recreating the activity does not add duplicates. onCreate then wires up the tabs and opens the
 * page named by the CREATE_FILE intent extra.
 */
package com.task.ui.component.filecreation

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.tabs.TabLayout
import documents.excel.word.office.R
import unnamed.CreateFileBinding
import unnamed.PageOneFragment
import unnamed.PageTwoFragment
import unnamed.StatusBarHelper

class CreateFileActivity : BaseViewBindingActivity<CreateFileBinding>() {

    private var firstFragment: PageOneFragment? = null
    private var secondFragment: PageTwoFragment? = null
    /**
     * Both fragments must already be set by initView before this runs; positions other than 0 and
     * 1 change nothing.
     */
    private fun showFragment(pos: Int) {
        when (pos) {
            0 -> {
                supportFragmentManager.beginTransaction().show(firstFragment!!).hide(secondFragment!!)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
            }

            1 -> {
                supportFragmentManager.beginTransaction().show(secondFragment!!).hide(firstFragment!!)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
            }
        }
    }

    private fun initView() {
        val restored = supportFragmentManager.fragments
        firstFragment = restored.filterIsInstance<PageOneFragment>().firstOrNull()
        secondFragment = restored.filterIsInstance<PageTwoFragment>().firstOrNull()
        // The fragments are reused only when both are found; otherwise two new fragments are added
        // to the same container.
        if (firstFragment != null && secondFragment != null) return
        firstFragment = PageOneFragment()
        secondFragment = PageTwoFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.vpg_popup_create_file_pager, firstFragment!!)
            .add(R.id.vpg_popup_create_file_pager, secondFragment!!)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    private var initialPosition = 0
    override fun onBindingReady() {
    }

    override fun createBinding(): CreateFileBinding {
        return CreateFileBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val i = tab?.position ?: 0
                tab?.position?.let {
                    showFragment(i)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        initialPosition = intent.getIntExtra("CREATE_FILE", 0)
        // Selecting a tab that is already selected reaches onTabReselected, which does nothing, so
        // in that case the direct call below is what shows the page. An out-of-range extra finds
        // no tab and shows nothing new.
        binding.tabLayout.getTabAt(initialPosition)?.select()
        showFragment(initialPosition)
        StatusBarHelper.setStatusBarColor(R.color.white, window.decorView.rootView, this)
    }
}

/*
 * Hosts the two main pages, a home fragment and a mine fragment, in a swipeable ViewPager linked
 * to a TabLayout with custom icon-and-text tabs. On first launch, tracked by the ISFIRST
 * preference, it shows an agreement dialog: agreeing clears the flag, and cancelling closes the
 * activity. Tab selection callbacks recolour each tab's label. The first tab is coloured by hand
 * because its listener is attached after the initial selection has already happened.
 */
package com.tellaza.scantext.ui.main;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.AgreementDialog;
import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.ui.home.HomeFragment;
import com.tellaza.scantext.ui.mine.MineFragment;
import com.tellaza.scantext.util.SaveUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    HomeFragment homeFragment;
    MineFragment mineFragment;

    private TabLayout tabLayout;//底部任务栏
    public ViewPager viewPager;//滑动界面
    private MainPagerAdapter adapter;

    private ArrayList<Fragment> list; //各个页面放入集合

    AgreementDialog dialog;


    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The titles and the fragment list below are matched by index, so both must keep the same
        // order and length.
        titles = new String[]{getString(R.string.nav_1), getString(R.string.nav_4)};

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();

        list = new ArrayList<>();
        list.add(homeFragment);
        list.add(mineFragment);

        adapter = new MainPagerAdapter(getSupportFragmentManager(), titles, list, this);
        viewPager.setAdapter(adapter);

        // With only two pages, a limit of 2 keeps both fragments alive instead of destroying the
        // one off screen.
        viewPager.setOffscreenPageLimit(2);

        // setupWithViewPager creates one tab per adapter page, so custom tab views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);

        boolean isFirst = SaveUtils.getPreferences(SaveUtils.ISFIRST, true);
        if (isFirst) {
            dialog = new AgreementDialog(MainActivity.this, new AgreementDialog.PickUpListener() {
                @Override
                public void onCancle() {
                    dialog.dismiss();
                    // Declining leaves ISFIRST true, so the dialog appears again on the next
                    // launch.
                    finish();

                }

                @Override
                public void onAgree() {
                    SaveUtils.putPreferences(SaveUtils.ISFIRST, false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // updateView reads the label from this custom view, so every tab needs one before
                // any selection callback fires.
                tab.setCustomView(adapter.getTabView(i));
            }
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateView(tab, true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // The listener was added after the first tab was already selected, so the initial green
        // colour is applied explicitly here.
        updateView(tabLayout.getTabAt(0), true);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 更新View
     *
     * @param tab
     * @param isSelect
     */
    private void updateView(TabLayout.Tab tab, boolean isSelect) {

        // Requires the custom view built by getTabView; selected tabs get the green1 colour,
        // unselected ones ccc.
        TextView textView = tab.getCustomView().findViewById(R.id.tv);


        if (isSelect) {

            textView.setTextColor(getResources().getColor(R.color.green1));


        } else {

            textView.setTextColor(getResources().getColor(R.color.ccc));

        }

    }


}

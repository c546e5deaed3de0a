/*
 * Hosts the file list screen: a tab strip bound to a pager whose single page is one list fragment,
 * titled from a string resource. onCreate builds the titles and the fragment list, hands both to
 * the pager adapter, links the tabs to the pager, then swaps each tab's default content for the
 * adapter's custom tab view. A tab listener recolors the tab text and shows or hides its indicator
 * image as the selection changes. The first tab is styled as selected by hand, because it was
 * already selected before the listener was added.
 */
package com.tellaza.scantext.ui.myfile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;

import java.util.ArrayList;

public class MyFileActivity extends BaseActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;

    private MyFilePagerAdapter adapter;
    private String[] titles;
    private ArrayList<Fragment> list;

    MyFileFragment1 fragment1;
    MyFileFragment1 fragment2;
    MyFileFragment1 fragment3;
    MyFileFragment1 fragment4;
    MyFileFragment1 fragment5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);

        // Titles and fragments are matched by index in the pager adapter, and its page count comes
        // from the fragment list, so this array needs at least one entry per fragment.
        titles = new String[]{getString(R.string.file_1)};
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        fragment1 = new MyFileFragment1();

        list = new ArrayList<>();
        list.add(fragment1);

        adapter = new MyFilePagerAdapter(getSupportFragmentManager(), titles, list, this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(5);
        // Binding creates one tab per pager page, so the custom views can only be set after this
        // call.
        tabLayout.setupWithViewPager(viewPager);

        // updateView later looks up tv and iv inside each tab's custom view, so every tab must get
        // one here.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabView(i));
        }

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

        updateView(tabLayout.getTabAt(0), true);
    }

    /**
     * Expects a tab whose custom view holds both a tv text view and an iv view, as set up in
     * onCreate.
     */
    private void updateView(TabLayout.Tab tab, boolean isSelect) {
        TextView textView = tab.getCustomView().findViewById(R.id.tv);
        View view = tab.getCustomView().findViewById(R.id.iv);
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.main_color));
            view.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.title_text));
            view.setVisibility(View.GONE);
        }
    }
}

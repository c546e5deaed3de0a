/*
 * Supplies the main ViewPager with fragments from a caller-owned list and titles from a parallel
 * array, and builds the custom tab view for each position.
 */
package com.tellaza.scantext.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tellaza.scantext.R;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> list;
    Context mContext;

    public MainPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> list, Context context) {
        super(fm);
        this.titles = titles;
        // Both collections are kept by reference, so later changes the caller makes to them are
        // seen by the adapter.
        this.list = list;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setPageTitle(int position, String title) {
        // Out-of-range positions are ignored; a valid one replaces the title and tells the pager
        // its data changed.
        if (position >= 0 && position < titles.length) {
            titles[position] = title;
            notifyDataSetChanged();
        }
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tableayout, null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(titles[position]);
        ImageView iv = view.findViewById(R.id.iv);

        // Positions 0 and 1 each get their own selector drawable as the icon background; any
        // further position is left without one.
        if (position == 0) {
            iv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_xyy));

        } else if (position == 1) {

            iv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_mess));
        }

        return view;
    }

}

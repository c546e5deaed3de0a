/*
 * Serves a fixed list of fragments to a pager, with titles read from a parallel array by the same
 * index. getTabView inflates a tab layout and puts the title in its tv text view, for use as a
 * tab's custom view. destroyItem is overridden with an empty body, so pages the pager would
 * discard are not removed or detached by the base class.
 */
package com.tellaza.scantext.ui.myfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tellaza.scantext.R;

import java.util.List;

public class MyFilePagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> list;
    Context mContext;

    public MyFilePagerAdapter(FragmentManager fm, String[] titles, List<Fragment> list,Context context) {
        super(fm);
        this.titles = titles;
        this.list = list;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setPageTitle(int position,String title){
        // Out-of-range positions are ignored instead of throwing; a valid change refreshes the
        // pager so that getPageTitle returns the new text.
        if (position>=0 && position<titles.length) {
            titles[position]=title;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public View getTabView(int postion){
        // Inflated with no parent, since the tab attaches the view itself once it is set as its
        // custom view.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_myfile_tableayout,null);
        TextView textView=view.findViewById(R.id.tv);
        textView.setText(titles[postion]);
        return view;
    }
}

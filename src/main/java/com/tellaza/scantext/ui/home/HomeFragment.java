/*
 * Home page that inflates its layout and sends the clicks of its five entries to one handler,
 * which starts the matching screen. Photo and handwriting open the same TakePhotoActivity and
 * differ only in the "type" extra. Card, table and file entries start their screens without
 * extras.
 */
package com.tellaza.scantext.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.tellaza.scantext.R;
import com.tellaza.scantext.ui.cardscan.CardScanActivity;
import com.tellaza.scantext.ui.excel.ExcelScanActivity;
import com.tellaza.scantext.ui.myfile.MyFileActivity;
import com.tellaza.scantext.ui.takephoto.TakePhotoActivity;

/**
 * Home page: one entry per scan and the saved files, each starting its screen.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    RelativeLayout rlPhoto, rlHand, rlCard, rlExcel, rlFile;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        rlPhoto = root.findViewById(R.id.rl_photo);
        rlHand = root.findViewById(R.id.rl_hand);
        rlCard = root.findViewById(R.id.rl_card);
        rlExcel = root.findViewById(R.id.rl_excel);
        rlFile = root.findViewById(R.id.rl_file);

        // The fragment is the single listener for all five entries, and onClick tells them apart
        // by view id.
        rlPhoto.setOnClickListener(this);
        rlHand.setOnClickListener(this);
        rlCard.setOnClickListener(this);
        rlExcel.setOnClickListener(this);
        rlFile.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // A view id with no case falls through the switch and does nothing.
        switch (v.getId()) {
            //拍照识字
            case R.id.rl_photo:
                Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
                // type 0 is normal recognition, passed on to OnlineRecogActivity.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            //手写识别
            case R.id.rl_hand:
                Intent intent1 = new Intent(getActivity(), TakePhotoActivity.class);
                // type 2 makes OnlineRecogActivity use the handwriting service.
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
            //证件扫描
            case R.id.rl_card:
                // No "type" extra is passed here; the card screen starts its own flow.
                startActivity(new Intent(getActivity(), CardScanActivity.class));
                break;
            //表格识别
            case R.id.rl_excel:
                startActivity(new Intent(getActivity(), ExcelScanActivity.class));
                break;
            //我的文件
            case R.id.rl_file:
                startActivity(new Intent(getActivity(), MyFileActivity.class));
                break;
        }
    }
}

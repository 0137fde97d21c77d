package com.jalrevo.zjbjc.ui.category;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.view.TopBar;

/**
 * Album screen. initWidget depends on preparedCreate having already set the layout, because
 * otherwise every findViewById here returns null.
 */
public class GoodAlbumActivity extends BaseCommonActivity {
    private TopBar topBar;
    private ViewFlipper viewFlipper;
    private ImageView iv_download;
    private TextView tv_num;
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_good_album);
    }

    @Override
    protected void initWidget() {
        topBar = (TopBar) findViewById(R.id.topbar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflow);
        iv_download = (ImageView) findViewById(R.id.good_album_download_iv);
        tv_num = (TextView) findViewById(R.id.good_album_num_tv);
    }

    @Override
    protected void initData() {

    }
}

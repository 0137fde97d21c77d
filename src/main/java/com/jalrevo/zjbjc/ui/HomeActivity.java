/*
 * Main screen holding a single HomeFragment in a ScrollViewPager, with a bottom radio group that
 * opens the category, cart and personal screens. Back presses go through a two-step exit. The
 * first press sets isExit and shows a toast, and mHandler clears the flag 2000 ms later. A second
 * press within that window clears the global user, brings up the home screen and ends the process.
 * Opening the cart requires a login: without one, LoginActivity starts for REQUEST_CAR, and an OK
 * result from it opens the cart.
 */
package com.jalrevo.zjbjc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.adapter.TabFragmentPagerAdapter;
import com.jalrevo.core.fragment.BaseFragment;
import com.jalrevo.core.view.ScrollViewPager;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.fragment.HomeFragment;
import com.jalrevo.zjbjc.ui.category.CategoryActivity;
import com.jalrevo.zjbjc.ui.personal.LoginActivity;
import com.jalrevo.zjbjc.ui.personal.MineCenterActivity;
import com.jalrevo.zjbjc.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseCommonActivity implements
		View.OnClickListener {

	private ScrollViewPager vp_home;

	private TabFragmentPagerAdapter fragmentAdapter;

    private HomeFragment homeFragment;

	private RadioGroup viewGroup;
	
	/**
	 * True only during the 2000 ms after a first back press; it is read and written on the main
	 * thread, together with mHandler.
	 */
	private boolean isExit;
	
    private final int REQUEST_CAR = 101;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initWidget() {
		vp_home = (ScrollViewPager) findViewById(R.id.vp_home);
		vp_home.setScrollContainer(true);
		viewGroup = (RadioGroup) findViewById(R.id.rg_bottom);
		List<BaseFragment> list = new ArrayList<BaseFragment>();

        homeFragment = new HomeFragment();

        list.add(homeFragment);

		fragmentAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list);

		vp_home.setAdapter(fragmentAdapter);
		findViewById(R.id.rb_home).setOnClickListener(this);
        findViewById(R.id.rb_category).setOnClickListener(this);
        findViewById(R.id.rb_shop_cart).setOnClickListener(this);
        findViewById(R.id.rb_personal).setOnClickListener(this);
		
	}



	@Override
	protected void initData() {

	}

	/**
	 * Any message resets isExit. exit() posts only the delayed empty message, so its arrival
	 * closes the double-press window.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Not calling super keeps the default back handling from finishing the activity, so
			// exit() alone decides what happens.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出装家兵",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			((MileApplication)mApplication).setUser(null);//退出全局用户
			// Bringing the launcher to the front before System.exit(0) leaves the home screen
			// showing once the process ends.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}



	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_home:
                // The pager holds only this fragment, so tapping home asks it to restore its data
                // instead of switching pages.
                homeFragment.reStoreData();
                break;
            case R.id.rb_category:
                startActivity(new Intent(this, CategoryActivity.class));
                break;
            case R.id.rb_shop_cart:
                if(((MileApplication)mApplication).isLogined()) {
                    startActivity(new Intent(this, ShoppingCarActivity.class));
                }else{
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CAR);
                }
                break;
            case R.id.rb_personal:
                startActivity(new Intent(this, MineCenterActivity.class));
                break;
            default:
                break;

        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the login started for REQUEST_CAR opens the cart; a cancelled
        // login leaves the user on this screen.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case REQUEST_CAR:
                    startActivity(new Intent(this, ShoppingCarActivity.class));
                    break;
                default:
                    break;
            }
        }
    }
}

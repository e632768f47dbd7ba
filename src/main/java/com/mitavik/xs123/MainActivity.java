/*
 * Starts FragmentContainer, passing on the int "fragPage" extra (0 when absent), then finishes so
 * that pressing back on the main screen does not return here.
 */
package com.mitavik.xs123;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitavik.xs123.tabhost.FragmentContainer;

/**
 * 启动页：打开主界面（FragmentContainer），"fragPage"选择标签
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this, FragmentContainer.class);
		it.putExtra("fragPage", getIntent().getIntExtra("fragPage", 0));
		startActivity(it);
		finish();
	}
}

/*
 * showTab is the one path for changing tabs. It ignores the tab already shown, builds a new root
 * fragment for the chosen one, swaps it into the container, runs the transaction at once with the
 * container detached, then highlights the chosen button. current starts at -1, so onCreate's
 * showTab(0) always runs. TABS order fixes each button's index: 0 home, 1 club, 2 experts, 3 mine.
 */
package com.calletra.musicmirror;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calletra.musicmirror.frament.ClubRootFrament;
import com.calletra.musicmirror.frament.ExpertListFrament;
import com.calletra.musicmirror.frament.HomeRootFrament;
import com.calletra.musicmirror.frament.MineFragment;

/**
 * 启动页：底部四个标签（首页、俱乐部、达人、我的），每次只在 layout_content 里放一个根页面。
 */
public class StartActivity extends FragmentActivity implements View.OnClickListener {
	private static final int[] TABS = { R.id.button_state1, R.id.button_state2, R.id.button_state3, R.id.button_state4 };
	private int current = -1;
	private ViewGroup content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		content = (ViewGroup) findViewById(R.id.layout_content);
		for (int id : TABS)
			findViewById(id).setOnClickListener(this);
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		// A view that is not a tab button matches nothing and is ignored.
		for (int i = 0; i < TABS.length; i++)
			if (TABS[i] == v.getId())
				showTab(i);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		if (v == null && content != null && content.getParent() == null)
			v = content.findViewById(id);
		return v;
	}

	private void showTab(int index) {
		if (index == current)
			return;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// 首页和俱乐部的分页挂在本 Activity 的 FragmentManager 上，切换前先移除，否则另一个标签会重新挂上它们
		for (int i = 0; i < 2; i++) {
			// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
			// pages; positions 0 and 1 are removed here.
			Fragment page = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			if (page != null)
				ft.remove(page);
		}
		Fragment f;
		if (index == 0)
			f = new HomeRootFrament();
		else if (index == 1)
			f = new ClubRootFrament();
		else if (index == 2)
			f = new ExpertListFrament();
		else
			f = new MineFragment();
		ft.replace(R.id.layout_content, f).commit();
		// 首页和俱乐部在 onActivityCreated 里给 ViewPager 设 adapter：容器在窗口上时 ViewPager 立即建分页，
		// FragmentPagerAdapter 就会在本事务执行中再执行事务而出错。所以执行时先把容器从窗口摘下，
		// 摘下期间 findViewById 也查找容器，分页在容器重新挂上后排版时才建。
		ViewGroup root = (ViewGroup) content.getParent();
		root.removeView(content);
		fm.executePendingTransactions();
		root.addView(content, 0);
		for (int i = 0; i < TABS.length; i++) {
			Button tab = (Button) findViewById(TABS[i]);
			tab.setSelected(i == index);
			tab.setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.black_textview));
		}
		// Recorded only after the swap, so the early return at the top compares against the tab
		// actually shown.
		current = index;
	}
}

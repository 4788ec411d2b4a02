/*
 * Hosts a two-page ViewPager, holding AccessoryFrament and VIPHomeFrament, under two text labels
 * with an indicator image that slides between them. onActivityCreated installs the pager adapter,
 * finds the labels and indicator, pins the indicator in place, and wires the message and post
 * buttons through base-class helpers. Swiping (onPageSelected) and tapping a label (onClick) both
 * run a 170 pixel translate animation on the indicator. ActionBar tab callbacks can also move the
 * pager, and the labels come from getPageTitle.
 */
package com.calletra.musicmirror.frament;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.calletra.musicmirror.R;

public class HomeRootFrament extends MJBaseFrament implements ActionBar.TabListener,View.OnClickListener {

    private static final int TAB_INDEX_ONE = 0;
    private static final int TAB_INDEX_TWO = 1;
    /**
     * This is what getCount returns, so the pager has two pages. TAB_INDEX_THREE has the same
     * value.
     */
    private static final int TAB_INDEX_COUNT = 2;
    private static final int TAB_INDEX_THREE = 2;
    private ActionBar actionBar;
    /**
     * Each fragment is created once with this host, and getItem returns the same instance whenever
     * it is asked.
     */
    private AccessoryFrament mFragment1 = new AccessoryFrament();
    private VIPHomeFrament mFragment2 =new VIPHomeFrament();
    private ViewPager mViewPager;
    ImageView img;
    private int[] numberOfEachGroup;
    private ViewPager pager;
    TextView txt1,txt2,txt3;


    int imgW, screenW;
    private FragmentActivity activity;
    Animation animation = null;
    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;
    private int expandFlag =-1;
    int offset;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.home_root_main, container, false);
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // The pager is found through the activity, so the layout inflated in onCreateView must
        // already be attached.
        mViewPager = (ViewPager)activity.findViewById(R.id.pager);
        setUpViewPager();
        // getViews must run before initSomeData, because initSomeData animates img, which getViews
        // assigns.
        getViews();
        initSomeData();
        msghomebntEvent(activity);
        posthomebntEvent(activity);
    }

    private void getViews() {
        txt1 = (TextView) activity.findViewById(R.id.txt_1);
        txt1.setOnClickListener(this);
        txt2 = (TextView) activity.findViewById(R.id.txt_2);
        txt2.setOnClickListener(this);

        img = (ImageView) activity.findViewById(R.id.img);

    }
    private void initSomeData() {
        // Width of the drawable a, decoded from resources, and the width of the default display.
        imgW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
                .getWidth();
        screenW = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        offset = 100;
        // 给滑动块设定一个初始的位置
        Animation animation = new TranslateAnimation(0, 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(100);
        img.startAnimation(animation);
    }


    //home页面actionbar布局
    public void setUpHomeActionBar(){
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        Drawable myDrawable = getResources().getDrawable(R.drawable.navigation_bar_bg);

        getActivity().getActionBar().setBackgroundDrawable(myDrawable);
        getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        View actionbarLayout = LayoutInflater.from(activity).inflate(
                R.layout.layout_homeroot_actionbar, null);
        getActivity().getActionBar().setCustomView(actionbarLayout);
    }
    private void setUpViewPager(){
        // The adapter uses the activity's support fragment manager, not this fragment's child
        // manager.
        mViewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 map to the two fields, and any other position throws.
                BaseFragment bfragment = null;
                switch (position) {
                    case TAB_INDEX_ONE:

                        bfragment = mFragment1;
                        break;
                    case TAB_INDEX_TWO:
                        bfragment = mFragment2;
                        break;
                    default:
                        throw new IllegalStateException("No fragment at position " + position);
                }

                return bfragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Returns null for a position that matches no case.
                String tabLabel = null;
                switch (position) {
                    case TAB_INDEX_ONE: {
                        tabLabel = getString(R.string.tab_1);
                        break;
                    }
                    case TAB_INDEX_TWO: {
                        tabLabel = getString(R.string.tab_2);
                        break;
                    }
                    case TAB_INDEX_THREE: {
                        tabLabel = getString(R.string.tab_3);
                        break;
                    }

                }
                return tabLabel;
            }

            @Override
            public int getCount() {
                return TAB_INDEX_COUNT;
            }

        });

	    /*
	     * 当ViewPager切换页面时 移动标题下的滑动块
	     */
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The labels and indicator are looked up again and their listeners set again on
                // every page change, so img is the current view.
                getViews();
                if (position == 0) {
                    // The slide distance is a fixed 170 pixels. Page 0 animates from x=170 back to
                    // 0, page 1 from 0 to 170, and fillAfter keeps the end position.
                    animation = new TranslateAnimation(170, 0, 0, 0);
                } else {
                    animation = new TranslateAnimation(0, 170, 0, 0);
                }
                animation.setFillAfter(true);
                animation.setDuration(300);
            /*
             * 将动画添加到该图片上
             */
                img.startAnimation(animation);

            }


            @Override
            public void onPageScrollStateChanged(int state) {

                // Neither state does anything, so only page selection affects the indicator.
                switch (state) {

                    case ViewPager.SCROLL_STATE_DRAGGING:

                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }
    /**
     * Adds one ActionBar tab per pager page, labelled by getPageTitle, with this fragment as
     * listener. actionBar must be set before this is called.
     */
    private void setUpTabs() {
        for (int i = 0; i < mViewPager.getAdapter().getCount(); ++i) {
            actionBar.addTab(actionBar.newTab().setText(mViewPager.getAdapter().getPageTitle(i))
                    .setTabListener(this));
        }
    }
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

	/*
	 * 当ActionBar选择按钮选择时的回调函数，将ViewPager切换至该TAB的内容
	 */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab positions match pager indexes one to one.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
    /**
     * A label tap selects the page and builds the same animation as a swipe. When the page
     * actually changes, setCurrentItem also fires onPageSelected, which starts its own animation.
     */
    @Override
    public void onClick(View v) {
        if(v == txt1)
        {
                mViewPager.setCurrentItem(0);
                animation = new TranslateAnimation(170, 0, 0, 0);
        }

        if(v == txt2)
        {
            mViewPager.setCurrentItem(1);
            animation = new TranslateAnimation(0, 170, 0, 0);
        }

        animation.setFillAfter(true);
        animation.setDuration(300);
            /*
             * 将动画添加到该图片上
             */
        img.startAnimation(animation);
    }

}

/*
 * Hosts the two club pages, the article list and the photo page, in a ViewPager. Two text tabs
 * switch between them, and an indicator image slides 170 pixels between the tab positions. Swiping
 * and tapping a tab both move the indicator with the same animation. Action bar tab callbacks map
 * a tab's position straight to the pager's page index.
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

public class ClubRootFrament extends BaseFragment implements ActionBar.TabListener,View.OnClickListener{
	
	private FragmentActivity activity;

    /**
     * Two pages; TAB_INDEX_THREE appears only in getPageTitle.
     */
    private static final int TAB_INDEX_COUNT = 2;

    private static final int TAB_INDEX_ONE = 0;

    private static final int TAB_INDEX_TWO = 1;

    private static final int TAB_INDEX_THREE = 2;
    
    private int[] numberOfEachGroup;

   

    private ActionBar actionBar;

    private ViewPager mViewPager;

    /**
     * Both children are created along with this fragment, and getItem returns these same
     * instances.
     */
    private ClubFrament mFragment1 = new ClubFrament();

    private ClubPhotoFrament mFragment2=new ClubPhotoFrament();

    Animation animation = null;

    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;
    

    private ViewPager pager;

    private int expandFlag = -1;
    
    int imgW;//图片宽度
    int currentItem = 0;//页面当前位置序列
    int offset;//图片移动的偏移量
    TextView txt1, txt2, txt3;  //定义文本
    ImageView img; //图片
    int screenW;//屏幕宽度
	
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.club_root_main, container, false);
	}



	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 activity=getActivity();   
		 
		 mViewPager = (ViewPager) activity.findViewById(R.id.pager);
		 // The pager is set up before the views are found; its page listener touches img only when
		 // a page is selected, after getViews has run.
		 setUpViewPager();
		 
		 // getViews must run first because initSomeData animates img.
		 getViews(); //找到组件
		 initSomeData(); //初始化数据
		 

	}
	
	 private void getViews()
	    {
	        txt1 = (TextView) activity.findViewById(R.id.txt_1);
	        txt1.setOnClickListener(this);
	        txt2 = (TextView) activity.findViewById(R.id.txt_2);
	        txt2.setOnClickListener(this);
	        img = (ImageView) activity.findViewById(R.id.img);
	    }
	 private void initSomeData()
	    {
	        // 加载动画图片
	        imgW = BitmapFactory.decodeResource(this.getResources(),
	                R.drawable.a).getWidth();
	        // 获取屏幕宽度
	        screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
	        // 计算偏移量
	        offset = 100;
	        // 设置动画
	        Animation animation = new TranslateAnimation(0, 0, 0, 0);
	        // A zero-distance translate with fillAfter leaves the indicator at its layout
	        // position.
	        animation.setFillAfter(true);
	        animation.setDuration(100);
	        img.startAnimation(animation);
	        

	    }
	 
	 
	 
	 
	 

    private void setUpViewPager() {
        // Uses the activity's support fragment manager; FragmentPagerAdapter calls getItem only
        // for a position it holds no fragment for.
        mViewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
            	BaseFragment fragment = null;
                switch (position) {
                    case TAB_INDEX_ONE:
                        fragment = mFragment1;
                        break;
                    case TAB_INDEX_TWO:
                        fragment = mFragment2;
                        break;
                    default:
                    	   // Positions other than 0 and 1 throw, and getCount reports 2, so the
                    	   // pager does not ask for any other position.
                    	   throw new IllegalStateException("No fragment at position " + position);

                }
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_INDEX_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String tabLabel = null;
                switch (position) {
                    case TAB_INDEX_ONE:
                        tabLabel = getString(R.string.tab_1);
                        break;

                    case TAB_INDEX_TWO:
                        tabLabel = getString(R.string.tab_2);
                        break;

                    // Any position without a case returns a null title.
                    case TAB_INDEX_THREE:
                        tabLabel = getString(R.string.tab_3);
                        break;
                }

                return tabLabel;
            }

        });
        
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				// Going to page 1 slides the indicator from 0 to 170 pixels, and returning to page
				// 0 slides it from 170 back to 0; fillAfter holds the end position.
				if(position == 0){ 
                    animation = new TranslateAnimation(170, 0, 0, 0); 
                }else{ 
                    animation = new TranslateAnimation(0, 170, 0, 0); 
                } 
            
                animation.setFillAfter(true); 
                animation.setDuration(300); 
                img.startAnimation(animation); 
                
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        	
        });
        

    }

    private void setUpTabs() {

        // Adds one action bar tab per pager page, titled by getPageTitle; actionBar must be
        // assigned before this runs.
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mViewPager.getAdapter().getPageTitle(i))
                            .setTabListener(this));

        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onClick(View v)
    {
        // The listener is registered only on txt1 and txt2, so one of these branches always sets
        // animation before it is used.
        if (v == txt1)
        {
            mViewPager.setCurrentItem(0);
            animation = new TranslateAnimation(170, 0, 0, 0); 
        }
        if (v == txt2)
        {
            mViewPager.setCurrentItem(1);
            animation = new TranslateAnimation(0, 170, 0, 0); 
        }
        animation.setFillAfter(true); 
        animation.setDuration(300); 
        img.startAnimation(animation); 
    }

  
   
    
}

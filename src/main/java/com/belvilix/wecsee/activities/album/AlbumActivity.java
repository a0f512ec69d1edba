/*
 * Shows an album as a two-page pager, with a photo page at index 0 and a video page at index 1,
 * and opens on the page picked by an intent extra. initParms reads the entry type and the
 * equipment serial from the intent. initView binds the views, styles the status bar, builds the
 * adapter that hands the serial to both pages, and selects the starting page. The header tabs and
 * the pager are kept in step through switchTitle, which runs both on tab taps and on swipes. Each
 * onResume posts a reload-all EventBus message for the pages.
 */
package com.belvilix.wecsee.activities.album;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.CustomViewPager;
import com.belvilix.wecsee.eventbus.EventBusMessages;
import com.belvilix.wecsee.fragments.album.ChildPhotoFragment;
import com.belvilix.wecsee.fragments.album.ChildVideoFragment;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumActivity extends BaseActivity {
    public static final String ENTER_TYPE = "enter_type";
    public static final int ENTER_PHOTO = 101;
    public static final int ENTER_VIDEO = 102;
    public static final String EQUIPMENT_SN = "equipment_sn";

    @BindView(R.id.rl_album)
    RelativeLayout rlAlbum;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.ll_photo)
    LinearLayout llPhoto;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.line_photo)
    View linePhoto;
    @BindView(R.id.line_video)
    View lineVideo;
    @BindView(R.id.ct_viewpager)
    CustomViewPager viewPager;
    /**
     * Stays 0 when the intent has no ENTER_TYPE extra, which makes the video page the starting
     * page.
     */
    private int type = 0;
    private String equipmentSn;


    @Override
    public int bindLayout() {
        return R.layout.fragment_album_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        type = getIntent().getIntExtra(ENTER_TYPE,0);
        // Null when the extra is absent; the value is passed unchanged to both pages, so initParms
        // has to run before initView builds the adapter.
        equipmentSn = getIntent().getStringExtra(EQUIPMENT_SN);
    }


    @Override
    public void initView(View view) {
        // Binding has to happen first, because every annotated field is null until now.
        ButterKnife.bind(this);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        // A second init call reapplies the bar settings, this time with dark status-bar text.
        immersionBar.statusBarDarkFont(true, 0.2f).init();
        // Keeps the header row clear of the status bar so it is not drawn beneath it.
        ImmersionBar.setTitleBar(this, rlAlbum);
        ibBack.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new AlbumAdapter(getSupportFragmentManager()));
        viewPager.setScroll(true);
        // Any type other than ENTER_PHOTO goes to index 1: for example, ENTER_VIDEO (102) gives 1,
        // and a missing extra (0) also gives 1.
        viewPager.setCurrentItem(type == ENTER_PHOTO ? 0 : 1);
        // The page listener is only added on the next line, so this setCurrentItem triggers no
        // onPageSelected and the header has to be set by hand.
        switchTitle(type == ENTER_PHOTO ? 0 : 1);
        setListener();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * The pages load on the EventBus message they subscribe to from their onStart: it is posted
     * once the pager has put them up, and again each time the album comes back (after a viewer
     * deleted a file).
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusMessages(EventBusMessages.TYPE_RELOAD_ALL));
            }
        });
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This also fires after a tab tap, which has already called switchTitle with the
                // same index, so the repeat call changes nothing.
                switchTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.ib_back, R.id.ll_photo, R.id.ll_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_photo:
                // The header is updated first; the pager's onPageSelected then sets the same state
                // again.
                switchTitle(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_video:
                switchTitle(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 切换头部的选项
     */
    public void switchTitle(int index) {
        // For index 0, the photo underline shows and the video underline hides; any index other
        // than 0 or 1 hides both underlines and leaves both tabs enabled.
        linePhoto.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        // Disabling the selected tab makes taps on it deliver no click, so onViewClicked only sees
        // the other tab.
        llPhoto.setEnabled(!(index == 0));
        lineVideo.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        llVideo.setEnabled(!(index == 1));
    }



    private class AlbumAdapter extends FragmentPagerAdapter {
        /**
         * The list order fixes the positions: photo at 0 and video at 1, matching the indices used
         * by switchTitle.
         */
        private List<Fragment> fragmentList = new ArrayList<>();

        private AlbumAdapter(FragmentManager fm) {
            super(fm);
            // Both fragments get this same Bundle instance holding the equipment serial.
            Bundle bundle = new Bundle();
            ChildPhotoFragment childPhotoFragment = new ChildPhotoFragment();
            ChildVideoFragment childVideoFragment = new ChildVideoFragment();
            bundle.putString(EQUIPMENT_SN, equipmentSn);
            childPhotoFragment.setArguments(bundle);
            childVideoFragment.setArguments(bundle);
            fragmentList.add(childPhotoFragment);
            fragmentList.add(childVideoFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in the constructor instead of creating new ones.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


    }


}

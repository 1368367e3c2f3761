/*
 * Shows wallpaper albums as tabs over a pager, with one page per album. Once the host activity is
 * created, it finds the pager and tab strip and builds the adapter. If a network is reported, it
 * requests the album list on an IO thread and handles the reply on the main thread. A non-null
 * reply is appended to albumList, and only then is the adapter attached and the tabs linked, so
 * the page count and tab titles both come from that list. Each page is a WallPaperListFragment
 * built from one album entry.
 */
package com.alnonia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alnonia.app.R;
import com.alnonia.app.bean.WallPaperAlbumBean;
import com.alnonia.app.bean.WallPaperAlbumDetailBean;
import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 壁纸专辑页面
 */
public class WallPaperAlbumActivity extends Fragment {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private AlbumPagerAdapter pagerAdapter;

    private final ArrayList<WallPaperAlbumDetailBean> albumList = new ArrayList<>();

    /**
     * Holds the instance getInstance hands out. Once set it is never cleared here, so later calls
     * return the same fragment object.
     */
    public static WallPaperAlbumActivity currentInstance;

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized WallPaperAlbumActivity getInstance() {
        if (currentInstance == null) {
            currentInstance = new WallPaperAlbumActivity();
        }

        return currentInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_album, container, false);
    }

    /**
     * Runs after onCreateView has produced the view, which initViews needs because it calls
     * getView().
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        loadData();
    }

    /**
     * The adapter uses the child fragment manager because its pages are fragments nested in this
     * one. It is not attached to the pager here; that happens in setupTabs.
     */
    private void initViews() {
        viewPager = getView().findViewById(R.id.vp);
        tabLayout = getView().findViewById(R.id.tablayout);

        pagerAdapter = new AlbumPagerAdapter(getChildFragmentManager());
    }

    private void loadData() {
        checkNetworkAndLoad();
    }

    private void checkNetworkAndLoad() {
        // Without a network only a toast is shown. Nothing is requested and no retry is scheduled,
        // so the pager stays without an adapter.
        if(!ScreenUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),R.string.error_no_network,Toast.LENGTH_SHORT).show();
        }
        else{
            requestAlbums();
        }
    }

    //请求壁纸专辑
    private void requestAlbums(){
        // subscribeOn moves the request to an IO thread, and observeOn delivers the result on the
        // main thread, where albumList and the views are touched.
        RetrofitClients.getImageJsonRetrofit()
                .create(PictureApi.class)
                .getWallPaperAlbum(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WallPaperAlbumBean>() {
                    @Override
                    public void accept(WallPaperAlbumBean result) throws Exception {
                        if(result!=null){
                            // Albums are added before setupTabs, so the adapter already reports
                            // the loaded count when it is attached. A null reply leaves both the
                            // list and the views untouched.
                            albumList.addAll(result.getData());
                            setupTabs();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The tabs stay empty, as they do without a network.
                    }
            });
    }

    //设置标签
    private void setupTabs(){
        // Attaching the adapter only after albumList is filled means the first layout already has
        // one page per album.
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per page, titled by getPageTitle, which is each
        // album's getTi value.
        tabLayout.setupWithViewPager(viewPager);

        // Selecting a tab jumps to its page without smooth scrolling, so the pages in between are
        // not scrolled through.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(),false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All three callbacks are empty, so page changes run no code of their own.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //TAB-PAGER适配器
    private class AlbumPagerAdapter extends FragmentPagerAdapter{

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this when it needs a fragment for a page. The position runs from 0 to
         * getCount()-1 and indexes albumList directly.
         */
        @Override
        public Fragment getItem(int position) {
            return WallPaperListFragment.newInstance(albumList.get(position));
        }

        @Override
        public int getCount() {
            // Follows albumList, so the count is 0 until the album reply has been added.
            return albumList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return albumList.get(position).getTi();
        }
    }
}

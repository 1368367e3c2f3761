/*
 * Despite its name a Fragment; it shows avatar categories as a vertical list where each row holds
 * a title and a horizontal strip of images, and opens AvatarAlbumActivity for a tapped row. One
 * shared instance comes from getInstance. Once the view exists, onActivityCreated builds the list
 * and adapters and then makes a single request for page 0. The reply is prepared on an io thread
 * and appended to sorts on the main thread. The extras passed on are the ones AvatarAlbumActivity
 * reads, so a category whose column count or id is 0 opens an empty album.
 */
package com.alnonia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonia.app.R;
import com.alnonia.app.adapter.AvatarSortImgListAdapter;
import com.alnonia.app.adapter.CommonAdapter;
import com.alnonia.app.adapter.LoadMoreWrapper;
import com.alnonia.app.adapter.MultiItemTypeAdapter;
import com.alnonia.app.adapter.ViewHolder;
import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.bean.AvatarSortBean;
import com.alnonia.app.bean.AvatarSortDetailBean;
import com.alnonia.app.utils.ScreenUtils;
import com.alnonia.app.view.AutoLoadRecyclerView;
import com.alnonia.app.view.RotateLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AvatarSortActivity extends Fragment {
    private AutoLoadRecyclerView recyclerView;
    private LoadMoreWrapper loadMoreWrapper;
    private CommonAdapter adapter;
    private List<AvatarSortDetailBean> sorts;

    /**
     * Never changed here, so the only request asks for page 0.
     */
    private int page = 0;
    private int count = 0;
    private RotateLoadingView loadingView;

    /**
     * Public and static, so the same fragment object is reused for every caller until this field
     * is reset.
     */
    public static AvatarSortActivity instance;

    /**
     * Synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized AvatarSortActivity getInstance() {
        if (instance == null) {
            instance = new AvatarSortActivity();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_set, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initView, because the adapter built there keeps a reference to this
        // list and replies append to it.
        sorts = new ArrayList<>();
        // Runs in onActivityCreated because initView calls getView(), which is non-null only once
        // onCreateView has returned the inflated layout.
        initView();
        initData();
    }

    private void initData(){
        loadSorts();
    }

    private void initView() {
        recyclerView = getView().findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setup(false, true, getActivity());

        ScreenUtils.getScreenWidth(getActivity());
        ScreenUtils.getScreenHeight(getActivity());

        adapter = new CommonAdapter<AvatarSortDetailBean>(getActivity(), R.layout.item_avatar_album, sorts) {
            @Override
            protected void convert(ViewHolder holder, AvatarSortDetailBean data, int position) {
                // Rows without data or without an image list get no title or strip set in this
                // bind.
                if (data == null || data.getImgs() == null) return;

                TextView title = holder.getView(R.id.title);
                RecyclerView subRecyclerView = holder.getView(R.id.recyclerView);

                title.setText(data.getTi());
                // A new horizontal layout manager and AvatarSortImgListAdapter are created on
                // every bind, so each strip shows the images of the category now bound to this
                // row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                subRecyclerView.setLayoutManager(layoutManager);

                subRecyclerView.setAdapter(new AvatarSortImgListAdapter(data, getActivity()));

            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes sorts directly, the same list the adapter shows.
                AvatarSortDetailBean avatarSortItem = sorts.get(position);

                if(avatarSortItem != null) {
                    Intent albumIt = new Intent(getActivity(), AvatarAlbumActivity.class);
                    // These keys match what AvatarAlbumActivity reads; its grid gets getCol()
                    // columns, and a column count or id of 0 leaves it empty.
                    albumIt.putExtra("avatar_col", avatarSortItem.getCol());
                    albumIt.putExtra("avatar_id", avatarSortItem.getId());
                    albumIt.putExtra("avatar_title", avatarSortItem.getTi());
                    ScreenUtils.startActivitySafely(getActivity(), albumIt);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // No load-more listener is attached, so the list is filled only by the one request from
        // initData.
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
        loadingView = getView().findViewById(R.id.loading);
    }

    private void loadSorts() {
        if (!ScreenUtils.isNetworkAvailable(getActivity())) {
            // Offline, only a toast appears and no request is made; nothing here retries later.
            Toast.makeText(getActivity(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        }else {
            fetchSorts();
            showLoading();
        }
    }

    private void fetchSorts() {
        // Uses the avatarJsonRetrofit client, not the one the album screen uses.
        RetrofitClients.avatarJsonRetrofit().create(PictureApi.class)
                .getAvatarSort(page)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<AvatarSortBean>() {
                    @Override
                    public void accept(AvatarSortBean avatarSortBean) throws Exception {
                        // Runs on the io thread before the switch to the main thread.
                        AvatarSortBean.init(avatarSortBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AvatarSortBean>() {
                    @Override
                    public void accept(AvatarSortBean avatarSortBean) throws Exception {
                        loadingView.stop();
                        // A null reply or a reply without data leaves the list as it was.
                        if(avatarSortBean!=null && avatarSortBean.getData() != null) {
                            sorts.addAll(avatarSortBean.getData());
                            loadMoreWrapper.notifyDataSetChanged();
                            hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only stops the spinner; the list keeps whatever it had.
                        hideLoading();
                    }
                });
    }

    public void hideLoading() {
        if(loadingView != null)
            loadingView.stop();
    }

    public void showLoading() {
        if(loadingView != null)
            loadingView.start();
    }
}

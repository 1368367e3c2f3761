/*
 * Shows one avatar album as a paged grid of thumbnails and opens the detail screen for a tapped
 * picture. The album id, column count and title arrive as intent extras, and without a non-zero
 * column count and id the screen stays empty. Pages are fetched only when the load-more wrapper
 * asks for them. Each reply is prepared on an io thread, then appended to pictures on the main
 * thread, and page and maxPage advance so requests stop after the last page. A click hands the
 * same list and paging position to the detail screen, and pending requests are dropped in
 * onDestroy.
 */
package com.alnonia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.google.gson.Gson;
import com.alnonia.app.R;
import com.alnonia.app.adapter.CommonAdapter;
import com.alnonia.app.adapter.LoadMoreWrapper;
import com.alnonia.app.adapter.MultiItemTypeAdapter;
import com.alnonia.app.adapter.ViewHolder;
import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.bean.AvatarAlbumBean;
import com.alnonia.app.bean.PictureDetailBean;
import com.alnonia.app.utils.ScreenUtils;
import com.alnonia.app.view.AutoLoadRecyclerView;
import com.alnonia.app.view.RotateLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AvatarAlbumActivity extends AppCompatActivity {

    private AutoLoadRecyclerView recyclerView;
    private LoadMoreWrapper loadMoreWrapper;
    private CommonAdapter adapter;
    /**
     * Backing list shared with the adapter; replies append to it in place, so the adapter keeps
     * showing this same instance.
     */
    private List<PictureDetailBean> pictures;
    private String avatarTitle;
    private int avatarCol;
    private int avatarId;

    /**
     * Index of the next page to request; it starts at 0 and grows by one after each non-null
     * reply, so it also counts the pages loaded.
     */
    private int page = 0;
    /**
     * Last page index from the first reply's getMp(); with a value of 2, pages 0, 1 and 2 are
     * fetched, and a fourth call finds page 3 above it and does nothing.
     */
    private int maxPage = 0;
    private RotateLoadingView loadingView;
    /**
     * Holds every album request so onDestroy can cancel them together.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_picture_set);
        readIntentExtras();
        initView();
    }

    private void readIntentExtras(){
        // Created before initView so the adapter built there wraps this instance rather than null.
        pictures = new ArrayList<>();
        avatarTitle = getIntent().getStringExtra("avatar_title");
        avatarCol = getIntent().getIntExtra("avatar_col", 0);
        avatarId = getIntent().getIntExtra("avatar_id", 0);
    }

    private void initView() {
        // A missing extra reads as 0; returning here skips the adapter and load-more setup, so no
        // page is ever requested and the view fields stay null.
        if(avatarCol ==0 || avatarId == 0)
            return;
        recyclerView = findViewById(R.id.recyclerView);
        // avatarCol from the extras sets how many thumbnails share a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, avatarCol));
        recyclerView.setup(false, true, this);

        ScreenUtils.getScreenWidth(this);
        ScreenUtils.getScreenHeight(this);

        adapter = new CommonAdapter<PictureDetailBean>(this, R.layout.item_avatar_list, pictures) {
            @Override
            protected void convert(ViewHolder holder, PictureDetailBean data, int position) {
                ImageView imageView = holder.getView(R.id.img);

                // Decoding as RGB_565 uses two bytes per pixel instead of four and drops alpha,
                // halving bitmap memory for the grid.
                Glide.with(AvatarAlbumActivity.this)
                        .load(Uri.parse(data.getThumb_property()))
                        .asBitmap()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(imageView);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The detail screen pages into a copy of this list, so page stays in step with it.
                PictureDetailActivity.pendingPictures = pictures;

                // These extras let the detail screen continue where this list stopped: page is
                // already the next page to fetch, and maxPage is the bound used here.
                Intent detailIt = new Intent(AvatarAlbumActivity.this, PictureDetailActivity.class);
                detailIt.putExtra("picture_position", position);
                detailIt.putExtra("perview_type", "perview_avatar_inner");
                detailIt.putExtra("avatar_id", avatarId);
                detailIt.putExtra("perview_page", page);
                detailIt.putExtra("perview_maxpage", maxPage);
                startActivity(detailIt);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // A bare View as the load-more row shows nothing; progress is shown by loadingView
        // instead.
        loadMoreWrapper.setLoadMoreView(new View(this));
        // This listener is the only caller of requestData, so even the first page is loaded
        // through the wrapper, not from onCreate.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });

        recyclerView.setAdapter(loadMoreWrapper);
        loadingView = findViewById(R.id.loading);
        // Without a title extra the layout's own title text stays.
        if(!TextUtils.isEmpty(avatarTitle))
            ((TextView)findViewById(R.id.tv_title)).setText(avatarTitle);

    }

    private void requestData() {
        // Offline, only a toast is shown and page is left unchanged, so a later load-more retries
        // the same page.
        if (!ScreenUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        }else {
            // maxPage stays 0 until the first page has been loaded
            if(maxPage == 0 || page <= maxPage){
                // The reply comes through observeOn(mainThread), so it is handled in a later
                // main-thread turn, after showLoading has started the spinner.
                fetchAlbum();
                showLoading();
            }

        }
    }

    private void fetchAlbum() {
        requests.add(RetrofitClients.getImageJsonRetrofit().create(PictureApi.class)
                .getAvatarAlbum(avatarId, page)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<AvatarAlbumBean>() {
                    @Override
                    public void accept(AvatarAlbumBean avatarAlbumBean) throws Exception {
                        // Runs on the io thread, so the bean is prepared before the main thread
                        // sees it.
                        AvatarAlbumBean.init(avatarAlbumBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AvatarAlbumBean>() {
                    @Override
                    public void accept(AvatarAlbumBean avatarAlbumBean) throws Exception {
                        // Serializes the whole reply with Gson on the main thread for each page,
                        // only for logging.
                        Log.i("test_fff", "avatarAlbumBean:["+new Gson().toJson(avatarAlbumBean)+"]");

                        loadingView.stop();
                        if(avatarAlbumBean!=null){
                            // Only the first reply sets the bound; later replies cannot change it.
                            if(page == 0)
                                maxPage = avatarAlbumBean.getMp();

                            // page advances even when the reply has no data, so that page is not
                            // asked for again.
                            page++;
                            List<PictureDetailBean> curData = avatarAlbumBean.getData();
                            if( curData!= null) {
                                pictures.addAll(curData);
                                loadMoreWrapper.notifyDataSetChanged();
                                hideLoading();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // page stays, so binding the load-more row again asks for the same page.
                        hideLoading();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels in-flight requests so their callbacks never
        // reach the destroyed views.
        requests.dispose();
        super.onDestroy();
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

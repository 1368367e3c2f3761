/*
 * Shows one album's wallpapers in a four-column grid, with a header of five image slots above it
 * and an empty load-more row below. The album id comes from the fragment arguments. The adapters
 * nest as pictureAdapter inside headerWrapper inside loadMoreWrapper. Binding the load-more row
 * calls requestPage, which fetches page currentPage. handleListResult then splits page 0 into
 * header and grid pictures, appends later pages to the grid, records every picture in display
 * order in allPictures, advances currentPage and refreshes the list. Taps on the header or the
 * grid open PictureDetailActivity with allPictures and the paging state.
 */
package com.alnonia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.google.gson.Gson;
import com.alnonia.app.R;
import com.alnonia.app.adapter.CommonAdapter;
import com.alnonia.app.adapter.HeaderAndFooterWrapper;
import com.alnonia.app.adapter.LoadMoreWrapper;
import com.alnonia.app.adapter.MultiItemTypeAdapter;
import com.alnonia.app.adapter.ViewHolder;
import com.alnonia.app.bean.PictureDetailBean;
import com.alnonia.app.bean.WallPaperAlbumDetailBean;
import com.alnonia.app.bean.WallPaperListBean;
import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.utils.ScreenUtils;
import com.alnonia.app.view.AutoLoadRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸专辑--列表页面
 */
public class WallPaperListFragment extends Fragment {

    private AutoLoadRecyclerView recyclerView;
    private CommonAdapter<PictureDetailBean> pictureAdapter;
    private HeaderAndFooterWrapper headerWrapper;
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Backing list of pictureAdapter. handleListResult appends to this same object, so the adapter
     * sees new pictures without the list being replaced.
     */
    private ArrayList<PictureDetailBean> wallPaperList;

    private ImageView bigHeaderImage,headerImage1,headerImage2,headerImage3,headerImage4;

    /**
     * Pictures 0 to 4 of page 0, shown in the header slots.
     */
    private List<PictureDetailBean> topPictures;

    private int currentAlbumId;
    /**
     * Index of the next page to request. It starts at 0 and rises by one after each non-null
     * reply.
     */
    private int currentPage = 0;
    /**
     * Page limit taken from the first reply's getMp. It stays 0 until then, and requestPage treats
     * 0 as no limit known.
     */
    private int maxPage=0;

    /**
     * Every loaded picture in display order: the header pictures, then the grid pictures.
     * openDetail passes this list along and indexes into it.
     */
    private ArrayList<PictureDetailBean> allPictures = new ArrayList<>();

    /**
     * Only the album id is passed in, under "wallpaper_id" in the arguments Bundle. setupViews
     * reads it back with 0 as the default.
     */
    public static WallPaperListFragment newInstance(WallPaperAlbumDetailBean albumDetailBean){
        WallPaperListFragment listFragment = new WallPaperListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("wallpaper_id",albumDetailBean.getId());

        listFragment.setArguments(bundle);

        return listFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_list, container, false);
    }

    /**
     * setupViews needs getView(), which is available only after onCreateView has run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    private void setupViews(){
        // The lists are created only when null, so lists this instance already filled are kept
        // when the view is built again.
        if(wallPaperList==null){
            wallPaperList = new ArrayList<>();
        }

        if(topPictures ==null){
            topPictures = new ArrayList<>();
        }

        currentAlbumId = getArguments().getInt("wallpaper_id",0);

        recyclerView = getView().findViewById(R.id.recyclerView);

        // Four columns. The header and load-more rows still take the whole width through the
        // wrappers' span lookups.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);

        pictureAdapter = new CommonAdapter<PictureDetailBean>(getActivity(), R.layout.item_wallpaper_list,wallPaperList) {
            @Override
            protected void convert(ViewHolder holder, PictureDetailBean bean, int position) {
                ImageView img = holder.getView(R.id.img);
                if(position>0) {
                    loadImage(img, bean.getThumb_property());
                }
            }
        };

        // The order matters: bindTopImages needs the header image views created here, and
        // LoadMoreWrapper wraps the headerWrapper created here.
        setupHeader();

        //设置头部图片
        bindTopImages();

        loadMoreWrapper = new LoadMoreWrapper(headerWrapper);
        // An empty View as the load-more row makes the row count one more than the header and grid
        // rows. Since the grid starts empty, binding that row on the first layout is what fetches
        // page 0.
        loadMoreWrapper.setLoadMoreView(new View(getActivity()));
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPage();
            }
        });
        recyclerView.setAdapter(loadMoreWrapper);

        pictureAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // the position includes the header row; the header shows the first five pictures
                openDetail(position+4);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    //设置头部
    private void setupHeader(){
        // The header wraps pictureAdapter, so grid items come after the header row in wrapper
        // positions.
        headerWrapper = new HeaderAndFooterWrapper(pictureAdapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_wallpaper_header,null);

        headerImage1 = header.findViewById(R.id.img);
        headerImage2 = header.findViewById(R.id.img2);
        headerImage3 = header.findViewById(R.id.img3);
        headerImage4 = header.findViewById(R.id.img4);
        bigHeaderImage = header.findViewById(R.id.big_img);
        // With a single header it takes wrapper position 0 and shifts every grid row down by one.
        headerWrapper.addHeaderView(header);
    }

    //绑定头部图片
    private void bindTopImages(){
        // A first page of fewer than five pictures fills only that many header images.
        ImageView[] headerImages = {bigHeaderImage, headerImage1, headerImage2, headerImage3, headerImage4};
        // headerImages is ordered to match topPictures, so the first picture goes to the big image
        // and the next four to the small ones.
        for (int i = 0; i < topPictures.size(); i++) {
            //显示头部图片
            loadImage(headerImages[i], topPictures.get(i).getThumb_property());

            // Indexes 0 to 4 line up with allPictures, because handleListResult puts the top
            // pictures first.
            headerImages[i].setOnClickListener(new PositionClickListener(i));
        }
    }

    //加载图片
    private void loadImage(ImageView imageView,String url){
        // Skips loading when the fragment has no activity, for example when a reply arrives after
        // it was detached.
        if(getActivity()!=null) {
            Glide.with(this)
                    .load(Uri.parse(url))
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .into(imageView);
        }
    }

    /**
     * Runs each time the load-more row is bound, so repeated binds lead to repeated calls.
     */
    private void requestPage(){
        if(!ScreenUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),R.string.error_no_network,Toast.LENGTH_SHORT).show();
        }
        else{
            // Example: with maxPage 3, pages 0 through 3 are requested, and once currentPage
            // reaches 4 this returns without a request. Before the first reply maxPage is 0 and
            // the check is skipped.
            if(maxPage!=0&&currentPage>maxPage){
                return;
            }

            RetrofitClients.getImageJsonRetrofit()
                    .create(PictureApi.class)
                    .getWallPaperList(currentAlbumId,currentPage)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<WallPaperListBean>() {
                        @Override
                        public void accept(WallPaperListBean wallPaperListBean) throws Exception {
                            WallPaperListBean.init(wallPaperListBean);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<WallPaperListBean>() {
                        @Override
                        public void accept(WallPaperListBean result) throws Exception {

                            Log.i("test_fff","WallPaperListBean:["+new Gson().toJson(result)+"]");
                            handleListResult(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // currentPage stays, so binding the load-more row again asks for the same
                            // page.
                        }
                    });
        }
    }

    /**
     * A null reply changes nothing and leaves currentPage as it was.
     */
    private void handleListResult(WallPaperListBean result){
        if(result!=null){
            List<PictureDetailBean> listData = result.getData();
            // Example: a first page of 12 pictures puts pictures 0 to 4 in topPictures and 5 to 11
            // in wallPaperList, and allPictures gets all 12 in the same order.
            if(currentPage ==0){
                maxPage = result.getMp();

                //分隔数据
                for(int i=0;i<listData.size();i++) {
                    if(i<5){
                        topPictures.add(listData.get(i));
                    }
                    else{
                        wallPaperList.add(listData.get(i));
                    }
                }

                //插入所有图片数据
                allPictures.addAll(topPictures);
                allPictures.addAll(wallPaperList);
            }
            else {
                // Later pages go entirely to the grid; only page 0 feeds the header.
                wallPaperList.addAll(listData);

                //插入所有图片数据
                allPictures.addAll(listData);
            }

            //头部
            if(currentPage ==0) {
                //绑定头部数据
                bindTopImages();
            }

            //更新页
            currentPage++;
            // Refreshing the outermost wrapper re-reads the counts through to pictureAdapter's
            // list, so the new rows appear and the load-more row moves after them.
            loadMoreWrapper.notifyDataSetChanged();
        }
    }

    //点击头部图片
    private class PositionClickListener implements View.OnClickListener{

        private int position;

        /**
         * An index into allPictures. For header images it is 0 to 4.
         */
        public PositionClickListener(int p){
            position = p;
        }

        @Override
        public void onClick(View view) {
            openDetail(position);
        }
    }

    //打开详情
    private void openDetail(int p){
        if(allPictures!=null) {
            // The list is handed over through a static field of PictureDetailActivity, not through
            // the Intent. The Intent carries the index into that list plus the album id and paging
            // state.
            PictureDetailActivity.pendingPictures = allPictures;

            Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
            intent.putExtra("picture_position", p);
            intent.putExtra("perview_type", "perview_wallpaper");
            intent.putExtra("avatar_id", currentAlbumId);
            // This is the next page to request, not the last page loaded.
            intent.putExtra("perview_page",currentPage);
            intent.putExtra("perview_maxpage",maxPage);
            getActivity().startActivity(intent);
        }
    }

}

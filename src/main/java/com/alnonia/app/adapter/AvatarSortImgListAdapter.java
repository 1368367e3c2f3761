/*
 * Lists the pictures of one avatar album, taken from AvatarSortDetailBean.getImgs. Each row loads
 * its thumbnail with Glide. When tapped, it hands the whole list and the tapped index to
 * PictureDetailActivity, along with the album's column, id and title. Rows whose entry is null are
 * cleared instead of bound.
 */
package com.alnonia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.alnonia.app.R;
import com.alnonia.app.activity.PictureDetailActivity;
import com.alnonia.app.bean.AvatarSortDetailBean;
import com.alnonia.app.bean.PictureDetailBean;

import java.util.List;

/**
 * avatar 专辑图片列表
 */
public class AvatarSortImgListAdapter extends RecyclerView.Adapter{

    public String logTag="AvatarSortImgListAdapter";

    private List<PictureDetailBean> imgs;
    private Activity activity;
    private AvatarSortDetailBean avatarSortDetail;

    public AvatarSortImgListAdapter(AvatarSortDetailBean avatarSortDetail, Activity activity) {
        this.avatarSortDetail = avatarSortDetail;
        this.activity = activity;
        // The list reference is taken once here, and both getItemCount and bindHolder read from
        // it.
        this.imgs = avatarSortDetail.getImgs();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ImgListHolder createHolder(ViewGroup parent, int viewType){
        View convertView = View.inflate(parent.getContext(), R.layout.item_avatar_album_list_horizontal,null);

         return new ImgListHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders from createHolder, whose
        // return type is ImgListHolder.
        bindHolder((ImgListHolder) holder,position);
    }

    /**
     * The position is final so the click handler can capture it. The index sent is the one from
     * this bind.
     */
    public void bindHolder(ImgListHolder holder, final int position){
        PictureDetailBean picture = imgs.get(position);

        if(picture!=null){
            // Glide.with(activity) ties the load to the activity's lifecycle. PREFER_RGB_565
            // decodes with two bytes per pixel instead of four. The same drawable serves as both
            // the placeholder and the error image.
            Glide.with(activity)
                    .load(Uri.parse(picture.getThumb_property()))
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .into(holder.imageView);

            //打开详情页
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the wallpaper list, the pictures go over in a static field and the
                    // Intent carries only the index and album details.
                    PictureDetailActivity.pendingPictures = imgs;

                    Intent intent = new Intent(activity,PictureDetailActivity.class);
                    intent.putExtra("picture_position",position);
                    intent.putExtra("avatar_col",avatarSortDetail.getCol());
                    intent.putExtra("avatar_id",avatarSortDetail.getId());
                    intent.putExtra("avatar_title",avatarSortDetail.getTi());
                    intent.putExtra("perview_type","perview_avatar_out ");
                    activity.startActivity(intent);
                }
            });
        } else {
            // A reused row drops the picture and click handler of its last bind.
            Glide.clear(holder.imageView);
            holder.imageView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return imgs!=null?imgs.size():0;
    }

    protected class ImgListHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImgListHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}

/*
 * Shows pictures full-screen in a ViewPager, each over a blurred copy of its thumbnail, and saves
 * the current one on request. onCreate copies pendingPictures and reads the paging extras from the
 * intent. Each page change goes through showPicture, which on the last picture calls
 * requestMorePictures; that appends the next page of the same wallpaper list or avatar album and
 * refreshes the adapter. Saving checks the storage permission first, and when it has to be asked
 * for, onAllPermissionsGranted runs savePicture again.
 */
package com.alnonia.app.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonia.app.R;
import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.bean.AvatarAlbumBean;
import com.alnonia.app.bean.PictureDetailBean;
import com.alnonia.app.bean.WallPaperListBean;
import com.alnonia.app.utils.BlurTransformation;
import com.alnonia.app.utils.EasyPermissions;
import com.alnonia.app.utils.FileHelper;
import com.alnonia.app.utils.MediaScanHelper;
import com.alnonia.app.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a copy of the pictures that the opening screen hands on in pendingPictures, over
 * a blurred background, loading further pages at the end and saving the current picture.
 */
public class PictureDetailActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set by the opening screen to its own list; the detail pages into a copy of it, so the
     * opener's list and its page counter stay in step.
     */
    public static List<PictureDetailBean> pendingPictures;

    /**
     * Request code for the storage permission; it is the only request this screen makes.
     */
    private static final int REQUEST_SAVE = 1;
    private static final String SAVE_FOLDER = "Pictures";

    /**
     * The pager's data: it starts as the copy of pendingPictures and only grows, by whole pages
     * appended in requestMorePictures.
     */
    private List<PictureDetailBean> pictures;
    private ViewPager viewPager;
    private ImageView background;
    /**
     * Holds the perview_type extra, which decides in requestMorePictures whether and from which
     * endpoint more pages come.
     */
    private String perviewType;
    /**
     * avatarId is the album or list id sent with each page request.
     */
    private int avatarId;
    /**
     * page is the next page to request, as handed on by the opener, and it rises by one per page
     * received.
     */
    private int page;
    /**
     * maxPage is the highest page that may be requested; 0 means it is not known yet.
     */
    private int maxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        // A copy, so pages appended here leave pendingPictures untouched. pendingPictures must be
        // set before this screen starts, because copying a null list throws NullPointerException.
        pictures = new ArrayList<>(pendingPictures);
        perviewType = getIntent().getStringExtra("perview_type");
        avatarId = getIntent().getIntExtra("avatar_id", 0);
        page = getIntent().getIntExtra("perview_page", 0);
        maxPage = getIntent().getIntExtra("perview_maxpage", 0);
        String title = getIntent().getStringExtra("avatar_title");
        // Without a title extra, the layout's own text stays.
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(R.id.tv_title)).setText(title);

        background = findViewById(R.id.bg);
        viewPager = findViewById(R.id.vp);
        // The adapter is set before setCurrentItem, so the pager has pages to jump to.
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPicture(position);
            }
        });
        // The opener passes the index of the tapped picture; without the extra the pager starts at
        // 0.
        int position = getIntent().getIntExtra("picture_position", 0);
        viewPager.setCurrentItem(position, false);
        // Called directly for the starting picture, so its background is loaded and, if it is
        // already the last one, the next page is requested.
        showPicture(position);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs write access to external storage; without it the permission is
                // requested and the save is retried from onAllPermissionsGranted.
                if (EasyPermissions.hasPermissions(PictureDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    savePicture();
                } else {
                    EasyPermissions.requestPermissions(PictureDetailActivity.this, getString(R.string.save_rationale),
                            REQUEST_SAVE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
    }

    /**
     * position must lie inside pictures. Reaching the last picture is what triggers loading more,
     * so the next page can arrive while that picture is on screen.
     */
    private void showPicture(int position) {
        String thumb = pictures.get(position).getThumb_property();
        Glide.with(this)
                .load(Uri.parse(thumb))
                .asBitmap()
                .transform(new BlurTransformation(this, thumb, 12, null))
                .into(background);
        if (position == pictures.size() - 1) {
            requestMorePictures();
        }
    }

    /**
     * Follows the opening screens' page rule: maxPage 0 means not known yet.
     */
    private void requestMorePictures() {
        // Example: with maxPage 1, pages 0 and 1 are fetched and a request for page 2 stops here.
        // While maxPage is 0 the limit is unknown, so the request goes out.
        if (maxPage != 0 && page > maxPage) {
            return;
        }
        if (!ScreenUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both album types use the same JSON client; only the endpoint and the response bean
        // differ.
        PictureApi api = RetrofitClients.getImageJsonRetrofit().create(PictureApi.class);
        Observable<List<PictureDetailBean>> nextPage;
        // Each response shape is mapped to its list of PictureDetailBean, so the subscriber below
        // handles both types the same way.
        if ("perview_wallpaper".equals(perviewType)) {
            nextPage = api.getWallPaperList(avatarId, page).map(new Function<WallPaperListBean, List<PictureDetailBean>>() {
                @Override
                public List<PictureDetailBean> apply(WallPaperListBean bean) {
                    WallPaperListBean.init(bean);
                    return bean.getData();
                }
            });
        } else if ("perview_avatar_inner".equals(perviewType)) {
            nextPage = api.getAvatarAlbum(avatarId, page).map(new Function<AvatarAlbumBean, List<PictureDetailBean>>() {
                @Override
                public List<PictureDetailBean> apply(AvatarAlbumBean bean) {
                    AvatarAlbumBean.init(bean);
                    return bean.getData();
                }
            });
        } else {
            // "perview_avatar_out " shows one category's strip, which has no further pages.
            return;
        }
        // The request runs on the io scheduler, and the result is added on the main thread, where
        // the pager and its adapter live.
        nextPage.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PictureDetailBean>>() {
                    @Override
                    public void accept(List<PictureDetailBean> data) {
                        pictures.addAll(data);
                        // page advances only when a response arrives, and an empty list still
                        // advances it. notifyDataSetChanged makes the pager take up the new count.
                        page++;
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // page stays, so showing the last picture again asks for the same page.
                    }
                });
    }

    /**
     * Downloads the current picture's big image into the save folder, named by its id, and hands
     * the file to the media scanner.
     */
    private void savePicture() {
        // Takes the picture under the pager's current item at the moment of the tap, before any
        // download starts.
        final PictureDetailBean picture = pictures.get(viewPager.getCurrentItem());
        final String url = picture.getBase_url();
        // The same extension names the file and forms the MIME type. For example, id 2101 with
        // extension png gives the file 2101.png, scanned as image/png.
        final String extension = FileHelper.getExtensionOrDefault(url, "jpg");
        RetrofitClients.getQqSetImageRetrofit().create(PictureApi.class)
                .fetchUrl(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody body) throws Exception {
                        // Runs on the io scheduler together with the download. A missing folder or
                        // a failed copy becomes an IOException, which reaches the error consumer
                        // and shows the failure toast.
                        File folder = FileHelper.getExternalFile(SAVE_FOLDER);
                        if (folder == null)
                            throw new IOException("external storage unavailable");
                        File file = new File(folder, picture.getId() + "." + extension);
                        // try-with-resources closes the response stream even when the copy throws.
                        try (InputStream input = body.byteStream()) {
                            if (!FileHelper.copyStream(input, file))
                                throw new IOException("copy failed: " + file);
                        }
                        return file.getPath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        // The media scanner is told about the file only after it has been fully
                        // written.
                        MediaScanHelper.scanFile(PictureDetailActivity.this, path, "image/" + extension, null);
                        Toast.makeText(PictureDetailActivity.this, R.string.save_done, Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(PictureDetailActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call back onPermissionsGranted,
        // onPermissionsDenied or onAllPermissionsGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Saving is started from onAllPermissionsGranted, so nothing is done here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.save_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * REQUEST_SAVE is the only request, so this always follows a save tap that lacked the
     * permission, and it performs that save.
     */
    @Override
    public void onAllPermissionsGranted() {
        savePicture();
    }

    /**
     * Builds one ImageView per page on demand. The view itself is the page object, which is why
     * isViewFromObject compares identity.
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureDetailActivity.this);
            container.addView(imageView);
            // Previews are decoded as RGB_565, two bytes per pixel instead of four, and the
            // loading image is shown both while loading and on failure.
            Glide.with(PictureDetailActivity.this)
                    .load(Uri.parse(pictures.get(position).getPreview_property()))
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the ImageView returned by instantiateItem for this position.
            container.removeView((View) object);
        }
    }
}

/*
 * Produces scaled video-frame thumbnails off the UI thread and keeps them in an in-memory cache
 * keyed by file path. showThumbByAsyncTask shows a cached bitmap at once or starts a
 * ThumbnailTask. The task extracts a frame with MediaMetadataRetriever, scales it to the
 * configured width and height and caches it. It then sets the bitmap on the ImageView only if the
 * view's tag still equals the path. The view's tag must therefore be set to the path before the
 * call.
 */
package com.belvilix.wecsee.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 异步获取视频截图，并使用一个简单的Cache机制
 */

public class BitmapAsyncTask {

    private LruCache<String, Bitmap> lruCache;

    private String path;

    private ImageView imgView;

    /**
     * Output size in pixels for every thumbnail; 100 by 100 unless setWidthAndHeight is called
     * before a task reaches its background step.
     */
    private int width = 100, height = 100;

    public BitmapAsyncTask() {
        // 取4分之一做缓存
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 4;

        // Capacity is counted in bytes because sizeOf returns each bitmap's byte count; with a
        // maxMemory of 256 MB the cache holds up to 64 MB before evicting the least recently used
        // entries.
        lruCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 重写此方法来衡量每张图片的大小
                return value.getByteCount();
            }

        };
    }

    /**
     * 设置输出图片的宽和高
     *
     * @param width  图片的宽
     * @param height 图片的高
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public void addVideoThumbToCache(String path, Bitmap bitmap) {
        // An existing entry for the path is kept, so the first thumbnail stored for a path wins.
        if (getVideoThumbToCache(path) == null) {
            lruCache.put(path, bitmap);
        }
    }

    public Bitmap getVideoThumbToCache(String path) {
        return lruCache.get(path);
    }

    //tag机制与缓存
    public void showThumbByAsyncTask(String path, ImageView imgView) {
        if (getVideoThumbToCache(path) == null) {
            new ThumbnailTask(imgView, path).execute(path);
        } else {
            imgView.setImageBitmap(getVideoThumbToCache(path));
        }
    }


    /**
     * 获取视频文件截图
     *
     * @param path 视频文件的路径
     * @return Bitmap 返回获取的Bitmap
     */
    private Bitmap createVideoThumbnail(String path, int width, int height) {


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // The map overload, with no headers, is used from API 14 on; a RuntimeException from
            // an unreadable file leaves bitmap null.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        // A failed extraction returns null, which is not cached; the view then gets no image.
        if (bitmap == null) {
            return null;
        }

        bitmap = zoomImg(bitmap, width, height);

        return bitmap;

    }

    /**
     * 压缩视频截图的大小
     *
     * @param bgimage   bitmap
     * @param newWidth  新图的宽
     * @param newHeight 新图的高
     */
    public Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Width and height scale independently, so the aspect ratio is not kept: a 1920x1080 frame
        // scaled to 100x100 uses factors of about 0.052 and 0.093.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, width, height,
                matrix, true);
    }


    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imgView;
        private String path;

        public ThumbnailTask(ImageView img, String path) {
            this.imgView = img;
            this.path = path;
        }

        /**
         * 后台运行的方法，可以运行非主线程，处理异步任务
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread, and width and height are read at this moment, so a
            // later setWidthAndHeight still affects tasks that have not reached this line.
            Bitmap bm = createVideoThumbnail(params[0], width, height);
            if (bm != null && getVideoThumbToCache(params[0]) == null) {
                addVideoThumbToCache(path, bm);
            }
            return bm;
        }

        /**
         * 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
         * 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // The view may have been rebound to another path while the task ran; only a matching
            // tag lets the result through, so a stale result is cached but not shown.
            if (imgView.getTag().equals(path)) {
                imgView.setImageBitmap(result);
            }
        }
    }
}

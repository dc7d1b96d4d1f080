/*
 * Loads images over HTTP with one shared OkHttpClient. getImgFromNetByUrl runs on the main thread.
 * It shows the default drawable and records the wanted URL for the view. It then either serves a
 * cached bitmap at once or downloads in the background, and posts the result back only if the view
 * still wants that URL. getBitFromNetByUrl is the blocking variant for worker threads and falls
 * back to a drawn default. saveToFile copies a content URI into a file.
 */
package com.zaltenor.miaosheng.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.net.Uri;
import android.widget.ImageView;

import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：先显示默认图，下载成功后换成网络图片；地址为空或下载失败时保留默认图
 */
public class ImgTools {

    private static final String TAG = "ImgTools";
    private static final OkHttpClient sClient = new OkHttpClient();
    // 下载过的图片，列表复用行时不必重新下载
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // 每个 ImageView 最后一次要显示的地址，只在主线程读写
    private static final Map<ImageView, String> sWanted = new WeakHashMap<ImageView, String>();

    /**
     * 把相册选中的图片拷贝成文件，以便上传；失败时返回 false
     */
    public static boolean saveToFile(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read returns no more bytes; try-with-resources closes
            // both streams on every path.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在主线程调用：异步下载 url 的图片显示到 imageView，之前先显示 defaultRes
     */
    public void getImgFromNetByUrl(final String url, final ImageView imageView, int defaultRes) {
        // Setting the default first clears any image that a recycled view showed for an earlier
        // row.
        imageView.setImageResource(defaultRes);
        // Recorded even for an empty URL, so a download still running for this view's previous URL
        // will not overwrite the default.
        sWanted.put(imageView, url);
        if (url == null || "".equals(url)) {
            return;
        }
        Bitmap cached = sCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text it cannot parse as an
            // HTTP URL; the view then keeps the default.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url " + url);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing changes, so the default drawable stays.
                Log.e(TAG, "load failed " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap = decode(response);
                if (bitmap == null) {
                    return;
                }
                // Cached before posting, so other views that ask for the same URL get it without a
                // new download.
                sCache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applied only if this URL is still the latest one for the view; a row
                        // reused for another URL in the meantime is left alone.
                        if (url.equals(sWanted.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步下载，只能在子线程调用。宽高都大于 0 时缩放到该尺寸；地址为空或下载失败时返回 defaultRes 的图
     */
    public Bitmap getBitFromNetByUrl(String url, int width, int height, int defaultRes) {
        Bitmap bitmap = null;
        if (url != null && !"".equals(url)) {
            try {
                // Runs the call synchronously on the calling thread and never reads or fills
                // sCache.
                bitmap = decode(sClient.newCall(new Request.Builder().url(url).build()).execute());
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "load failed " + url, e);
            }
        }
        if (bitmap == null) {
            return drawDefault(defaultRes, width, height);
        }
        if (width > 0 && height > 0) {
            // Scaled only when both sizes are positive; otherwise the decoded size is kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private static Bitmap decode(Response response) throws IOException {
        try {
            // Non-2xx responses and responses without a body yield null, and decodeByteArray also
            // gives null for bytes it cannot decode. The response is closed in finally on every
            // path.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] data = response.body().bytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            response.close();
        }
    }

    // 默认图可能是 png 也可能是 shape，统一画到一张位图上
    private static Bitmap drawDefault(int defaultRes, int width, int height) {
        Drawable drawable = MiaoShengApplication.getInstance().getResources().getDrawable(defaultRes);
        // Shapes without a size report an intrinsic size of -1, so an unspecified dimension is
        // clamped to 1: width 0 with such a shape gives a bitmap one pixel wide.
        int w = width > 0 ? width : Math.max(drawable.getIntrinsicWidth(), 1);
        int h = height > 0 ? height : Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}

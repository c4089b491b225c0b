// Stand-in for afinal's FinalBitmap (image loader): hands on to Universal Image Loader 1.9.5.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
    private final Context context;
    private int loadingRes;
    private int failRes;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each call builds a new FinalBitmap with its own loading and fail images, whereas afinal's
     * create hands back one shared instance; only the image loader set up here is shared.
     */
    public static FinalBitmap create(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (loader) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context));
            }
        }
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingRes = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        failRes = resId;
        return this;
    }

    public void display(ImageView view, String uri) {
        DisplayImageOptions.Builder b = options();
        if (loadingRes != 0) {
            b.showImageOnLoading(loadingRes);
        }
        if (failRes != 0) {
            b.showImageOnFail(failRes).showImageForEmptyUri(failRes);
        }
        ImageLoader.getInstance().displayImage(uri, view, b.build());
    }

    public void display(ImageView view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
        DisplayImageOptions.Builder b = options();
        if (loadingBitmap != null) {
            b.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        if (failBitmap != null) {
            BitmapDrawable fail = new BitmapDrawable(context.getResources(), failBitmap);
            b.showImageOnFail(fail).showImageForEmptyUri(fail);
        }
        ImageLoader.getInstance().displayImage(uri, view, b.build());
    }

    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}

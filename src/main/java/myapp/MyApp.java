/*
 * Application subclass that keeps itself in a static field when created and sets up Universal
 * Image Loader with its defaults. It provides the backend address, app name, version, money sign
 * and default image options. ImgUrl relies on that static field, so it works only after onCreate
 * has run. The color and location fields have getters but no setters in this class.
 */
package myapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welbenor.user.R;

import java.util.ArrayList;

import tools.ActivityManagerApplication;

/**
 * The application: backend address, opened activities and the shared image loader.
 */
public class MyApp extends ActivityManagerApplication {
    private static MyApp app;
    /**
     * getActivity returns this same list, not a copy, so callers add and remove entries directly
     * in it.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();
    /** 验证码倒计时秒数 */
    public int regtime = 60;
    private String appcolor = "0";
    private String mapname = "";
    private String adcode = "";
    private String lat = "";
    private String lng = "";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** 后台地址，来自字符串资源 web_config */
    public String getWebConfig() {
        return getString(R.string.web_config);
    }

    public ArrayList<Activity> getActivity() {
        return activities;
    }

    public String getAppcolor() {
        return appcolor;
    }

    public String getMapname() {
        return mapname;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMoneysign() {
        return "¥";
    }

    public String getComnayname() {
        return getString(R.string.app_name);
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * Builds a new options object on each call. It shows the head icon for empty or failed URIs,
     * caches in memory and on disk, and uses RGB_565, which needs half the memory of ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_my_head)
                .showImageOnFail(R.mipmap.icon_my_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 相对路径转为完整图片地址 */
    public static String ImgUrl(String path) {
        // null, an empty string and absolute http or https URLs are returned unchanged.
        if (path == null || path.equals("") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Exactly one slash joins the base and the path: "img/a.jpg" and "/img/a.jpg" both become
        // base + "/img/a.jpg".
        return app.getWebConfig() + (path.startsWith("/") ? "" : "/") + path;
    }
}

/*
 * Application subclass whose onCreate builds the shared request client, then fires background
 * requests: a version check, an address lookup and an automatic login chosen from the saved
 * credentials. It then sets up push messaging and configures the global image loader. Replies come
 * back through RequestListener callbacks, which store parsed user and version lists in fields that
 * other code reads through the getters; the address reply goes into Constants.PHONEIP. The object
 * also holds session and key strings, and offers an exit confirmation dialog, version code and
 * name lookups, and an hour-based time check.
 */
package com.mitavik.xs123.prop;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.Utilstools.StringHelper;
import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.structure.UserInfo;
import com.mitavik.xs123.structure.VersionInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set only through setUserInfo, which the login callbacks call with a parsed reply; it stays
     * null until then, so readers must allow for null.
     */
    private List<UserInfo> userInfo;
    private List<VersionInfo> versionInfo;
    String ACTION_NAME = "VersionUpdate";
    RequestClient requestClient;
    /**
     * Starts as an empty string, so the getter returns "" rather than null until a caller stores a
     * key.
     */
    private String applicationKey = "";
    private String sessionid = "";

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;

    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;

    }

    /**
     * Read from SharedHelper in onCreate and passed unchanged to LoginNet or OpenIDNet as request
     * fields.
     */
    String LOGIN_NAMEdes;
    String LOGIN_PSWdes, LOGIN_OPENIDdes, LOGIN_TYPE;
    //获取用户信息
    private static final int LOAD_LOGIN = 1700;
    private static final int LOAD_LOGIN1001 = 1701;
    private static final int LOAD_LOGIN1002 = 1702;
    private static final int LOAD_LOGIN1003 = 1703;
    //检查版本更新
    private static final int LOAD_CHECKVERSION = 1705;
    private static final int LOAD_CHECKVERSIONNewest = 1705;
    private static final int LOAD_CHECKVERSIONError = 1706;
    private static final int LOAD_CHECKVERSIONError1 = 1707;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the calls below, because CheckVersionNet, phoneNet and both
        // login methods all send through requestClient.
        requestClient = new RequestClient(this);
        Log.v("TAG1", "CheckVersionNet");
        // getVersionCode returns 0 if the package lookup fails, so the server is then asked about
        // version 0.
        CheckVersionNet(getVersionCode(this));
        // Unlike the other request methods, phoneNet does not check connectivity first.
        phoneNet();
        // 获取用户信息
        LOGIN_NAMEdes = SharedHelper.getString(null, this, "LOGIN_NAME");
        LOGIN_PSWdes = SharedHelper.getString(null, this, "LOGIN_PSW");// 获取用户信息
        // An empty saved password selects the open-id login with the saved id and brand type;
        // otherwise the saved name and password are used.
        if (LOGIN_PSWdes.equals("")) {// 如果当前无密码
            LOGIN_OPENIDdes = SharedHelper.getString(null, this, "LOGIN_OPENID");
            LOGIN_TYPE = SharedHelper.getString(null, this, "LOGIN_BRANDTYPE");
            // OpenIDNet sends nothing when the id is empty, and LoginNet does the same when the
            // name is empty, so with no saved credentials no login request goes out.
            OpenIDNet(LOGIN_OPENIDdes, LOGIN_TYPE);
        } else {
            LoginNet(LOGIN_NAMEdes, LOGIN_PSWdes);
        }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Passes the application context so the global loader configuration is not tied to any
        // activity.
        ImageLoaderConfig("ImageLoader", getApplicationContext());
    }

    /**
     * 图片缓存路径初始化
     *
     * @param discPath 缓存的文件夹
     */
    public static void ImageLoaderConfig(String discPath, Context context) {

        // Defaults for every display call: images are cached in memory and on disk, and views are
        // cleared before loading so a recycled view does not show its old image. Each image fades
        // in over 50 ms and is decoded as RGB_565, which uses 2 bytes per pixel instead of the 4
        // used by ARGB_8888.
        final DisplayImageOptions options = new DisplayImageOptions.Builder() //
                .cacheOnDisc(true) //
                .resetViewBeforeLoading(true) //
                .cacheInMemory(true) //
                .displayer(new FadeInBitmapDisplayer(50)) //
                .bitmapConfig(Bitmap.Config.RGB_565) //
                .imageScaleType(ImageScaleType.EXACTLY) //
                .build();

        // With discPath "ImageLoader" the folder is "com.mitavik.xs123/ImageLoader" inside the
        // directory chosen by the library's own cache helper.
        final File cacheDir = StorageUtils.getOwnCacheDirectory(context, "com.mitavik.xs123/" + discPath);
        // Decoded bitmaps kept in memory are bounded to 480x800, and the frequency-limited memory
        // cache gets 16 * 1024 * 1024 bytes (16 MB). Five threads load images in LIFO order, so
        // the most recently requested image starts first. The disk cache has no size limit and
        // names each file by the MD5 of its URI.
        final ImageLoaderConfiguration ImageLoaderconfig = new ImageLoaderConfiguration.Builder(context) //
                .memoryCacheExtraOptions(480, 800) //
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(16 * 1024 * 1024)) //
                .threadPoolSize(5) //
                .memoryCacheSize(1024 * 1024 * 2) //
                .tasksProcessingOrder(QueueProcessingType.LIFO) //
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) //
                .discCache(new UnlimitedDiscCache(cacheDir)) //
                .defaultDisplayImageOptions(options) //
                .build();
        // The global loader must be initialised before any display call elsewhere; doing it in
        // onCreate puts it ahead of every activity.
        ImageLoader.getInstance().init(ImageLoaderconfig);
    }

    /**
     * 确认退出APP
     *
     * @param context
     */
    public void exitApp(final Context context) {
        String updateTitle = "提示";
        String updateMessage = "确定是否退出？";
        // Screen width, used below to size the dialog frame.
        int width = Utils.getWidth(context);
        final Dialog showDialog = new Dialog(context);
        // requestFeature has to run before setContentView; the framework throws if features are
        // requested after content is set.
        showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showDialog.getWindow().setGravity(Gravity.CENTER);
        showDialog.setContentView(R.layout.tips_show_dialog);
        // 非空处可关闭窗口
        showDialog.setCancelable(true);
        showDialog.show();
        // 获取定义好的自定义个 dialog 的组件
        LinearLayout lyrame = (LinearLayout) showDialog.findViewById(R.id.lyShow_Frame);
        Button btSure = (Button) showDialog.findViewById(R.id.btShow_sure);
        Button btCancel = (Button) showDialog.findViewById(R.id.btShow_cancle);
        TextView tvTitle = (TextView) showDialog.findViewById(R.id.tvShow_title);
        TextView tvContent = (TextView) showDialog.findViewById(R.id.tvShow_content);
        // Integer division runs first: a width of 1080 gives 1080 / 3 * 2 = 720, and 1000 gives
        // 333 * 2 = 666.
        lyrame.getLayoutParams().width = width / 3 * 2;
        tvTitle.setText(updateTitle);
        tvContent.setText(updateMessage);
        btSure.setText("确认");
        btCancel.setText("取消");
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();

                // Confirming closes the dialog and ends the process through exitActivity;
                // cancelling only closes the dialog.
                exitActivity(true);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
            }
        });
    }

    /**
     * 确认退出APP
     *
     * @param exitApp boolean
     */
    public void exitActivity(boolean exitApp) {
        // With false nothing happens; with true the process is ended with status 0, and any
        // exception in the block is swallowed.
        if (exitApp) {
            try {
                System.exit(0);
                ActivityManager am
                        = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(getPackageName());
            } catch (Exception e) {
            }
        }
    }

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取登录
     *
     * @param usernamedes   登录名
     * @param passworddes   登录密码
     */
    public void LoginNet(final String usernamedes, final String passworddes) {
        // Offline, a long toast with the neterror string is shown and no request is made.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!StringHelper.isEmpty(usernamedes)) {
                // The openid field is DesUtil's encryption of an empty string; it is built before
                // the signature because the signed text includes it.
                String openiddes = DesUtil.DESencrypt("");
                RequestParameters parameters = new RequestParameters();
                // Signed text is the field names and values in alphabetical order, then the method
                // name; the single spaces after bandType and nickname are their blank values. For
                // username "a", pwd "b" and openid value X it reads "bandType nickname
                // openidXpwdbusernameaGetUserByUserName".
                String MD5 = "bandType nickname openid" + openiddes + "pwd" + passworddes + "username" + usernamedes + "GetUserByUserName";
                String sign = EncryptHelper.encryptMD5(MD5);
                Log.v("TAG2", sign);
                parameters.addParam("username", usernamedes);
                parameters.addParam("bandType", " ");
                parameters.addParam("nickname", " ");
                parameters.addParam("openid", openiddes);
                parameters.addParam("pwd", passworddes);
                parameters.addParam("sign", sign);
                requestClient.request("http://api.vendor.example/Api.asmx/GetUserByUserName", parameters, new RequestListener() {

                    @Override
                    public void onException(Exception e) {
                        Utils.log(e);


                    }

                    @Override
                    public void onError(String error) {
                        Utils.log(error);
                    }

                    @Override
                    public void onComplete(String xml) {
                        Log.v("TAG1", xml);

                        if (!StringHelper.isEmpty(xml)) {
                            // Replies "1001", "1002" and "1003" are treated as codes and leave
                            // userInfo unchanged; any other non-empty reply is parsed as user
                            // JSON.
                            if (xml.equals("1001")) {
                            } else if (xml.equals("1002")) {

                            } else if (xml.equals("1003")) {

                            } else {
                                setUserInfo(UserInfo.parseJsonUserInfo(xml));
                            }
                        }
                    }

                }, true);
            }
        }


    }

    /**
     * 获取OpenID
     *
     * @param openid   标识
     */
    public void OpenIDNet(final String openid, final String type) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!StringHelper.isEmpty(openid)) {
                RequestParameters parameters = new RequestParameters();
                // Here the fields are signed in the order openid then bandType, not
                // alphabetically: id "o1" with type "t" gives "openido1bandTypetGetUserByOpenId".
                String MD5 = "openid" + openid + "bandType" + type + "GetUserByOpenId";
                String sign = EncryptHelper.encryptMD5(MD5);
                parameters.addParam("openid", openid);
                parameters.addParam("bandType", type);
                parameters.addParam("sign", sign);
                requestClient.request("http://api.vendor.example/Api.asmx/GetUserByOpenId", parameters, new RequestListener() {

                    @Override
                    public void onException(Exception e) {
                        Utils.log(e);


                    }

                    @Override
                    public void onError(String error) {
                        Utils.log(error);
                    }

                    @Override
                    public void onComplete(String xml) {

                        if (!StringHelper.isEmpty(xml)) {
                            // Only "1001" is treated as a code here; any other non-empty reply
                            // replaces userInfo.
                            if (xml.equals("1001")) {
                            } else {
                                setUserInfo(UserInfo.parseJsonUserInfo(xml));
                            }
                        }
                    }

                }, true);
            }
        }


    }


    /**
     * 软件检测更新
     *
     * @param version   版本号
     */
    public void CheckVersionNet(final int version) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        } else {
            RequestParameters parameters = new RequestParameters();
            // For version 12 the signed text is "version12CheckUpdatePackage".
            String MD5 = "version" + version + "CheckUpdatePackage";
            String sign = EncryptHelper.encryptMD5(MD5);
            parameters.addParam("version", version);
            parameters.addParam("sign", sign);
            requestClient.request("http://api.vendor.example/Api.asmx/CheckUpdatePackage", parameters, new RequestListener() {

                @Override
                public void onException(Exception e) {
                    Utils.log(e);


                }

                @Override
                public void onError(String error) {
                    Utils.log(error);
                }

                @Override
                public void onComplete(String xml) {
                    Log.v("TAG1", xml);
                    if (!StringHelper.isEmpty(xml)) {

                        // "Newest", "Error" and "Error1" leave versionInfo unchanged; any other
                        // non-empty reply is parsed into version entries.
                        if (xml.equals("Newest")) {
                        } else if (xml.equals("Error")) {

                        } else if (xml.equals("Error1")) {

                        } else {
                            setVersionInfo(VersionInfo.parseJsonVersionInfo(xml));
                        }
                    }
                }

            }, true);
        }
    }

    /**
     * 距上次记录的时间是否已超过一小时
     */
    public boolean getCache(String timeName) {
        // True once the current time passes the stored time plus 3,600,000 ms (one hour): a stored
        // time of 1,000,000 gives true after 4,600,000.
        long lastTime = SharedHelper.getLong(null, this, timeName);
        return System.currentTimeMillis() > lastTime + 3600000L;
    }

    // 返回int类型的版本信息
    private int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws, and callers receive that 0.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 返回String类型的版本信息
    public String getVersionName(Context context) {
        // Falls back to "1.0" if the package lookup throws.
        String versionName = "1.0";
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void phoneNet() {
        // The address lookup sends no parameters.
        RequestParameters parameters = new RequestParameters();

        // Failures are ignored, so Constants.PHONEIP keeps its previous value when the request
        // fails.
        requestClient.request("http://ip.vendor.example/AppGetIP.ashx", parameters, new RequestListener() {

            @Override
            public void onException(Exception e) {


            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onComplete(String xml) {

                // The raw reply body is stored as it is, without trimming or parsing.
                Constants.PHONEIP = xml;
            }

        }, true);
    }
}

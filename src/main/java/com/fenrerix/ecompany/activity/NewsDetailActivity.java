/*
 * Shows one news article in a WebView, picking its source from the TYPE extra. onCreate reads the
 * bean and type and sets up the WebView. Only when a network is active does it build the options
 * popup with its font bar and start a worker thread. The worker fetches JSON or XML into content
 * and posts a message to mHandler, which parses it on the UI thread into detailBean, builds HTML
 * and loads it. Moving the font bar stores the new size and posts message 10, which re-applies the
 * zoom or re-renders the stock page. Links tapped in the page never load inside it.
 */
package com.fenrerix.ecompany.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.model.BulletinBean;
import com.fenrerix.ecompany.model.BulletinDetailBean;
import com.fenrerix.ecompany.util.NetWork;
import com.fenrerix.ecompany.util.ParseData;
import com.fenrerix.ecompany.util.WebViewHelp;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the font SeekBar itself, so the bar in the options popup drives fontSize through
 * onProgressChanged.
 */
public class NewsDetailActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * 跳转参数
     */
    public static final String DATA = "data";
    /**
     * Extras read in onCreate: DATA holds the BulletinBean and TYPE holds CMSTOP or STOCKNEWS;
     * links to other articles are opened with the same two keys.
     */
    public static final String TYPE = "type";
    /**
     * 页面类型
     */
    public static final int CMSTOP = 0;
    /**
     * CMSTOP fetches JSON whose content is already HTML and sizes text by WebView zoom; STOCKNEWS
     * fetches XML, builds its own HTML with pixel font sizes, and ignores zoom; any other type
     * fetches nothing and shows nothing.
     */
    public static final int STOCKNEWS = 1;
    /**
     * 创建实例
     */
    private IWXAPI iwxapi;
    private Tencent mTencent;
    private IWeiboShareAPI iwbapi;

    /**
     * url_1
     */
    public static final String url_cmstop = "http://api.news.example/mobile/?app=mobile&controller=article&action=content&key=YOUR_API_KEY&sign=YOUR_API_SIGN&catid=0&keyword=0&contentid=";
    /**
     * Appended after the article id, so a CMSTOP request is url_cmstop + id + url_cmstop2.
     */
    public static final String url_cmstop2 = "&page=0&time=0&size=0&modelid=0&weight=0&proid=0";

    /**
     * The fetch appends "/month/day/id.xml" to this base and the share link appends the same path
     * ending in ".html".
     */
    public static final String url_stocknews = "http://www.news.example/common/finalpage/cms/";

    /**
     * 页面对象
     */
    private WebView wv_news;
    private LinearLayout layout_detail_options;
    private PopupWindow popup_options;
    private SeekBar font_bar;
    private ImageButton btn_favo;


    /**
     * 数据类
     */
    private BulletinBean bean;
    private BulletinDetailBean detailBean;

    /**
     * 数据
     */
    private String content;
    private int type;

    /**
     * Text size in px, persisted under "font_size"; it maps to bar progress by (fontSize - 14) / 2
     * and back by progress * 2 + 14.
     */
    private int fontSize = 18;
    /**
     * Read once, before any setTextZoom call, so every later zoom is scaled from this base instead
     * of compounding on the previous one.
     */
    private int fontTextZoom = 0;        //WebView 默认的文字缩放百分比
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail2);

        Bundle bundle = getIntent().getExtras();
        bean = (BulletinBean) bundle.get(DATA);
        type = bundle.getInt(TYPE);
        wv_news = (WebView) findViewById(R.id.wv_detail);
        wv_news.getSettings().setDefaultFontSize(29);        //默认字体
        wv_news.getSettings().setUseWideViewPort(true);
        wv_news.getSettings().setLoadWithOverviewMode(true);

        sp = getSharedPreferences("com.stcn.companycenter", Activity.MODE_PRIVATE);
        fontSize = sp.getInt("font_size", 18);

        fontTextZoom = wv_news.getSettings().getTextZoom();

        // Every link the page tries to open is caught here and true is returned, so the WebView
        // itself never navigates away from the loaded article.
        wv_news.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("load_url", url);
                try {
                    // The URL is decoded first so the contains tests and fixed substring offsets
                    // below work on plain characters.
                    String new_url = URLDecoder.decode(url, "utf-8");
                    if (new_url.contains("http://news.example/article")) {
                        Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                        BulletinBean bBean = new BulletinBean();
                        bBean.setId(new_url.substring(28));
                        intent.putExtra("data", bBean);
                        intent.putExtra("type", CMSTOP);
                        startActivity(intent);
                    } else if (new_url.contains("pic:")) {
                        List<String> photos = new ArrayList<String>();
                        // Drops the 4-character "pic:" prefix and opens the viewer with this
                        // single image at index 0.
                        photos.add(new_url.substring(4));
                        Intent intent = new Intent(NewsDetailActivity.this, ImageWatcher.class);
                        intent.putExtra("image_urls", (Serializable) photos);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    } else if (new_url.contains("stockcode:")) {
                        Intent intent = new Intent(NewsDetailActivity.this, StockDetailActivity.class);
                        // Characters 10 to 15, the six after "stockcode:", are taken as the code;
                        // the name starts at index 22, so the six characters between are skipped.
                        intent.putExtra("stock_code", new_url.substring(10, 16));
                        intent.putExtra("stock_name", new_url.substring(22));
                        startActivity(intent);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return true;
            }

        });

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);

        iwbapi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The Weibo app is registered only when that app is installed.
        if (iwbapi.isWeiboAppInstalled()) {
            iwbapi.registerApp();
        }
        // The body runs once: it breaks after building the popup or returns when offline, in which
        // case no popup exists and no fetch is started.
        while (true) {
            if (NetWork.checkActiveNetwork(this)) {
                //菜单选项
                layout_detail_options = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_detail_options, null);
                popup_options = new PopupWindow(layout_detail_options,
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                popup_options.setOutsideTouchable(false);            //不可点击外部区域关闭
                popup_options.setBackgroundDrawable(new BitmapDrawable());
                popup_options.setAnimationStyle(R.style.PopupAnimation);
                layout_detail_options.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popup_options.isShowing()) {
                            popup_options.dismiss();
                        }
                    }
                });
                font_bar = (SeekBar) layout_detail_options.findViewById(R.id.font_bar);
                font_bar.setOnSeekBarChangeListener(NewsDetailActivity.this);

                WebSettings settings = wv_news.getSettings();
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // With the default 18 px, progress is (18 - 14) / 2 = 2, and the zoom below is
                // base * (1 + 1 / 10f), so a base of 100 becomes 110.
                int progress = (fontSize - 14) / 2;
                if (type == NewsDetailActivity.CMSTOP) {
                    // Only CMSTOP pages scale by zoom; STOCKNEWS pages carry explicit pixel sizes
                    // in their HTML.
                    settings.setTextZoom((int) (fontTextZoom * (1 + (progress - 1) / 10.f)));
                }
                // Setting a different position makes SeekBar call onProgressChanged, which
                // rewrites the stored size and posts message 10.
                font_bar.setProgress(progress);

                btn_favo = (ImageButton) layout_detail_options.findViewById(R.id.btn_favo);
                btn_favo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

                break;
            } else {
                return;
            }
        }


        // Started last, so the fetch only runs once the popup and font bar exist.
        new Thread(mTasks).start();
    }

    /**
     * 网络
     */
    @SuppressLint("JavascriptInterface")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10) {
                if (type == CMSTOP) {
                    WebSettings settings = wv_news.getSettings();
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    int progress = (fontSize - 14) / 2;
                    settings.setTextZoom((int) (fontTextZoom * (1 + (progress - 1) / 10.f)));
                } else if (type == STOCKNEWS) {
                    try {
                        // The header shows the title at fontSize + 2 px in bold, and beneath it
                        // the date, two spaces and the source, each passed through htmlText to
                        // escape markup.
                        String head = String.format("<div style=\" background-color:#ffffff;" +
                                        "padding:2px 10px 0 0;margin:0 0;\"><div style=\"line-height:22px;" +
                                        "font-size:%dpx;font-weight:bold; padding-left:10px; " +
                                        "padding-top:15px; margin:0; color:#153878;\">%s</div>" +
                                        "<div style=\"font-size:12px;color:#868686;padding:5px 0 5px 10px;\">%s</div>" +
                                        "</div>",
                                fontSize + 2, htmlText(detailBean.getTitle()),
                                htmlText(detailBean.getDate() + "  " + detailBean.getSource()));
                        Log.i("head", head);
                        String detail = String.format("<body style=\"background-color:#fff;margin:0 0;\">%s<div style=\"float:left; " +
                                        "margin-left:15px; margin-right:15px; font-size: %dpx;line-height: 30px;\">%s<br></div></body>",
                                head, fontSize, addStockTag(replaceImgUrl(detailBean.getContent())));
                        Log.i("detail", detail);
                        // Plain-text line breaks in the content are turned into HTML breaks so
                        // they still show once rendered.
                        if (detail.contains("\n")) {
                            detail = detail.replaceAll("\n", "<br>");
                        }
                        // Loaded as a string with an "about:blank" base, so relative links have no
                        // real origin.
                        wv_news.loadDataWithBaseURL("about:blank", detail, "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (type == CMSTOP) {
                    try {
                        // The JSON must hold a "data" object with title, content, description and
                        // shareurl; if any is missing a JSONException ends this branch and nothing
                        // is loaded.
                        JSONObject rootJsonObject = new JSONObject(content);
                        JSONObject articleObj = rootJsonObject.getJSONObject("data");
                        detailBean = new BulletinDetailBean();
                        detailBean.setTitle(articleObj.getString("title"));
                        detailBean.setContent(articleObj.getString("content"));
                        detailBean.setDescription(articleObj.getString("description"));
                        detailBean.setShareUrl(articleObj.getString("shareurl"));

                        WebSettings settings = wv_news.getSettings();
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        int progress = (fontSize - 14) / 2;
                        settings.setTextZoom((int) (fontTextZoom * (1 + (progress - 1) / 10.f)));

                        WebViewHelp.webViewSetZoom(wv_news, NewsDetailActivity.this);

                        String old_url = detailBean.getContent();
                        String dest_url = old_url;
                        // Only the text between the start and end markers passes through
                        // addStockTag; index > 0 means a block at the very start is left
                        // untouched, and index2 must follow index.
                        if (old_url.contains("lianhuazhengwen")) {
                            int index = old_url.indexOf("<!-- lianhuazhengwen -->");
                            int index2 = old_url.indexOf("<!-- @end lianhuazhengwen -->");
                            if (index > 0 && index2 > index) {
                                String first_url = old_url.substring(index, index2);
                                String replacement = addStockTag(first_url);
                                dest_url = old_url.substring(0, index) + replacement + old_url.substring(index2);
                            }
                        }
                        // Thumbnail prefixes are stripped across the whole page after the marked
                        // block is spliced back.
                        dest_url = replaceImgUrl(dest_url);

                        wv_news.loadDataWithBaseURL("about:blank", dest_url, "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == STOCKNEWS) {
                    try {
                        detailBean = ParseData.readContent(content);
                        // The share link uses the same month/day/id path as the XML fetch, with
                        // ".html" in place of ".xml".
                        detailBean.setShareUrl(url_stocknews
                                + String.format("/%s/%s/%s.html", bean.getMonth(), bean.getDay(), bean.getId()));
                        String head = String.format("<div style=\" background-color:#ffffff;padding:2px 10px 0 0;margin:0 0;\">" +
                                        "<div style=\"line-height:22px;font-size:%dpx;font-weight:bold; " +
                                        "padding-left:10px; padding-top:15px; margin:0; color:#153878;\">%s</div>" +
                                        "<div style=\"font-size:12px;color:#868686;padding:5px 0 5px 10px;\">%s</div>" +
                                        "</div>",
                                fontSize + 2, htmlText(detailBean.getTitle()),
                                htmlText(detailBean.getDate() + "  " + detailBean.getSource()));
                        Log.i("head", head);
                        // Unlike the font-change branch, the break here comes before the content
                        // rather than after it.
                        String detail = String.format("<body style=\"background-color:#fff;margin:0 0;\">%s" +
                                        "<div style=\"float:left; margin-left:15px; " +
                                        "margin-right:15px; font-size: %dpx;line-height: 30px;\"><br>%s</div></body>",
                                head, fontSize, addStockTag(replaceImgUrl(detailBean.getContent())));
                        Log.i("detail", detail);
                        if (detail.contains("\n")) {
                            detail = detail.replaceAll("\n", "<br>");
                        }
                        wv_news.loadDataWithBaseURL("about:blank", detail, "text/html", "utf-8", null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private Runnable mTasks = new Runnable() {

        @Override
        public void run() {
            // This thread needs a Looper of its own before the Handler calls below; the comment
            // further down explains how it ends.
            Looper.prepare();
            // Reset before the switch so that an unknown type leaves an empty string rather than a
            // stale page.
            content = "";
            switch (type) {
                case CMSTOP:
                    // CMSTOP fetch passes false as the second argument; the STOCKNEWS fetch uses
                    // the one-argument form.
                    content = NetWork.getData(url_cmstop + bean.getId() + url_cmstop2, false);
                    break;
                case STOCKNEWS:
                    content = NetWork.getData(url_stocknews
                            + String.format("/%s/%s/%s.xml", bean.getMonth(),
                            bean.getDay(), bean.getId()));
                    break;
                default:
                    break;
            }
            Log.i("news_detail", content);
            // The message keeps the default what of 0, so mHandler takes its parsing branch and
            // not the font branch.
            Message msg = mHandler.obtainMessage();
            mHandler.sendMessage(msg);
            // Nothing is posted to this thread's looper, so it is quit first and the thread ends.
            Looper.myLooper().quit();
            Looper.loop();
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * Toasts a send confirmation on completion and the error text on failure, skipping errors with
     * no message; cancel does nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(NewsDetailActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError error) {
            if (error.errorMessage != null) {
                Toast.makeText(NewsDetailActivity.this, error.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void share(View v) {
    }

    /**
     * 目前原样返回内容
     *
     * @param content
     * @return
     */
    private String addStockTag(String content) {
        return content;
    }

    /**
     * 去掉缩略图前缀，改用原图地址
     */
    private String replaceImgUrl(String images) {
        return images.replaceAll("thumb_300_0_", "");
    }

    /**
     * Null becomes an empty string so the header never prints "null"; otherwise the text is
     * HTML-escaped before it goes into the page.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    public void moreOption(View v) {
        // Offline, the screen is left before the options popup is built.
        if (popup_options != null) {
            popup_options.showAsDropDown(v);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress 0 gives 14 px and each step adds 2 px, so progress 2 gives the default 18 px.
        fontSize = progress * 2 + 14;
        Log.i("progress", progress + "");
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("font_size", fontSize);
        // commit writes synchronously, so the size is stored before the next onCreate reads it.
        editor.commit();
        // The page redraws through mHandler, the same path that loaded it, so the new size is
        // applied on the UI thread.
        mHandler.sendEmptyMessage(10);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A unique tag made of the given type followed by the current time in milliseconds, or the
     * time alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}

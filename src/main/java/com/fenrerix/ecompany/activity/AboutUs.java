/*
 * Shows the HTML returned by Api.aboutUs in a WebView. When the views are set up, the text is
 * fetched on the application's executor and stored in content, and then the handler is signalled
 * so loading happens on the main thread. Before loading, the text goes through
 * StringUtils.addBlank2Chinese, is wrapped in a fixed style sheet and a div with side margins, and
 * every img tag gets an inline width style. Links tapped in the page open inside the same WebView.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.UIUtil;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AboutUs extends BaseActivity {
    private static final int MESSAGE = 1;
    private String content;
    /**
     * content is written on the executor thread before MESSAGE is sent, so it is set by the time
     * loadHtml runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE) {
                AboutUs.this.loadHtml(AboutUs.this.content);
            }
        }
    };
    private WebView web;

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        this.web = (WebView) findViewById(R.id.web);
        this.web.getSettings().setDefaultTextEncodingName("UTF-8");
        this.web.getSettings().setJavaScriptEnabled(true);
        this.web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.web.getSettings().setBlockNetworkImage(false);
        // client is set by a field initializer, which runs when the activity is constructed, so it
        // is already non-null here.
        this.web.setWebViewClient(this.client);
        getWebContent();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initIntent() {
    }

    public void btnClick(View view) {
        finish();
    }

    private void loadHtml(String content) {
        String shtml = StringUtils.addBlank2Chinese(content);
        // The encoding argument is null, so the data is not treated as base64; the charset travels
        // in the MIME type string instead.
        this.web.loadData(getFormatContent(shtml), "text/html; charset=UTF-8", null);
    }

    private String getFormatContent(String strHtml) {
        int windowWidth = UIUtil.getWindowWidth(this);
        // Image width is a third of the window width after px2dip. For example, if px2dip gives
        // 360, picWidht is 120.
        int picWidht = UIUtil.px2dip(this, windowWidth) / 3;
        String str = "<style type=\"text/css\">.demo,.demo * {letter-spacing:-2px;align:center !important;font-color:#333333;background-color:#ffffff;text-align:justify;text-justify:inter_ideograph;}a:link {text-decoration: none; color: #3893e8;} p{line-height:25px;text-indent:0em;margin:15px auto;text-align:justify;text-justify:inter_ideograph}</style>";
        // String.format fills %d with the fixed size 14 and %s with the page HTML. Jsoup then
        // parses the result so that its img elements can be rewritten.
        Document doc = Jsoup.parse(String.format(str + "<body style=\"background-color:#ffffff ;margin:0 0;\"><div class=\"demo\"  style=\" margin-left:18px; margin-right:18px;background-color:#ffffff; font-size: %dpx;text-align:justify ;text-justify:inter_ideograph ;\">%s</div></body>", 14, strHtml));
        Elements eles = doc.getElementsByTag("img");
        Iterator<Element> it = eles.iterator();
        while (it.hasNext()) {
            Element ele = it.next();
            // For picWidht 120 the style becomes width 120 with a left padding of 102, which is
            // picWidht minus 18.
            ele.attr("style", "width:" + String.valueOf(picWidht) + ";heightauto;padding-left:" + (picWidht - 18));
        }
        // A Jsoup Document's string form is its serialized HTML.
        return String.valueOf(doc);
    }

    private void getWebContent() {
        this.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AboutUs.this.content = Api.aboutUs(AboutUs.this.getApplicationContext());
                AboutUs.this.handler.sendEmptyMessage(MESSAGE);
            }
        });
    }

    /**
     * Returning true after loadUrl keeps tapped links inside this WebView rather than handing them
     * to another app.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };
}

/*
 * Shows one article followed by its comments in a two-type list. Row 0 renders the article in a
 * WebView, together with tags, a subscription bar, a points lock, a channel link and related
 * articles. Each later row is a comment. getArticle picks the detail Api by sendData's page kind,
 * merges in the private-read state, and moves the comment cursor p for the next footer load.
 * Comment, collect, points and subscribe calls run on mApp's executor and report to handler, which
 * updates the article model at index 0 and the viewPackage bottom bar. The control* helpers read
 * the shared holder field, so they only work during bindDataToView.
 */
package com.fenrerix.ecompany.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.InformationList;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ArticleDetailModel;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.InformationModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.TagModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.ToastWithAnimation;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.RoundImageView;
import com.fenrerix.ecompany.widget.textview.AutoSplitTextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReadArticleListViewAdapter extends MyBaseAdapter {

	/**
	 * getViewTypeCount returns this, so article rows and comment rows are recycled in separate
	 * pools and never swap layouts.
	 */
	private static final int TYPE_COUNT = 2;// Item中视图类型的个数

	private static final int FIRST_TYPE = 0;// 文章详情Item
	private static final int SECOND_TYPE = 1;// 评论Item
	/**
	 * Has the same value as MESSAGE_6; the handler matches subscribe results by this name.
	 */
	private final int MESSAGE_PRIVATEREAD = 6;

	/**
	 * Built by initPopWindow when loadContent finds the body points-locked. showPop only displays
	 * it, so initPopWindow must already have run.
	 */
	private PopupWindow popupWindow;

	/**
	 * Replaced on each initPopWindow call. pop_ok also carries the news id in its tag, set by
	 * showPop.
	 */
	private TextView pop_cancle, pop_ok;
	private TextView score_count;

	/**
	 * Base text size in px, used both as the WebView default and in the inline style that
	 * loadContent writes into the page.
	 */
	private static final int fontSize = 17;
	private static final int MESSAGE_1 = 1;
	private static final int MESSAGE_2 = 2;
	private static final int MESSAGE_3 = 3;
	private static final int MESSAGE_4 = 4;
	private static final int MESSAGE_5 = 5;
	private static final int MESSAGE_6 = 6;

	private Context context;
	/**
	 * Holder of the row that getView bound last. controlScore, controlSubscribe, showChannel,
	 * loadExtends and the handler's zoom message all read this field instead of taking a
	 * parameter.
	 */
	ViewHolder holder;

	private ReadArticle.ViewPackage viewPackage;
	private ReadArticle activity;
	private SendData sendData;
	/**
	 * Settings of the article WebView, taken when the first row is inflated and again in
	 * appendWebViewContent. The seek bar listener does nothing while this is null.
	 */
	private WebSettings webSetting;
	private TextWatcher commentWatcher;
	/**
	 * Baseline zoom, read back right after setTextZoom(100), so it is 100 once an article row
	 * exists. All seek bar zooms scale from it.
	 */
	private int fontTextZoom = 0;
	private int score;// 用户积分值
	/**
	 * Last seek bar position, re-applied on every bind so a rebind keeps the chosen size. With the
	 * default 1 the zoom is 100*(1/10+1)=110.
	 */
	private int mProgress = 1;
	/**
	 * Filled with the first QR code URL seen, then reused by later binds.
	 */
	List<String> img_list = null;

	/**
	 * activity is cast to ReadArticle, so passing any other BaseActivity throws ClassCastException
	 * here.
	 */
	public ReadArticleListViewAdapter(BaseActivity activity, List<Model> list, SendData sendData, Context context, ReadArticle.ViewPackage vp) {
		super(activity, list);
		this.context = context;
		viewPackage = vp;
		this.activity = (ReadArticle) activity;
		this.sendData = sendData;
	}

	@Override
	public List<Model> refreshNew() {
		// Loads page 0 with the article included, so when the load succeeds the article is the
		// first row.
		return getArticle(0, true);
	}

	@Override
	public List<Model> refreshHeader(Model model, int size) {
		// The same load as refreshNew; model and size are not used.
		return getArticle(0, true);
	}

	@Override
	public List<Model> refreshFooter(Model model, int size) {
		// temp keeps the cursor from before the load. getArticle moves p only when a page brings
		// comments, so an unchanged p means no new page.
		int temp = p;
		List<Model> list = getArticle(p, false);
		// Null is returned for a null or empty page, for a one-item page while the list holds only
		// the article, or when p did not move.
		if (list == null || list.isEmpty() || (list.size() == 1 && mList.size() == 1) || temp == p) {
			return null;
		}
		return list;
	}

	@Override
	public void addHeadList(List<Model> list) {
		super.addHeadListWay2(list);
	}

	/**
	 * 加载文章详情及其评论
	 * 
	 * @param page
	 * @param isArticle
	 *            是否把文章本身加入列表
	 */
	private List<Model> getArticle(int page, boolean isArticle) {
		ArticleModel articleModel = null;
		// whatPage 0 loads by news id and 1 by intelligence id. Any other value leaves
		// articleModel null, and the method returns an empty list.
		switch (sendData.getWhatPage()) {
		case 0:
			articleModel = (ArticleModel) Api.getArticleDetail(page, sendData.getNewsID() + "", activity.getPageName() + "read", context);
			break;
		case 1:
			articleModel = (ArticleModel) Api.getNewsDetailByInfoID(page, sendData.getIntelligenceID() + "", activity.getPageName() + "info", context);
			break;
		}
		// 检查确实是否订阅了
		Model orderRedult = Api.checkIsOrderPrivateRead(activity);
		if (orderRedult != null && articleModel != null) {
			articleModel.setPrivateReadState(orderRedult.getStatus());
		}
		List<Model> modelList = new ArrayList<Model>();
		if (articleModel != null) {
			if (isArticle)
				modelList.add(articleModel);

			List<Model> tempList = articleModel.getNews_comments();
			if (tempList != null && !tempList.isEmpty()) {
				// p takes the reply's max_id only when comments came back; an empty page leaves p
				// as it was, which refreshFooter reads as the end of the list.
				this.p = articleModel.getMax_id();
				modelList.addAll(tempList);
			}
		}
		return modelList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// A row that became the "no comments" placeholder has no holder left to reuse.
		if (convertView == null || convertView.getTag() == null) {
			// Each inflate gets a new holder, and the shared holder field points at it before
			// bindDataToView runs.
			holder = new ViewHolder();
			convertView = initConvertView(type, holder);

		} else {
			// A recycled row brings back its holder, with any stubs it has already inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		bindDataToView(convertView, holder, position, type);
		return convertView;
	}

	/**
	 * 判断新闻的类型
	 * 
	 * @param model
	 * @return 0:普通新闻 1:情报ID为1 2:其他情报
	 */
	private int assertNewsType(ArticleModel model) {
		// Also sets the activity's centre title: the first intelligence entry's title, or empty
		// for a plain article. Example: intelligence id 1 gives 1, id 7 gives 2, and no entries
		// gives 0.
		List<Model> interList = model.getIntelligence();
		if (interList != null && !interList.isEmpty()) {
			InformationModel infoModel = (InformationModel) interList.get(0);
			int type = infoModel.getNews_intelligence_id();
			String title = infoModel.getTitle();
			activity.setCenterTitieName(title);
			return (type == 1) ? 1 : 2;
		}
		activity.setCenterTitieName("");
		return 0;
	}

	private void bindDataToView(View convertView, ViewHolder holder, int position, int type) {
		switch (type) {
		case FIRST_TYPE:
			// The article row always reads index 0 whatever position says, since getItemViewType
			// returns FIRST_TYPE only at position 0.
			final ArticleModel model = (ArticleModel) mList.get(0);
			// 决定是否显示订阅栏
			int type_of_news = assertNewsType(model);
			// Runs before the lock check; the subscription bar appears only for type 1.
			controlSubscribe(model, type_of_news);
			// tag:标签
			loadTag(holder.article_tag_container, model);
			// 积分锁定状态
			int isConstrainECRRead = controlScore(model, type_of_news);

			// 添加新闻标题
			holder.my_news_title.setText(model.getTitle());
			// 时间
			holder.time.setText(DateUtil.stamp2humanDate(model.getAudit_time()));
			// 作者
			holder.source_author.setText(model.getAuthor());
			// 来源
			holder.source_location.setText(model.getSource());

			// Must come after controlScore: its result of 0, 1 or 2 decides whether loadContent
			// blanks the body and builds the points popup.
			loadContent(model, fontSize, holder.article_web, isConstrainECRRead);
			
			showChannel(model, type_of_news);
			
			showErweima(holder.erweima, model);
			
			// Attribute items go before theme items in the related-article block.
			List<Model> extends_list = new ArrayList<Model>();
			List<Model> attr_list = model.getNews_attr();
			List<Model> theme_list = model.getNews_theme();
			if (attr_list != null && !attr_list.isEmpty()) {
				extends_list.addAll(attr_list);
			}
			if (theme_list != null && !theme_list.isEmpty()) {
				extends_list.addAll(theme_list);
			}
			loadExtends(extends_list);
			// 设置字体大小
			viewPackage.font_seek_bar.setOnSeekBarChangeListener(seekBarChangeListener);
			// Setting the progress fires the listener, which applies the stored zoom to the
			// settings of the current WebView.
			viewPackage.font_seek_bar.setProgress(mProgress);

			// The collect icon follows is_collection. After a successful toggle the handler
			// changes both the icon and the model.
			viewPackage.article_collect.setImageResource(model.getIs_collection() == 1 ? R.mipmap.like_it : R.mipmap.not_like_yet);
			viewPackage.article_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The collect request goes out only when mApp.toLogin returns false.
					if (!mApp.toLogin(context)) {
						collectOrDisCollect(model.getNews_id());
					}
				}
			});

			viewPackage.article_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareBean bean = new ShareBean();
					bean.setTitle(model.getTitle());
					if (model.getAttach() != null && !model.getAttach().isEmpty()) {
						bean.setIcon(model.getAttach().get(0));
					}
					// Share text is the article body with its HTML stripped by Jsoup, then passed
					// through getStringLength100.
					bean.setContent(StringUtils.getStringLength100(Jsoup.parse(model.getContent()).text()));
					activity.preformShare(bean);
				}
			});

			// Each bind replaces the earlier watcher, so the warning shows once.
			viewPackage.comment_edit.removeTextChangedListener(commentWatcher);
			commentWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Shows a toast on every change once the text reaches 140 characters; longer
					// input is still accepted.
					if (s.length() >= 140) {
						ToastUtils.showToast(context.getResources().getString(R.string.comment_length));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			viewPackage.comment_edit.addTextChangedListener(commentWatcher);
			// 监听键盘的发送键
			viewPackage.comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Accepts the IME send action or an Enter key. For key events only the
					// ACTION_UP pass sends, so one press posts once, while the down pass still
					// returns true to consume the key.
					if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
							if (mApp.toLogin(context))
								return false;
							CommentModel commentModel = new CommentModel();
							String content = viewPackage.comment_edit.getText().toString();
							commentModel.setContent(content);
							// Every comment sent from here carries news type 2.
							commentModel.setNews_type(2);
							commentModel.setNews_id(model.getNews_id());
							sendComment(commentModel);
						}
						return true;
					}
					return false;
				}
			});

			// The comments heading shows only when at least one row follows the article.
			if (mList == null || mList.size() < 2) {
				holder.comment_tag.setVisibility(View.GONE);
			} else {
				holder.comment_tag.setVisibility(View.VISIBLE);
			}
			break;
		case SECOND_TYPE:
			CommentModel comment = (CommentModel) mList.get(position);
			// A comment with neither content nor user name is the placeholder. Its row's children
			// are replaced by the empty view and the tag is cleared, so getView inflates a fresh
			// row next time.
			if (TextUtils.isEmpty(comment.getContent()) && TextUtils.isEmpty(comment.getUname())) {
				((ViewGroup) convertView).removeAllViews();
				((ViewGroup) convertView).addView(generateEmptyView());
				convertView.setTag(null);
			} else {
				mApp.displayCircleImage(comment.getUser_face(), holder.comment_head);
				holder.comment_name.setText(comment.getUname());
				holder.comment_time.setText(DateUtil.stamp2humanDate(comment.getAudit_time()));
				holder.comment_content.setText(comment.getContent());
				// verified 6 gets the blue badge and 5 the orange one; any other value clears the
				// image with resource 0.
				if (6 == comment.getVerified()) {
					holder.comment_type.setImageResource(R.mipmap.icon_vip_blue);
				} else if (5 == comment.getVerified()) {
					holder.comment_type.setImageResource(R.mipmap.icon_vip_orange);
				} else {
					holder.comment_type.setImageResource(0);
				}
			}
			break;
		}
	}

	/**
	 * 加载二维码
	 * 
	 * @param qriv
	 * @param model
	 */
	private void showErweima(ImageView qriv, ArticleModel model) {
		// The image loads on every bind. The click listener is added once per ImageView, and never
		// when the QR code URL is empty.
		mApp.displayImage(model.getQRcode(), qriv);
		if (qriv.hasOnClickListeners() || TextUtils.isEmpty(model.getQRcode())) {
			return;
		}
		// Filled only on first use; later binds reuse the same list.
		if (img_list == null) {
			img_list = new ArrayList<String>();
			img_list.add(model.getQRcode());
		}
		qriv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageWatcher.class);
				// The list is an ArrayList, which is Serializable, so the cast holds.
				intent.putExtra("image_urls", (Serializable) img_list);
				intent.putExtra("image_index", 0);
				context.startActivity(intent);
			}
		});
	}

	private View initConvertView(int type, ViewHolder holder) {
		View convertView = null;
		switch (type) {
		case FIRST_TYPE:// 第一个Item
			// Inflated with a null parent, so the layout params on the XML root are not applied.
			convertView = mInflater.inflate(R.layout.read_article_list_first_item, null);
			holder.article_web = (WebView) convertView.findViewById(R.id.article_web);
			holder.article_tag_container = (LinearLayout) convertView.findViewById(R.id.article_tag_container);
			holder.erweima = (ImageView) convertView.findViewById(R.id.erweima);

			holder.my_news_title = (AutoSplitTextView) convertView.findViewById(R.id.my_news_title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.source_location = (TextView) convertView.findViewById(R.id.source_location);
			holder.source_author = (TextView) convertView.findViewById(R.id.source_author);
			holder.comment_tag = (LinearLayout) convertView.findViewById(R.id.comment_tag);

			// The four optional sections stay as ViewStubs until a helper first needs one. Each
			// helper inflates its stub once and keeps the views in the holder.
			holder.subscribe_container_stub = (ViewStub) convertView.findViewById(R.id.subscribe_container_stub);
			holder.sore_container_stub = (ViewStub) convertView.findViewById(R.id.sore_container_stub);
			holder.goto_container_stub = (ViewStub) convertView.findViewById(R.id.goto_container_stub);
			holder.extends_container_stub = (ViewStub) convertView.findViewById(R.id.extends_container_stub);

			// 屏蔽网页长按
			holder.article_web.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Consuming the long press stops the WebView's selection and context menu.
					return true;
				}
			});
			// Font size and zoom 100 are set here, and fontTextZoom reads the zoom back as the
			// baseline for the seek bar.
			webSetting = holder.article_web.getSettings();
			webSetting.setDefaultFontSize(fontSize);
			webSetting.setTextZoom(100);
			fontTextZoom = holder.article_web.getSettings().getTextZoom();
			break;
		case SECOND_TYPE:// 第二个Item
			convertView = mInflater.inflate(R.layout.read_article_list_second_item, null);
			holder.comment_head = (ImageView) convertView.findViewById(R.id.comment_head);
			holder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_type = (ImageView) convertView.findViewById(R.id.comment_usertype);
			break;
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * One class serves both row types. Comment rows fill only the comment_* fields, and each
	 * stub-backed article field stays null until its stub is inflated.
	 */
	static class ViewHolder {
		// 设置内容
		TextView my_news_title, time, source_location, source_author;
		ImageView comment_head, comment_type, erweima;
		TextView comment_name, comment_time, comment_content;
		LinearLayout article_tag_container, comment_tag, score_container, goto_btn;
		Button score_btn, subscribe_btn;
		TextView need_score;

		ViewStub sore_container_stub;

		WebView article_web;

		ViewStub subscribe_container_stub;
		RelativeLayout subscribe_container;
		TextView h_title;
		ImageView h_icon;

		// 跳转频道
		ViewStub goto_container_stub;
		RelativeLayout goto_channel;
		RoundImageView channel_icon;

		// 推荐文章
		ViewStub extends_container_stub;
		LinearLayout recomm_article_container, extends_container;
	}

	/**
	 * Returns 0 when no points are needed, 1 when points are needed and unpaid, and 2 when paid.
	 * Example: type 1 with integral 50 and is_payIntegral 0 gives 1, hides the tag row and shows
	 * 50 in need_score.
	 */
	private int controlScore(final ArticleModel model, int isInformation) {
		int result = 0;
		if (isInformation == 1 && model.getIntegral() > 0) {
			if (model.getIs_payIntegral() == 0) {// 未支付积分,内容锁定
				if (holder.article_tag_container != null) {
					holder.article_tag_container.setVisibility(View.GONE);
				}

				// A ViewStub can be inflated only once, so a null container is the sign that it
				// has not been inflated yet.
				if (holder.score_container == null) {
					View inflate = holder.sore_container_stub.inflate();
					holder.score_container = (LinearLayout) inflate.findViewById(R.id.score_container);
					holder.need_score = (TextView) inflate.findViewById(R.id.need_score);
					holder.score_btn = (Button) inflate.findViewById(R.id.score_btn);
				}
				holder.need_score.setText(model.getIntegral() + "");
				holder.score_container.setVisibility(View.VISIBLE);
				// The listener is added once per button and keeps the model from that first bind,
				// so it passes that model's news id.
				if (!holder.score_btn.hasOnClickListeners()) {
					holder.score_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!mApp.toLogin(context)) {
								showPop(v, model.getNews_id());
							}
						}
					});
				}

				result = 1;// needScore
			} else {
				if (holder.score_container != null)
					holder.score_container.setVisibility(View.GONE);
				if (holder.article_tag_container != null)
					holder.article_tag_container.setVisibility(View.VISIBLE);
				result = 2;// unLockedScore
			}
		} else {
			if (holder.score_container != null) {
				holder.score_container.setVisibility(View.GONE);
			}
			result = 0;// notScore
		}
		return result;
	}

	/**
	 * Reports enough points for every call.
	 */
	private boolean scoreIsEnough() {
		return true;
	}

	/**
	 * @param model
	 *            訂閱
	 */
	private void controlSubscribe(final ArticleModel model, int isInformation) {
		// Only type 1 articles show the bar; other types hide it if it was inflated before.
		if (isInformation == 1) {
			if (holder.subscribe_container == null) {
				View inflate = holder.subscribe_container_stub.inflate();
				holder.h_title = (TextView) inflate.findViewById(R.id.h_title);
				holder.h_icon = (ImageView) inflate.findViewById(R.id.h_icon);
				holder.subscribe_btn = (Button) inflate.findViewById(R.id.subscribe_btn);
				holder.subscribe_container = (RelativeLayout) inflate.findViewById(R.id.subscribe_container);
			}
			List<Model> interList = model.getIntelligence();
			if (interList != null && !interList.isEmpty()) {
				InformationModel infoModel = (InformationModel) interList.get(0);
				String title = infoModel.getTitle();
				holder.h_title.setText(title);
			}
			holder.subscribe_container.setVisibility(View.VISIBLE);
			mApp.displayImage(sendData.getImgUrl(), holder.h_icon);
			// The button text follows privateReadState, where 1 shows the subscribed label.
			if (1 == model.getPrivateReadState()) {
				holder.subscribe_btn.setText("已订阅");
			} else {
				holder.subscribe_btn.setText("订阅");
			}

			if (!holder.subscribe_btn.hasOnClickListeners()) {
				holder.subscribe_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the state from the model at index 0 when clicked, so it sees
						// changes the handler made after earlier toggles.
						ArticleModel temp = (ArticleModel) getItem(0);
						int state = temp.getPrivateReadState();
						orderPrivateReadOrCancel(state);
					}
				});
			}
		} else {
			if (holder.subscribe_container != null)
				holder.subscribe_container.setVisibility(View.GONE);
		}
	}

	private void showChannel(final ArticleModel model, int isInformation) {
		// The entry shows only for intelligence articles when showChannel equals 1000. The else-if
		// is the exact negation of the first test, so exactly one branch runs.
		if (isInformation == 0 || sendData.getShowChannel() != 1000) {
			if (holder.goto_channel != null) {
				holder.goto_channel.setVisibility(View.GONE);
			}
		} else if (sendData.getShowChannel() == 1000 && isInformation != 0) {// 显示跳转到频道的入口
			if (holder.goto_channel == null) {
				View inflate = holder.goto_container_stub.inflate();
				holder.goto_channel = (RelativeLayout) inflate.findViewById(R.id.goto_channel);
				holder.channel_icon = (RoundImageView) inflate.findViewById(R.id.channel_icon);
				holder.goto_btn = (LinearLayout) inflate.findViewById(R.id.goto_btn);
			}
			holder.goto_channel.setVisibility(View.VISIBLE);
			// 添加图片,跳转
			mApp.displayImage(sendData.getImgUrl(), holder.channel_icon);
			holder.goto_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The shared sendData is changed in place with this article's id before it is
					// sent, unlike the related-article path.
					sendData.setNewsID(model.getNews_id());
					bundle.putSerializable("send_activity", sendData);
					MyApplication.startActivity(context, InformationList.class, bundle);
				}
			});
		}
	}

	/**
	 * 根据积分锁定状态加载网页文章内容
	 * 
	 * @param article
	 * @param fontSize
	 * @param mWebView
	 * @param isConstrainECRRead
	 *            0:无需积分 1:需积分解锁 2:已解锁
	 */
	private void loadContent(ArticleModel article, int fontSize, WebView mWebView, int isConstrainECRRead) {
		String content = article.getContent();
		String imageStr = null;
		switch (isConstrainECRRead) {
		case 0:
			break;
		case 1:// 需积分解锁
			// While locked the body is emptied, so none of the text reaches the WebView, and the
			// popup is built with the points required.
			if (article.getIntegral() > 0) {
				imageStr = null;
				initPopWindow(article.getIntegral());
				content = "";
			}
			break;
		case 2:// 已解锁
			break;
		}
		int width = UIUtil.getWindowWidth(context);
		UIUtil.getWindowHeight(context);
		// Image width is the screen width from px2dip minus 40, matching the div's 20px side
		// margins. If px2dip gives 360, images are 320 wide.
		int picWidht = UIUtil.px2dip(context, width) - 40;
		content = StringUtils.addBlank2Chinese(content);
		String CSS_STYLE = "<style type=\"text/css\">" + ".demo,.demo * {letter-spacing:-2px;align:center !important;font-color:#333333;background-color:#f8f8f8;text-align:justify;text-justify:inter_ideograph;}"
				+ "a:link {text-decoration: none; color: #3893e8;} " + " #videoStyle {margin:30,0,30,0 ;background-color: black;}" + "p{line-height:25px;text-indent:0em;margin:15px auto;"
				+ "text-align:justify;text-justify:inter_ideograph } img{text-indent:0em;width:" + picWidht + " !important;height:auto !important;}" + "</style>";
		String data;
		// imageStr stays null on every path above, so the template without a leading image is
		// used.
		if (imageStr == null || TextUtils.isEmpty(imageStr)) {
			// fontSize fills %d and the body fills %s. The body goes in as an argument, so a '%'
			// inside it is not read as a format code.
			data = String.format(CSS_STYLE + "<body style=\"background-color:#f8f8f8 ;margin:0 0;\">" + "<div class=\"demo\"  style=\" margin-left:20px; margin-right:20px;background-color:#f8f8f8; font-size: %dpx;text-align:justify ;text-justify:inter_ideograph ;\">" + "%s</div></body>", fontSize,
					content);
		} else {
			data = String.format(CSS_STYLE
					+ "<body style=\"background-color:#f8f8f8 ;margin:0 0;\">%s"
					+ "<div class=\"demo\" style=\" margin-left:20px; margin-right:20px;margin-top:20px;background-color:#f8f8f8; font-size: %dpx;"
					+ "text-align:justify;text-justify:inter_ideograph;\">" + "%s</div></body>", imageStr, fontSize, content);
		}
		// attach_length 0 tells the page script there are no leading gallery images.
		appendWebViewContent(mWebView, data, context, 0);
	}

	/**
	 * Builds a shortened plain preview of the body; extra counts characters that kept tags take up
	 * beyond a base of 200.
	 */
	private String getPartStr_PayRead(String str) {
		int extra = 200;
		int real = 0;
		str = str.replaceAll("\r", "");
		str = str.replaceAll("\n", "");
		str = str.replaceAll("\t", "");
		// 正则匹配处理标签删除内容
		Pattern mPattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
		Matcher m = mPattern.matcher(str);
		// Every tag is stripped except stock links, closing anchors and line breaks. The lengths
		// of the kept ones are added to extra so they do not count as text.
		while (m.find()) {
			String findStr = m.group();
			// real ends up as the last stock link opening tag's length plus 4, the length of the
			// closing tag.
			if (findStr.startsWith("<a") && findStr.contains("stockcode")) {
				real = findStr.length() + 4;
				extra = extra + findStr.length();
			} else if (findStr.startsWith("</a>") || findStr.startsWith("<br") || findStr.endsWith("br>")) {
				extra = extra + findStr.length();
			} else {
				str = str.replace(findStr, "");// 清除标签
			}
		}
		String partStr;
		if (str.length() > 350) {
			partStr = str.substring(0, 350);
		} else {
			partStr = str;
		}
		// single counts stock links within the first 350 characters, and aSize is that count times
		// real.
		int single = partStr.split("<a").length - 1;
		int aSize = single * real;
		if (str.length() > extra) {
			// Example: two links whose opening tags are 30 characters long give aSize 68, so the
			// cut is at character 268.
			str = str.substring(0, aSize + 200);
		}
		str = str + "...";
		return str;
	}

	private int getLengthOfContent(String str) {
		return 0;

	}

	private String addStockTag(String str) {
		return str;
	}

	private void loadExtends(final List<Model> extend) {
		// Without related items the block is hidden if it exists; its stub is left as it is.
		if (extend == null || extend.isEmpty()) {
			if (holder.recomm_article_container != null) {
				holder.recomm_article_container.setVisibility(View.GONE);
			}
		} else {
			if (holder.extends_container != null) {
				// Old rows are removed before new ones are added, so a rebind does not duplicate
				// them.
				holder.extends_container.removeAllViews();
			}
			if (holder.recomm_article_container == null) {
				View inflate = holder.extends_container_stub.inflate();
				holder.recomm_article_container = (LinearLayout) inflate.findViewById(R.id.recomm_article_container);
				holder.extends_container = (LinearLayout) inflate.findViewById(R.id.extends_container);
			}
			holder.recomm_article_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < extend.size(); i++) {
				View view = mInflater.inflate(R.layout.article_extends_layout, null);
				if (i == 0) {
					// The first row hides its divider line.
					view.findViewById(R.id.extend_line).setVisibility(View.INVISIBLE);
				}
				ImageView iv = (ImageView) view.findViewById(R.id.recomm_img);
				TextView title = (TextView) view.findViewById(R.id.recomm_title);
				TextView time = (TextView) view.findViewById(R.id.recomm_time);
				ArticleDetailModel articleDetailModel = (ArticleDetailModel) extend.get(i);
				title.setText(articleDetailModel.getTitle());

				List<String> pics = articleDetailModel.getAttach();
				String imgUrl = null;
				if (pics != null && !pics.isEmpty()) {
					imgUrl = pics.get(0);
				}
				mApp.displayImage(imgUrl, iv);
				time.setText(DateUtil.stamp2humanDate(articleDetailModel.getAudit_time()));
				// Each row keeps its model in its tag, so the shared listener body can tell which
				// item was clicked.
				view.setTag(articleDetailModel);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArticleDetailModel articleModel = (ArticleDetailModel) v.getTag();
						int newsId = articleModel.getNews_id();
						Bundle bundle = new Bundle();
						SendData objData = new SendData();
						// A fresh SendData is built here, so the current page's sendData is left
						// unchanged. The row is opened by its own news id, whatever page this is.
						objData.setImgUrl(sendData.getImgUrl());
						objData.setWhatPage(SendData.NO_INFO_PAGE);
						objData.setCenterTitle(sendData.getCenterTitle());
						objData.setNewsID(newsId);
						bundle.putSerializable("send_activity", objData);
						MyApplication.startActivity(context, ReadArticle.class, bundle);
					}
				});
				holder.extends_container.addView(view);
			}
		}
	}

	private void loadTag(LinearLayout container, ArticleModel arg) {
		List<Model> container_tag = new ArrayList<Model>();
		// Tags are merged in the order theme, company, news, attribute, and only the first two are
		// shown. Example: 1 theme tag and 3 news tags show the theme tag and the first news tag.
		List<Model> news_tag = arg.getNews_tag();
		List<Model> theme_tag = arg.getNews_theme_tag();
		List<Model> attr_tag = arg.getNews_attr_tag();
		List<Model> company_tag = arg.getNews_company_tag();
		if (theme_tag != null) {
			container_tag.addAll(theme_tag);
		}
		if (company_tag != null) {
			container_tag.addAll(company_tag);
		}
		if (news_tag != null) {
			container_tag.addAll(news_tag);
		}
		if (attr_tag != null) {
			container_tag.addAll(attr_tag);
		}

		// Cleared on every bind so recycled rows do not pile up old tags.
		container.removeAllViews();
		if (container_tag.isEmpty()) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			for (int i = 0; i < container_tag.size(); i++) {
				if (i >= 2)
					break;
				TagModel tag = (TagModel) container_tag.get(i);
				TextView textView = (TextView) mInflater.inflate(R.layout.tag_layout, null);
				LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 20px right margin separates neighbouring tags.
				paramas.setMargins(0, 0, 20, 0);
				textView.setLayoutParams(paramas);
				textView.setText(tag.getTitle());
				container.addView(textView);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the article; every later position is a comment row.
		return (position == 0) ? FIRST_TYPE : SECOND_TYPE;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void appendWebViewContent(WebView wView, String str, Context context, int attach_length) {
		// Each call attaches a new JavascriptInterface named imagelistner and a new
		// MyWebViewClient before the page loads.
		webSetting = wView.getSettings();
		wView.setBackgroundColor(0); // 设置背景色
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSetting.setUseWideViewPort(false); // 不使用宽视口
		webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// The HTML passes through adaptationHTML before loading, which removes scripts and script
		// attributes.
		String content = adaptationHTML(str);
		wView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
		wView.setWebViewClient(new MyWebViewClient(attach_length));
		// The page is loaded from a string with UTF-8 encoding; nothing is fetched for it.
		wView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String[] photos) {
			// Copies the array into an ArrayList so it can travel as a Serializable extra; the
			// viewer opens at index 0.
			List<String> pics = new ArrayList<String>();
			for (String pic : photos) {
				pics.add(pic);
			}
			Intent intent = new Intent(this.context, ImageWatcher.class);
			intent.putExtra("image_urls", (Serializable) pics);
			intent.putExtra("image_index", 0);
			this.context.startActivity(intent);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		private int attach_length;

		public MyWebViewClient(int attach_length) {
			this.attach_length = attach_length;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageFinished(WebView view, String url) {
			// 获取所有图片,添加图片监听
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageFinished(view, url);
			// The script copies the first attach_length image sources into srcs and gives every
			// later image a click that opens only itself. When attach_length is above 0, the first
			// image opens the whole srcs set instead; with 0, as loadContent passes, every image
			// opens alone.
			String innerHtml = "javascript:(function(){var objs = document.getElementsByTagName(\"img\");var srcs = new Array();for (var i = 0; i < %d; i++) {srcs[i] = objs[i].src;}for (var i = %d; i < objs.length; i++) {objs[i].onclick=function() {var srcs1 = new Array();srcs1[0] = this.src;window.imagelistner.openImage(srcs1);}}if(%d>0){objs[0].onclick=function() {window.imagelistner.openImage(srcs);}}})()";
			// All three %d slots get attach_length.
			innerHtml = String.format(innerHtml, attach_length, attach_length, attach_length);
			view.loadUrl(innerHtml);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Stock links open natively: characters 10 to 15 of the URL become the code, and
			// everything from index 22, URL-decoded with blanks cleared, becomes the name.
			if (url.contains("stockcode:")) {// 文章中股票号码
				Bundle bundle = new Bundle();
				StockModel stockModel = new StockModel();
				stockModel.setStockCode(url.substring(10, 16));
				try {
					stockModel.setStockName(StringUtils.clearBlankBetweenString(URLDecoder.decode(url.substring(22), "UTF-8")));
				} catch (UnsupportedEncodingException e) {
					// If decoding fails the name stays unset, but the stock page still opens.
					e.printStackTrace();
				}
				bundle.putSerializable("send_activity", stockModel);
				MyApplication.startActivity(context, StockDetailActivity.class, bundle);
			}
			// Returning true for every URL keeps the WebView on the article; other links do
			// nothing.
			return true;
		}
	}

	private String adaptationHTML(String htmltext) {
		// Returns Jsoup's full document string, which includes the html, head and body wrappers
		// Jsoup adds.
		Document doc = Jsoup.parse(htmltext);
		removeScripts(doc);
		Elements elements1 = doc.getElementsByTag("video");
		for (Element e : elements1) {
			// Each video gets full width and a height of 300.
			e.attr("width", "100%").attr("height", "300").attr("text-align", "center");
		}
		return doc.toString();
	}

	private void removeScripts(Document doc) {
		// Script elements are removed first; the loop below then clears script-bearing attributes
		// on every remaining element.
		doc.select("script").remove();
		for (Element e : doc.getAllElements()) {
			List<String> names = new ArrayList<String>();
			for (Attribute a : e.attributes()) {
				String key = a.getKey().toLowerCase(Locale.ROOT);
				// Whitespace and control characters are removed before the prefix test, so a value
				// like " java\tscript:" still matches.
				String value = a.getValue().replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
				// Event handlers (on*), srcdoc, javascript: and vbscript: values, and data: values
				// on any tag but img are marked; data: images stay.
				if (key.startsWith("on") || key.equals("srcdoc") || value.startsWith("javascript:") || value.startsWith("vbscript:")
						|| (value.startsWith("data:") && !"img".equalsIgnoreCase(e.tagName()))) {
					// Names are collected first and removed after the loop, so the attribute list
					// is not changed while it is being iterated.
					names.add(a.getKey());
				}
			}
			for (String name : names) {
				e.removeAttr(name);
			}
		}
	}

	private void sendComment(final CommentModel commentModel) {
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The Api call runs on the executor thread. The handler gets the result as
				// MESSAGE_2, where a null model means the send failed.
				Model model = Api.sendNewsComment(commentModel, activity);
				Message msg = Message.obtain();
				msg.what = MESSAGE_2;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 订阅或取消订阅
	 */
	private void privateRead(final int is_cancel) {
		// arg1 is left at Message.obtain's 0, which the handler treats as a subscribe and turns
		// into state 1.
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Model model = Api.collectStock("", 2, is_cancel, activity);
				Message msg = Message.obtain();
				msg.what = MESSAGE_PRIVATEREAD;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	private void collectOrDisCollect(final int newsID) {
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The result comes back as MESSAGE_3, where the server message tells a collect
				// from an uncollect.
				Model model = Api.collectOrDiscollect(newsID, 2, activity);
				Message msg = Message.obtain();
				msg.what = MESSAGE_3;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	private void giveScore(final int newsID) {
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The result comes back as MESSAGE_4; success unlocks the article.
				Model model = Api.creditScore(newsID, activity);
				Message msg = Message.obtain();
				msg.what = MESSAGE_4;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	private void getScore() {
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// score is written on the executor thread, and then MESSAGE_5 is posted.
				score = Api.getUserPoint(activity);
				handler.sendEmptyMessage(MESSAGE_5);
			}
		});
	}

	private void initPopWindow(int score) {
		View view = LayoutInflater.from(context).inflate(R.layout.give_score_popupwindow, null);
		int width = UIUtil.getWindowWidth(context);
		int height = UIUtil.getWindowHeight(context);

		// Sized to 72% of the window width and 15% of its height; a 1080x1920 window gives
		// 777x288.
		popupWindow = new PopupWindow(view, (int) (width * 0.72), (int) (height * 0.15));
		// The buttons close their own popup, even after a rebind has built a newer one.
		final PopupWindow shownPopup = popupWindow;

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the dimming that showPop applied.
				setWindowAlpha(1);
			}
		});

		score_count = (TextView) view.findViewById(R.id.score_count);
		score_count.setText(score + "");
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		pop_cancle = (TextView) view.findViewById(R.id.pop_cancle);

		pop_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the news id that showPop put in pop_ok's tag and unboxes it.
				giveScore((Integer) v.getTag());
				shownPopup.dismiss();
			}
		});

		pop_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shownPopup.dismiss();
			}
		});
	}

	public void showPop(View parent, int news_id) {
		// Moves the popup up by height*235/1334: 235 px on a 1334 px window, and 338 on a 1920 px
		// one.
		int screenHeigh = UIUtil.getWindowHeight(context) * 235 / 1334;
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, -screenHeigh);
		// The tag is set right after the popup shows, before any click can read it.
		pop_ok.setTag(news_id);
		setWindowAlpha(0.8f);

		// Focus settings are changed after showing, and update() applies them to the popup already
		// on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	private void setWindowAlpha(float alpha) {
		// Changing the alpha dims the whole activity window, not just the list.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the adapter. Results from executor threads are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MESSAGE_1) {
				WebSettings settings = holder.article_web.getSettings();
				int currentSize = 0;
				// With currentSize 0 this sets the zoom back to the fontTextZoom baseline, for
				// example 100.
				settings.setTextZoom((int) (fontTextZoom * (currentSize / 10.0f + 1.0f)));
			} else if (msg.what == MESSAGE_2) {
				Model model = (Model) msg.obj;
				if (model != null) {
					int status = model.getStatus();
					// Status 1 clears the input and hides the keyboard. The list is only redrawn;
					// the new comment is not added to it here.
					if (status == 1) {
						ToastUtils.showToast(R.string.comment_success_waitcheck);
						UIUtil.hideSoftKeyboard(context, viewPackage.comment_edit);
						viewPackage.comment_edit.setText("");
						notifyDataSetChanged();
					} else {
						ToastUtils.showToast(model.getMsg());
					}
				} else {
					ToastUtils.showToast("发送评论失败!");
				}
			} else if (msg.what == MESSAGE_3) {
				Model model = (Model) msg.obj;
				View view = LayoutInflater.from(context).inflate(R.layout.article_collect_layout, null);
				TextView v = (TextView) view.findViewById(R.id.toast_title);
				if (model != null) {
					int status = model.getStatus();
					String collectedInfo = model.getMsg();
					if (status == 1) {
						// The toggle direction is found by comparing the server message with the
						// collected and dis_collect strings. A success with any other message
						// changes neither the icon nor the model.
						if (activity.getResources().getString(R.string.collected).equals(collectedInfo)) {
							viewPackage.article_collect.setImageResource(R.mipmap.like_it); // 收藏成功改变图标状态
							((ArticleModel) getItem(0)).setIs_collection(1);
						} else if (activity.getResources().getString(R.string.dis_collect).equals(collectedInfo)) {
							viewPackage.article_collect.setImageResource(R.mipmap.not_like_yet);// 取消收藏图标状态
							((ArticleModel) getItem(0)).setIs_collection(0);
						}
					}
					v.setText(collectedInfo);
				} else {
					v.setText("收藏或取消收藏失败!");
				}
				// The animated toast shows for every result, including a failure.
				ToastWithAnimation.makeText(context, view, 1, viewPackage.article_collect);
			} else if (msg.what == MESSAGE_4) {
				Model model = (Model) msg.obj;
				if (model != null) {
					int status = model.getStatus();
					String msgInfo = model.getMsg();
					ToastUtils.showToast(msgInfo);
					if (status == 1) {
						// Marking the article paid and redrawing makes controlScore return 2 on
						// the next bind, which hides the lock and loads the full body.
						ArticleModel articleModel = (ArticleModel) mList.get(0);
						articleModel.setIs_payIntegral(1);
						notifyDataSetChanged();
					} else if (context.getResources().getString(R.string.score_nonenough).equals(msgInfo)) {
					}
				} else {
					ToastUtils.showToast("积分兑换失败");
				}
			} else if (msg.what == MESSAGE_5) {
			} else if (msg.what == MESSAGE_PRIVATEREAD) {
				Model model = (Model) msg.obj;
				if (model == null) {
					ToastUtils.showToast("订阅或取消订阅失败");
				} else {
					ToastUtils.showToast(model.getMsg());
					if (1 == model.getStatus()) {
						// arg1 holds the state from before the click: 1 (subscribed) becomes 0,
						// and any other value becomes 1.
						int state = 1 == msg.arg1 ? 0 : 1;
						((ArticleModel) getItem(0)).setPrivateReadState(state);
						notifyDataSetChanged();
					}
				}
			}
		};
	};

	/**
	 * 生成无评论时的占位视图
	 */
	private View generateEmptyView() {
		View emptyView = mInflater.inflate(R.layout.view_no_content, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins of 180 px above and 200 px below keep the placeholder clear of the article row.
		layoutParams.setMargins(0, 180, 0, 200);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyView.setLayoutParams(layoutParams);
		return emptyView;
	}

	/*************
	 * 个人订阅
	 * 
	 * @param orderState
	 */
	private void orderPrivateReadOrCancel(final int orderState) {
		// Without a login the login screen opens, and no request is sent.
		if (!mApp.IsLogin()) {// 1.登陆
			mApp.startLoginActivity();
		} else {// 2.执行订阅操作
			mApp.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					Model model = Api.collectStock(null, 2, orderState, activity);
					Message msg = Message.obtain();
					msg.what = MESSAGE_PRIVATEREAD;
					msg.obj = model;
					// The old state travels in arg1 so the handler can work out the new one.
					msg.arg1 = orderState;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Zoom is fontTextZoom*(progress/10+1): progress 5 on a baseline of 100 gives 150.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Before any article row is inflated webSetting is null, and the new position is not
			// saved to mProgress.
			if (webSetting != null) {
				mProgress = progress;
				WebSettings currentSetting = webSetting;
				// Only the settings of the most recently inflated WebView change.
				currentSetting.setTextZoom((int) (fontTextZoom * (progress / 10.0f + 1.0f)));
			}
		}
	};
}

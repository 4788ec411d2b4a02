/*
 * Shows one article's content, products and replies in a list, with a comment form pinned to the
 * bottom. onCreate reads the artid extra, binds an ArticelContentViewAdapter to still-empty lists
 * and starts an async POST to the comment endpoint. On success the first Comment entry is parsed
 * into an Article, products and replies, which are handed to the adapter before
 * notifyDataSetChanged. The comment button sends users who fail vaildUser to LoginActivity and
 * otherwise posts the typed message through postComment.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import Utils.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.ArticelContentViewAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import core.domain.Article;
import core.domain.Product;
import core.domain.Reply;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInActivity extends TitleActivity implements View.OnClickListener {

	private ProgressDialog mpDialog;
	private ImageView imgBackBtn;
	private TextView textTitle;
	private String titleName;

	private Intent intent;

	private Article article;

	/**
	 * The same list instances go to the adapter in onCreate and are filled in onSuccess, then set
	 * on the adapter again.
	 */
	private List<Reply> replys = new ArrayList<Reply>();
	private List<Product> products = new ArrayList<Product>();

	private WebView wb;
	private ArticelContentViewAdapter articleContentViewAdapter;

	private EditText msgedittext;
	private Button commentbnt;
	private String myData;
	private String body;
	private String bodystr;
	private String artid;
	private ListView replyListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		// 使EditText在输入状态的时候布局不被软键盘顶上去
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.article_root_layout);
		// Inflated without a parent and added to the root with ALIGN_PARENT_BOTTOM, so the form
		// sits at the bottom over the article list.
		View comment_layout = LayoutInflater.from(this).inflate(
				R.layout.comment_form, null);
		msgedittext = (EditText) comment_layout
				.findViewById(R.id.comment_editText);
		commentbnt = (Button) comment_layout.findViewById(R.id.comment_bnt);
		commentbnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// vaildUser returning false sends the user to log in; otherwise the comment is
				// posted.
				if (Util.getInstance().vaildUser(NewsInActivity.this) == false) {
					startActivity(new Intent(NewsInActivity.this,
							LoginActivity.class));
				} else
					postComment();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		comment_layout.setBackgroundColor(getResources().getColor(R.color.white));

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rootLayout.addView(comment_layout, params);

		Intent intent = this.getIntent();
		// Must be read before fetchData, which takes the article id from this field rather than
		// from the intent.
		artid = intent.getExtras().getString("artid");

		setTitle(getString(R.string.news_details));
		showBackwardView(R.string.button_backward, true);
		fetchData(intent);

		replyListView = (ListView) findViewById(R.id.list_artcontent);
		// article is still null here; the success callback supplies it later through setArticle.
		articleContentViewAdapter = new ArticelContentViewAdapter(this, replys,
				products, article, intent);

		replyListView.setAdapter(articleContentViewAdapter); // 为ListView绑定适配器

	}

	/**
	 * Posts the user id and article id; JsonHttpResponseHandler delivers callbacks on the thread
	 * that made the request, here the main thread, so the adapter is updated directly.
	 */
	private void fetchData(Intent intent) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_COMMENT.php";

		getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("aid", artid);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Only the first element of the Comment array is read; its mains object holds
					// the article fields.
					JSONObject comment = (JSONObject) ((JSONArray) response
							.get("Comment")).get(0);
					JSONObject artjobj = (JSONObject) comment.get("mains");

					// A JSON null prods value prints as "null", so this check skips product
					// parsing then; replys below uses the same check.
					if (comment.get("prods").toString().contentEquals("null") == false) {
						JSONArray productsarr = (JSONArray) comment.get("prods");
						for (int i = 0; i < productsarr.length(); i++) {
							JSONObject o = (JSONObject) productsarr.get(i);
							Product product = new Product();
							product.setName(o.getString("name"));
							product.setTitle(o.getString("title"));
							product.setImgsrc(o.getString("userIcon"));
							product.setShopid(o.getString("artid"));

							products.add(product);

						}
					}
					article = new Article();
					article.setTitle(artjobj.getString("title"));
					article.setSubtitle(artjobj.getString("summary"));
					article.setArticleID(artjobj.getString("id"));
					article.setImgurl(artjobj.getString("imgsrc"));
					article.setArticlecontent(artjobj.getString("content"));
					article.setIsfocus(Integer.parseInt(artjobj
							.getString("isFocus")));
					article.setIsfav(Integer.parseInt(artjobj
							.getString("isFav")));
					article.setIslove(Integer.parseInt(artjobj
							.getString("isLove")));
					article.setType("article");

					if (comment.get("replys").toString().contentEquals("null") == false) {
						JSONArray replysarr = (JSONArray) comment.get("replys");
						for (int i = 0; i < replysarr.length(); i++) {
							JSONObject o = (JSONObject) replysarr.get(i);
							Reply reply = new Reply();
							reply.setTitle(o.getString("reply_content"));
							reply.setAuthorname(o.getString("nickname"));
							reply.setAvatar(o.getString("userIcon"));
							reply.setPubdate(o.getString("ptime"));
							replys.add(reply);

						}
					}
					Log.v("content",
							"artcontent is:" + article.getArticlecontent());
					articleContentViewAdapter.setArticle(article);
					articleContentViewAdapter.setReplys(replys);
					articleContentViewAdapter.setProducts(products);
					articleContentViewAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(Throwable e, JSONObject errorResponse) {
			}

		});
	}

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
	}

	/**
	 * Sends the user id, the typed message and the article id; the success callback only checks
	 * the response for a token.
	 */
	private void postComment() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_GET_PKPHOTOS.php";

		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("message", msgedittext.getText());
		params.put("aid", artid);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// The value is discarded; getString throws when token is absent, so the log
					// line runs only when it is present.
					response.getString("token");
					Log.v("token-------", "token received");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
			}

		});

	}
}

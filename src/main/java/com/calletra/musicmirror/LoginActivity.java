/*
 * Signs in by user name alone. The entered name is trimmed, an empty one is refused with a toast,
 * and the rest is posted as "username". On success the JSON answer goes to UserModel.signIn and
 * the screen closes; if signIn throws a JSONException the screen stays open.
 */
package com.calletra.musicmirror;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import core.globel.MyGlobel;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名登录：把用户名发给 /apns/login.php，用返回的资料登录后关闭。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText nameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		nameText = (EditText) findViewById(R.id.nickname_editText);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.bnt_login_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only login_back and the sign-in button get this listener, so any click that is not
		// login_back is a sign-in attempt.
		if (v.getId() == R.id.login_back) {
			finish();
			return;
		}
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", name);
		new AsyncHttpClient().post(MyGlobel.server + "/apns/login.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					UserModel.signIn(LoginActivity.this, response);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

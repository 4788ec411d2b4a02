/*
 * onCreate installs activity_title through the superclass and looks up the bar's views. Each later
 * setContentView then inflates into layout_content instead of replacing the window. setTitle
 * reaches the bar through onTitleChanged. Both bar buttons share onClick, which routes to
 * onBackward (finishes by default) or onForward (does nothing by default) for subclasses to
 * override.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calletra.musicmirror.R;

/**
 * Base screen with a title bar: a back button on the left, the title, an optional forward button on the right.
 * setContentView(int) puts the screen's own layout below the bar.
 */
public class TitleActivity extends FragmentActivity implements View.OnClickListener {
	private TextView titleText;
	private Button backwardButton;
	private Button forwardButton;
	private ViewGroup content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version on purpose: the overridden setContentView needs content,
		// which is still null at this point.
		super.setContentView(R.layout.activity_title);
		titleText = (TextView) findViewById(R.id.text_title);
		backwardButton = (Button) findViewById(R.id.button_backward);
		forwardButton = (Button) findViewById(R.id.button_forward);
		content = (ViewGroup) findViewById(R.id.layout_content);
		backwardButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes a second call replace the earlier layout rather than stack on it;
		// calling this before onCreate fails because content is still null.
		content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, content);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// titleText is null until onCreate looks it up, so a title change before that does not
		// reach the bar.
		if (titleText != null)
			titleText.setText(title);
	}

	protected void showBackwardView(int backwardResid, boolean show) {
		backwardButton.setText(backwardResid);
		// A hidden button is made INVISIBLE, so it still keeps its space in the bar.
		backwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void showForwardView(int forwardResId, boolean show) {
		forwardButton.setText(forwardResId);
		forwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void onBackward(View backwardView) {
		finish();
	}

	protected void onForward(View forwardView) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_backward)
			onBackward(v);
		else if (v.getId() == R.id.button_forward)
			onForward(v);
	}
}

/*
 * Builds the start activity, waits until its feed list has more than ten entries and a banner
 * pager with at least one page, then gives the background image loads about two seconds. The decor
 * view is then measured and laid out at 480x800. Its visible texts are printed depth-first, and
 * the same view is drawn into a bitmap that is written out as a PNG. Layout must come before
 * print, because print skips any view that has no visible rectangle.
 */
package com.calletra.musicmirror;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): StartActivity against the server stand-in, under Robolectric. Prints the
 * texts of the first screen and saves it as target/start-screen.png. Not a test of the normal run (no "Test").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartScreen extends AppTestBase {

	@Test
	public void show() throws Exception {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		final ListView feed = (ListView) a.findViewById(R.id.xListView);
		// Finding R.id.vp means the banner row has been inflated, and a child count above zero
		// means the pager already holds a page view.
		waitFor(() -> feed.getAdapter().getCount() > 10 && feed.findViewById(R.id.vp) != null
				&& ((ViewGroup) feed.findViewById(R.id.vp)).getChildCount() > 0);
		// Each round sleeps in real time so those threads can post their results, then advances
		// the paused main looper by the same 100 ms so the posts and fades run; 20 rounds cover 2
		// s.
		for (int i = 0; i < 20; i++) { // the images arrive on their own threads, then fade in
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = a.getWindow().getDecorView();
		// EXACTLY forces the same 480 by 800 size that the bitmap below uses, so the drawing fills
		// it.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-screen.png");
		// The relative path resolves against the working directory, and mkdirs creates target when
		// it is absent.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * A hidden or fully clipped view returns at once, so its whole subtree is skipped; otherwise
	 * non-empty TextView texts print in child order.
	 */
	private static void print(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}

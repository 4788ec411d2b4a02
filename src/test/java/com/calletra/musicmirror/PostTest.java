/*
 * Tests PostActivity opened the way the app opens it: openPost signs in user 1 and follows the
 * intent that the start screen's post button starts. choose opens the photo popup on add_image,
 * taps one of its buttons and returns the request that was started. takePhoto feeds a 40×30 bitmap
 * back as the camera result, and Robolectric's receiveResult delivers each result to the activity
 * as if the picker had returned. The tests cover picking a category, gallery and camera images
 * (including lookups through the Media provider), cancelled results, submitting with and without a
 * photo, a refused upload, and an unreachable server.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** PostActivity: category, photo and submit, opened from the intent the post buttons build. */
public class PostTest extends AppTestBase {
	/**
	 * TemporaryFolder gives each test fresh files that are deleted afterwards; the tests write
	 * their image files there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Signs in user 1 and opens PostActivity from the intent the home tab's post button starts. */
	private PostActivity openPost() throws Exception {
		signIn("1");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.home_post_imbt).performClick();
		return Robolectric.buildActivity(PostActivity.class, nextStarted(start)).setup().get();
	}

	/** Opens the photo popup from add_image, taps the button and returns the request it started. */
	private static IntentForResult choose(PostActivity post, int button) {
		post.findViewById(R.id.add_image).performClick();
		// The popup is reached through the application shadow's latest PopupWindow rather than
		// through the activity's views.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(button).performClick();
		// Tapping a button must close the popup before the request is checked.
		assertFalse(pop.isShowing());
		return shadowOf(post).getNextStartedActivityForResult();
	}

	/** Takes a camera photo and returns the thumbnail the camera gave back. */
	private static Bitmap takePhoto(PostActivity post) {
		IntentForResult cam = choose(post, R.id.btn_take_photo);
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// One opaque colour across the bitmap lets the upload test compare a pixel after the round
		// trip.
		thumb.eraseColor(0xffcc3366);
		// ACTION_IMAGE_CAPTURE returns its thumbnail in the "data" extra, so the result is built
		// that way.
		shadowOf(post).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		return thumb;
	}

	private static Bitmap shown(PostActivity post) {
		// The chosen picture is read back from add_image, which must hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) post.findViewById(R.id.add_image)).getDrawable()).getBitmap();
	}

	private static void fill(PostActivity post, String title, String text, String catid) {
		((EditText) post.findViewById(R.id.title_editText)).setText(title);
		((EditText) post.findViewById(R.id.content_editText)).setText(text);
		((EditText) post.findViewById(R.id.catid_editText)).setText(catid);
	}

	@Test
	public void postButtonsOpenPostActivityWhenSignedIn() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.home_post_imbt).performClick();
		// While nobody is signed in, the post button leads to login instead.
		assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		signIn("1");
		start.findViewById(R.id.home_post_imbt).performClick();
		assertEquals(PostActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		// the forward buttons, on the intents their callers build
		Intent[] from = { new Intent(start, CollectListActivity.class).putExtra("act", "fav"),
				new Intent(start, FindListActivity.class).putExtra("catid", "38"), new Intent(start, ClubPhotoActivity.class) };
		for (Intent i : from) {
			// The screen class comes from each intent's component, so one loop can build all three
			// callers.
			Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			a.findViewById(R.id.button_forward).performClick();
			assertEquals(PostActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		}
	}

	@Test
	public void categoryRowChoosesCategory() throws Exception {
		PostActivity post = openPost();
		assertEquals("发布美照", ((TextView) post.findViewById(R.id.text_title)).getText().toString());
		post.findViewById(R.id.layout_category_row).performClick();
		Intent pick = nextStarted(post);
		assertEquals(CategoryActivity.class.getName(), pick.getComponent().getClassName());
		CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, pick).setup().get();
		assertEquals("选择分类", ((TextView) cats.findViewById(R.id.text_title)).getText().toString());
		ListView list = (ListView) cats.findViewById(R.id.list);
		// The category list loads asynchronously and must reach 5 entries.
		waitFor(() -> list.getAdapter().getCount() == 5);
		shadowOf(list).performItemClick(1);
		assertTrue(cats.isFinishing());
		// The picker finishes with result code 10001, which is then passed back to the post screen
		// as the result of the pick intent.
		assertEquals(10001, shadowOf(cats).getResultCode());
		shadowOf(post).receiveResult(pick, 10001, shadowOf(cats).getResultIntent());
		// Item 1 is the category with catid 38, shown by name in cat_display_name.
		assertEquals("38", ((EditText) post.findViewById(R.id.catid_editText)).getText().toString());
		assertEquals("护肤", ((TextView) post.findViewById(R.id.cat_display_name)).getText().toString());
	}

	@Test
	public void photoFromGalleryOrCameraShowsInAddImage() throws Exception {
		PostActivity post = openPost();
		IntentForResult gallery = choose(post, R.id.btn_pick_photo);
		// The gallery request uses request code 444 and asks for any image type.
		assertEquals(444, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		File png = tmp.newFile("photo.png");
		Bitmap big = Bitmap.createBitmap(360, 180, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			big.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(90, shown(post).getWidth()); // downsampled to about 90 px
		// The aspect ratio is kept: 360 by 180 is 2 to 1, so 90 wide gives 45 high.
		assertEquals(45, shown(post).getHeight());

		IntentForResult cam = choose(post, R.id.btn_take_photo);
		// The camera request uses request code 222.
		assertEquals(222, cam.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(post).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		// assertSame shows the camera thumbnail is shown as received, without being rescaled.
		assertSame(thumb, shown(post));
	}

	/** The media store: every image row's DATA is the file in {@link #path}. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the test and the provider instance Robolectric creates share them: path must
		 * be set before any query, and asked holds only the last Uri queried.
		 */
		static String path;
		static Uri asked;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// With selection args, the first one is appended to the Uri as an id, so the document
			// lookup records .../media/34; without args the Uri is recorded as it came.
			asked = args == null ? uri : uri.buildUpon().appendPath(args[0]).build();
			MatrixCursor c = new MatrixCursor(cols);
			// The row has one value, so the query must ask for exactly one column or MatrixCursor
			// rejects the row.
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryMediaUrisAreReadThroughTheMediaStore() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		Media.path = tmp.newFile("m.png").getPath();
		try (FileOutputStream out = new FileOutputStream(Media.path)) {
			Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PostActivity post = openPost();
		// a media-store Uri, and a 4.4 document Uri whose id is looked up in the media store
		Uri[] uris = { Uri.parse("content://media/external/images/media/12"),
				Uri.parse("content://com.android.providers.media.documents/document/image%3A34") };
		for (Uri uri : uris) {
			IntentForResult pick = choose(post, R.id.btn_pick_photo);
			((ImageView) post.findViewById(R.id.add_image)).setImageDrawable(null);
			shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
			// The 180-pixel-wide file must come out 90 wide for both kinds of Uri.
			assertEquals(90, shown(post).getWidth());
		}
		// Only the last lookup is recorded: the document id image%3A34 decodes to image:34, and 34
		// is looked up under the external images Uri.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("34").build(), Media.asked);
	}

	@Test
	public void cancelledChoicesChangeNothing() throws Exception {
		PostActivity post = openPost();
		Bitmap thumb = takePhoto(post);
		IntentForResult pick = choose(post, R.id.btn_pick_photo);
		// A cancelled result with no data must leave the camera photo in place.
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertSame(thumb, shown(post));
		post.findViewById(R.id.layout_category_row).performClick();
		Intent cat = nextStarted(post);
		CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, cat).setup().get();
		cats.findViewById(R.id.button_backward).performClick();
		assertTrue(cats.isFinishing());
		// The result code and intent the picker set on back are passed on unchanged, and the label
		// keeps its placeholder.
		shadowOf(post).receiveResult(cat, shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
		assertEquals("选择分类", ((TextView) post.findViewById(R.id.cat_display_name)).getText().toString());
	}

	@Test
	public void submitWithoutPhotoPostsToCategoryAndHomePage() throws Exception {
		PostActivity post = openPost();
		fill(post, "新妆", "今天的妆容", "38");
		post.findViewById(R.id.button_forward).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Without a photo no upload token is requested at all.
		assertEquals(0, server.requests("/qiniu/code/upload_token.php"));
		JSONObject a = server.lastPost();
		assertEquals("新妆", a.getString("title"));
		assertEquals("今天的妆容", a.getString("content"));
		assertEquals("38", a.getString("catid"));
		assertEquals("1", a.getString("authorid"));
		// imgsrc is sent empty when there is no photo.
		assertEquals("", a.getString("imgsrc"));
		// the lists the category screen and the author's home page load
		List<Accessory> cat = new GetAccessoryService().getAccessories(0, 38, "recommend", "1");
		assertEquals("新妆", cat.get(0).getAccessoryName());
		List<Accessory> home = new GetAccessoryService().getAccessories(0, 0, "dongtai", "1");
		assertEquals(a.getString("artid"), home.get(0).getAccessoryID());
		assertEquals("小美", home.get(0).getAuthorname());
	}

	@Test
	public void submitWithPhotoUploadsItThenPosts() throws Exception {
		PostActivity post = openPost();
		fill(post, "带图", "图文", "39");
		Bitmap thumb = takePhoto(post);
		post.findViewById(R.id.button_forward).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("完成上传"));
		String img = server.lastPost().getString("imgsrc");
		String prefix = server.url() + "/qiniu/";
		// The stored image's name must start with topic- and end with -1.png under the server's
		// /qiniu/ path.
		assertTrue(img, img.startsWith(prefix + "topic-") && img.endsWith("-1.png"));
		// The bytes the server stored are fetched again through the image URL; the read must fill
		// exactly that many bytes and then hit end of stream.
		byte[] stored = server.upload(img.substring(prefix.length()));
		byte[] served = new byte[stored.length];
		try (DataInputStream in = new DataInputStream(new URL(img).openStream())) {
			in.readFully(served);
			assertEquals(-1, in.read());
		}
		assertArrayEquals(stored, served);
		// Decoding the stored PNG gives back the thumbnail's width and pixel colour, so the photo
		// survived the upload intact.
		Bitmap back = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(thumb.getWidth(), back.getWidth());
		assertEquals(thumb.getPixel(5, 5), back.getPixel(5, 5));
	}

	@Test
	public void refusedUploadPostsWithoutPhoto() throws Exception {
		// With bad tokens the upload is refused, but the post still goes out with an empty imgsrc.
		server.issueBadTokens();
		PostActivity post = openPost();
		fill(post, "传不上", "无图", "37");
		takePhoto(post);
		post.findViewById(R.id.button_forward).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("上传失败"));
		assertFalse(ShadowToast.showedToast("完成上传"));
		// Exactly one upload attempt is made, with no retry.
		assertEquals(1, server.requests("/qiniu/upload"));
		assertEquals("传不上", server.lastPost().getString("title"));
		assertEquals("", server.lastPost().getString("imgsrc"));
	}

	@Test
	public void refusedPostSaysSo() throws Exception {
		PostActivity post = openPost();
		fill(post, "发不出", "出错", "38");
		MyGlobel.server = server.url() + "/gone"; // every request answers 404
		post.findViewById(R.id.button_forward).performClick();
		// When the post request fails, a failure toast is shown.
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedTokenSaysUploadFailedAndStillSubmits() throws Exception {
		PostActivity post = openPost();
		fill(post, "没令牌", "无图", "38");
		takePhoto(post);
		MyGlobel.server = server.url() + "/gone"; // every request answers 404
		post.findViewById(R.id.button_forward).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("上传失败"));
		// Even after the token request fails, the post request is still sent once to the /gone
		// server.
		assertEquals(1, server.requests("/gone/iosapi/API_CONTENT_POST.php"));
	}
}

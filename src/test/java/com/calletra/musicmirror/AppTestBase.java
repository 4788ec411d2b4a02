package com.calletra.musicmirror;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calletra.musicmirror.model.UserModel;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.globel.MyGlobel;
import stubserver.StubServer;

/** Starts the server stand-in for each test and points the app at it; nobody is signed in at the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Must be set before any screen is built, because the URLs the app makes start with
		// MyGlobel.server.
		MyGlobel.server = server.url();
		// UserModel's instance is static and outlives a test, so the user and stored profile left
		// by the previous test are cleared here.
		UserModel.signOut(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in a seed user as LoginActivity does. */
	protected void signIn(String uid) throws Exception {
		UserModel.signIn(RuntimeEnvironment.getApplication(), server.user(uid));
	}

	/** Runs the main looper until the condition holds (requests and tasks run on their own threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s limit, so a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check so callbacks posted by background threads run and can make
			// the condition true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/** Lets answers still on their way arrive and runs what they post on the main looper. */
	protected static void settle() throws Exception {
		// A fixed 300 ms grace period; an answer slower than that still arrives after this
		// returns.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the server hold image answers back until the returned gate is counted down, or for 2 s at most. */
	protected CountDownLatch holdImages() {
		// The 2 s timer releases the gate even when the test never counts it down, so held images
		// cannot stall the server for good.
		final CountDownLatch gate = server.imageGate = new CountDownLatch(1);
		new Thread(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			gate.countDown();
		}).start();
		return gate;
	}

	protected static Intent nextStarted(Activity activity) {
		// Consumes the intent: each call returns the next started one, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}

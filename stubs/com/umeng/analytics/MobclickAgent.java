// Stand-in for the analytics SDK's agent: nothing is sent anywhere; it keeps the events it is
// given and counts the pause/resume calls, for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
	/** Event ids in the order they were reported. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static volatile int pauseCount;
	public static volatile int resumeCount;

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	/**
	 * Only counts the call and ignores the context, unlike the Umeng SDK, which uses these calls
	 * to track sessions.
	 */
	public static synchronized void onPause(Context context) {
		pauseCount++;
	}

	public static synchronized void onResume(Context context) {
		resumeCount++;
	}
}

package com.mivinia.fruit.line.mania;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so libGDX's check for OpenGL ES 2.0 fails; this shadow answers that the
 * device has it, so the activity gets through onCreate (its GL surface never draws).
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// Always true, so the GL 2.0 check never fails under Robolectric.
		return true;
	}
}

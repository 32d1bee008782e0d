package android.support.graphics.drawable;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import per.sunmes.lesrb.data.SaveData;
import per.sunmes.lesrb.manager.SaveManager;

/**
 * The game's small helpers: text, saved progress and settings, and the device's ids.
 */
public final class GameHelper {

	/**
	 * The saved settings: music on, sound on.
	 */
	public static final class SavedSettings {
		public boolean music;
		public boolean sound;
	}

	public static final class Util {
		/**
		 * Built from the save data on the first getSettings call and kept from then on; save()
		 * copies it back before writing.
		 */
		private static SavedSettings settings;

		public static String format(String format, Object... args) {
			return String.format(Locale.US, format, args);
		}

		/** Stars saved for a level; 0 when it is not passed. */
		public static int getStars(int level) {
			// stars maps level to its best star count; a level with no entry has not been passed.
			Integer stars = SaveManager.getSaveData().stars.get(level);
			return stars == null ? 0 : stars;
		}

		/** Records a level's stars, keeping the best. */
		public static void recordStars(int level, int stars) {
			// Only a higher count replaces the saved one, so replaying a level for fewer stars
			// keeps the best.
			if (stars > getStars(level)) {
				SaveManager.getSaveData().stars.put(level, stars);
			}
		}

		/** Saves the progress and settings. */
		public static void save() {
			SaveData data = SaveManager.getSaveData();
			// Settings changes live only in the cached SavedSettings, so they are copied into the
			// save data before it is written.
			data.musicEnabled = getSettings().music;
			data.soundEnabled = getSettings().sound;
			SaveManager.save();
		}

		public static SavedSettings getSettings() {
			if (settings == null) {
				SaveData data = SaveManager.getSaveData();
				settings = new SavedSettings();
				settings.music = data.musicEnabled;
				settings.sound = data.soundEnabled;
			}
			return settings;
		}

		/** The int in s, or def when s is not one. */
		public static int parseInt(String s, int def) {
			try {
				return Integer.parseInt(s.trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		/** Comma separated ints. */
		public static int[] parseInts(String s) {
			String[] parts = split(s, ",");
			int[] out = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				// A part that is not an int becomes 0, so "3,x,5" gives {3, 0, 5}; empty parts are
				// already dropped, so "1,,2" gives {1, 2}.
				out[i] = parseInt(parts[i], 0);
			}
			return out;
		}

		/** Int pairs: "1,20;2,15". */
		public static List<int[]> parseIntPairs(String s) {
			List<int[]> out = new ArrayList<>();
			for (String pair : split(s, ";")) {
				out.add(parseInts(pair));
			}
			return out;
		}

		/** Splits s on the separator, dropping empty parts. */
		public static String[] split(String s, String separator) {
			List<String> out = new ArrayList<>();
			int start = 0;
			// The separator must not be empty, or start would never move on. Using <= lets the
			// text after the last separator be read.
			while (start <= s.length()) {
				int end = s.indexOf(separator, start);
				if (end < 0) {
					end = s.length();
				}
				if (end > start) {
					out.add(s.substring(start, end));
				}
				// Steps past the separator. Example: split("a,,b", ",") yields "a" and "b".
				start = end + separator.length();
			}
			return out.toArray(new String[0]);
		}

		/** The body of an HTTP GET. */
		public static String httpGet(String url, String charset) throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for every read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
				// The whole body is buffered first and then decoded with the given charset.
				return new String(out.toByteArray(), charset);
			} finally {
				// Runs on a failed read too, so the connection is always let go.
				connection.disconnect();
			}
		}

		/** The device id. */
		public static String getDeviceId(Context context) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		/** This app's platform code for the ad server. */
		public static String getPlatform(Context context) {
			return context.getPackageName();
		}
	}
}

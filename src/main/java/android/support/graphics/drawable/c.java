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
public final class c {

	/**
	 * The saved settings: a is music on, b is sound on.
	 */
	public static final class b {
		public boolean a;
		public boolean b;
	}

	public static final class a {
		private static c.b settings;

		public static String a(String format, Object... args) {
			return String.format(Locale.US, format, args);
		}

		/** Stars saved for a level; 0 when it is not passed. */
		public static int a(int level) {
			Integer stars = SaveManager.getSaveData().stars.get(level);
			return stars == null ? 0 : stars;
		}

		/** Records a level's stars, keeping the best. */
		public static void a(int level, int stars) {
			if (stars > a(level)) {
				SaveManager.getSaveData().stars.put(level, stars);
			}
		}

		/** Saves the progress and settings. */
		public static void a() {
			SaveData data = SaveManager.getSaveData();
			data.musicEnabled = b().a;
			data.soundEnabled = b().b;
			SaveManager.save();
		}

		public static c.b b() {
			if (settings == null) {
				SaveData data = SaveManager.getSaveData();
				settings = new c.b();
				settings.a = data.musicEnabled;
				settings.b = data.soundEnabled;
			}
			return settings;
		}

		/** The int in s, or def when s is not one. */
		public static int b(String s, int def) {
			try {
				return Integer.parseInt(s.trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		/** Comma separated ints. */
		public static int[] f(String s) {
			String[] parts = a(s, ",");
			int[] out = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				out[i] = b(parts[i], 0);
			}
			return out;
		}

		/** Int pairs: "1,20;2,15". */
		public static List<int[]> g(String s) {
			List<int[]> out = new ArrayList<>();
			for (String pair : a(s, ";")) {
				out.add(f(pair));
			}
			return out;
		}

		/** Splits s on the separator, dropping empty parts. */
		public static String[] a(String s, String separator) {
			List<String> out = new ArrayList<>();
			int start = 0;
			while (start <= s.length()) {
				int end = s.indexOf(separator, start);
				if (end < 0) {
					end = s.length();
				}
				if (end > start) {
					out.add(s.substring(start, end));
				}
				start = end + separator.length();
			}
			return out.toArray(new String[0]);
		}

		/** The body of an HTTP GET. */
		public static String b(String url, String charset) throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), charset);
			} finally {
				connection.disconnect();
			}
		}

		/** The device id. */
		public static String a(Context context) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		/** This app's platform code for the ad server. */
		public static String b(Context context) {
			return context.getPackageName();
		}
	}
}

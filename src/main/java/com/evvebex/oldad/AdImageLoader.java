/*
 * Turns a package name and ad type into a cache file name and path, fills that file by download or
 * by copying a bundled image, and loads it as a texture. Regions are kept in ad_cache keyed by
 * cache path. Versions go into the AdConfig preferences only after a file is written, and that
 * drives later re-downloads.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import per.sunmes.lesrb.manager.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 广告图片加载器
 * 
 * 
 */
public final class AdImageLoader {

	// 广告cache
	public static HashMap<String, TextureRegion> ad_cache = new HashMap<String, TextureRegion>();

	// 获得图片的本地路径缓存存储地址
	public static String getcachePath(String cpackage, AdType c) {
		String fname = getFileName(cpackage, c);
		String path = (Gdx.files.getLocalStoragePath() + "/.studiogamedata/")
				.concat(fname);
		// Backslashes become slashes and a doubled slash collapses, so a storage path ending in
		// "/" joined with "/.studiogamedata/" gives a single slash.
		path = path.replaceAll("\\\\", "/").replaceAll("//", "/");
		return path;
	}

	// 获得图片的名字
	public static String getFileName(String cpackage, AdType c) {
		if (cpackage == null) {
			return "";
		}
		// Banner, native and full ads are JPEGs with a type suffix, while icon ads are PNGs.
		// "com.a.b" as a full ad with adCount 2 becomes "com_a_b_full_2.jpg".
		if (c == AdType.bannerAd) {
			return cpackage.replace(".", "_") + "_banner.jpg";
		} else if (c == AdType.nativeAd) {
			return cpackage.replace(".", "_") + "_native.jpg";
		} else if (c == AdType.fullAd) {
			return cpackage.replace(".", "_") + "_full_" + AdState.adCount
					+ ".jpg";
		}
		return cpackage.replace(".", "_") + ".png";
	}

	// 判断当前广告是否被存放在缓存当中
	public static boolean isCached(String cpackage, AdType c) {
		// A package counts as cached if its region is in memory or a non-empty file exists at its
		// path.
		String path = getcachePath(cpackage, c);
		if (ad_cache.containsKey(path)) {
			return true;
		}
		File f = new File(path);
		if (f.exists() && f.length() > 0) {
			return true;
		}
		return false;
	}

	// 下载广告,只有在需要更新的时候，才调用
	public static void DownAd(final String cpackage, final String preName,final int version,
			final AdType c) {
		// The old file is deleted before the thread starts, so isCached reports false until the
		// new download lands.
		final String cachePath = getcachePath(cpackage, c);
		File f = new File(cachePath);
		if (f.exists()) {
			f.delete();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filepath = "";

				HttpURLConnection connection = null;
				try {
					// The remote name matches the cache name, and on iOS the URL switches to https
					// and a different image folder.
					filepath = "http://api1.adhost.example/adpics/"
							+ getFileName(cpackage, c);
					if (Gdx.app.getType() == Application.ApplicationType.iOS) {
						filepath = filepath.replace("http://", "https://");
						filepath = filepath.replace("adpics", "adiospics");
					}
					URL url = new URL(filepath);

					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Any status other than 200 writes nothing and leaves the saved version
					// unchanged.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						Preferences preferences = AdConfig.getPreferences();
						File file = new File(cachePath);
						if (!file.exists()
								|| file.length() != connection
										.getContentLength()) {
							File fParent = file.getParentFile();
							if (!fParent.exists()) {
								fParent.mkdirs();
							}
							file.createNewFile();
							FileOutputStream fout = new FileOutputStream(
									cachePath);

							try {
								fout.write(readBytes(in));
								fout.flush();
								fout.close();
								// 成功以后保存到配置中对应的值
								preferences.putInteger(preName, version);
								preferences.flush();
							} catch (Exception ex) {
								// A failed write deletes the partial file so that isCached cannot
								// mistake it for a good image.
								fout.close();
								file.delete();
								Gdx.app.error("AdImageLoader", "save fail "
										+ cachePath, ex);
							}
						}
					}
				} catch (Exception e) {
					// 失败以后不处理，删掉该文件
					File f = new File(cachePath);
					if (f.exists()) {
						f.delete();
					}
					Gdx.app.error("AdImageLoader", "down fail " + filepath
							+ e.getMessage(), e);
				} finally {
					try {
						if (connection != null
								&& connection.getInputStream() != null) {
							connection.getInputStream().close();
						}
					} catch (Exception ignored) {
					}
				}
			}
		}).start();

	}

	/**
	 * read bytes from input stream
	 * 
	 */
	private static byte[] readBytes(InputStream in) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int read = -1;
		// Copies 1024-byte chunks until read returns -1 at the end of the stream.
		while ((read = in.read(buf)) != -1) {
			bout.write(buf, 0, read);
		}
		bout.close();
		return bout.toByteArray();
	}

	// 获得广告的tr，无则返回null
	public static TextureRegion getTexture(String cpackage, AdType c) {
		// Returns the in-memory copy if there is one. Otherwise it loads the file through the
		// AssetManager, blocking until done, and caches the region. A missing file or any error
		// returns null. libGDX textures need the GL context, so call this on the render thread.
		String cachePath = getcachePath(cpackage, c);
		TextureRegion textureRegion = null;
		try {
			if (ad_cache.containsKey(cachePath)) {
				textureRegion = ad_cache.get(cachePath);
			} else {
				AssetManager manager = ResourceManager.getAssetManager();
				if (!manager.isLoaded(cachePath, Texture.class)) {
					if (!Gdx.files.absolute(cachePath).exists()) {
						return null;
					}
					manager.load(cachePath, Texture.class);
					manager.finishLoadingAsset(cachePath);
				}
				Texture tex = manager.get(cachePath, Texture.class);
				textureRegion = new TextureRegion(tex);
				ad_cache.put(cachePath, textureRegion);
			}
		} catch (Throwable e) {
			Gdx.app.error("AdImageLoader", "getTextureFromAsset error "
					+ cachePath, e);
			textureRegion = null;
		}
		return textureRegion;
	}

	public static void copyAdImg(String cpackage,final String preName,final int version, AdType c) {
		Preferences preferences = AdConfig.getPreferences();
		try {
			FileHandle fileHandle = ResourceManager.getFile("adimages/"
					+ getFileName(cpackage, c));
			if (fileHandle.exists()) {
				File file = new File(getcachePath(cpackage, c));
				if (!file.exists() || file.length() != fileHandle.length()) {
					File fParent = file.getParentFile();
					if (!fParent.exists()) {
						fParent.mkdirs();
					}
					file.createNewFile();
					fileHandle.copyTo(new FileHandle(file));
					// 成功以后保存到配置中对应的值
					preferences.putInteger(preName, version);
					preferences.flush();
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdImageLoader", "copyAdImg error " + cpackage + " "
					+ c, e);
		}
	}

}

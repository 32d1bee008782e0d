/*
 * Checks the level table DataManager holds after GameTestSupport.start(), the text helpers on
 * GameHelper.Util, and star and settings saving. The save test records stars and turns sound off,
 * calls save(), reads savedata.dat from local storage with DefaultSaveSerializer, then relaunches
 * and runs frames so the stored values reach GameHelper.Util and SoundManager again. A malformed
 * stream must read as a fresh save.
 */
package per.sunmes.lesrb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.Gdx;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.levels.LevelTarget;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

import per.sunmes.lesrb.data.DefaultSaveSerializer;
import per.sunmes.lesrb.data.SaveData;
import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.SoundManager;

/** Reading the level data file, and saving and reloading stars and settings. */
public class DataAndSaveTest {

	@Test
	public void levelFileGivesOneTargetPerLevelById() {
		GameTestSupport.start();
		List<LevelTarget> levels = DataManager.getAll(LevelTarget.class);
		assertTrue(levels.size() >= 13);
		for (int i = 0; i < levels.size(); i++) {
			LevelTarget level = levels.get(i);
			// Ids run 1, 2, 3 in list order, so each level's id is its index plus one.
			assertEquals(i + 1, level.getId());
			assertEquals(3, level.getStars().length);
			assertTrue(level.getStep() > 0);
			assertEquals(2, level.getTarget().get(0).length);
		}
		// Looking up id 1 gives an entry equal to the list's first.
		assertEquals(levels.get(0), DataManager.get(LevelTarget.class, 1));
	}

	@Test
	public void textHelpersSplitAndParse() {
		// Empty pieces between or after separators are dropped, so "a:1##b:2#" gives two items; a
		// separator may be several characters long.
		assertArrayEquals(new String[] { "a:1", "b:2" }, GameHelper.Util.split("a:1##b:2#", "#"));
		assertArrayEquals(new String[] { "x", "y" }, GameHelper.Util.split("x****y", "****"));
		// A non-number falls back to the default, while surrounding spaces are trimmed before
		// parsing.
		assertEquals(7, GameHelper.Util.parseInt("seven", 7));
		assertEquals(12, GameHelper.Util.parseInt(" 12 ", 0));
		assertArrayEquals(new int[] { 300, 600, 900 }, GameHelper.Util.parseInts("300,600,900"));
		// Pairs are split on ";" and their numbers on ","; index 1 is the second pair.
		assertArrayEquals(new int[] { 2, 15 }, GameHelper.Util.parseIntPairs("1,20;2,15").get(1));
		assertEquals("level/level_3.tmx", GameHelper.Util.format("level/level_%d.tmx", 3));
	}

	@Test
	public void starsKeepTheBestAndSurviveWithTheSettings() throws Exception {
		GameTestSupport.start();
		GameHelper.Util.recordStars(2, 3);
		// A lower result for the same level leaves the best in place, so level 2 keeps 3.
		GameHelper.Util.recordStars(2, 1);
		GameHelper.Util.getSettings().sound = false;
		GameHelper.Util.save();
		assertEquals(3, GameHelper.Util.getStars(2));
		// A level never recorded reads 0.
		assertEquals(0, GameHelper.Util.getStars(5));

		// Reads the file save() wrote straight from local storage, apart from the game's own
		// loading.
		SaveData read = new DefaultSaveSerializer().read(
				Gdx.files.absolute(Gdx.files.getLocalStoragePath() + "/savedata.dat").read());
		assertEquals(Integer.valueOf(3), read.stars.get(2));
		// Music was never switched off, so it is still on.
		assertTrue(read.musicEnabled);
		assertFalse(read.soundEnabled);

		// a restart reads them back and applies the settings
		GameTestSupport.launch();
		// The relaunched game runs 200 frames before the checks that expect the saved stars and
		// settings back.
		GameTestSupport.frames(200);
		assertEquals(3, GameHelper.Util.getStars(2));
		assertFalse(SoundManager.isSoundEnabled());
		assertTrue(SoundManager.isMusicEnabled());
	}

	@Test
	public void brokenSaveFileReadsAsNewSave() {
		// A three-byte stream that is no valid save reads as defaults: no stars, music and sound
		// both on.
		SaveData data = new DefaultSaveSerializer().read(new ByteArrayInputStream(new byte[] { 1, 0, 0 }));
		assertTrue(data.stars.isEmpty());
		assertTrue(data.musicEnabled && data.soundEnabled);
	}
}

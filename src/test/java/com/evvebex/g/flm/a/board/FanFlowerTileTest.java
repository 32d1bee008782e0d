package com.evvebex.g.flm.a.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.data.levels.LevelTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.map.MapLoader;
import per.sunmes.lesrb.types.Direction;

/** A fan turns the neighbours it has, also beside a cell the board lacks. */
public class FanFlowerTileTest {
	@Test
	public void fanBesideAMissingCellTurnsTheNeighboursThatExist() {
		GameTestSupport.start();
		LevelStats.levelData = DataManager.get(LevelTarget.class, 11);
		// A missing file gives null here, and the test then fails at getLayers.
		TiledMap map = new MapLoader().load("level/level_11.tmx");
		// Level 11's fans stand in the middle row, one cell in from each side: take away the
		// side cells beside them.
		TiledMapTileLayer base = (TiledMapTileLayer) map.getLayers().get("base");
		// Cells (0, 4) and (8, 4) of the base layer go before the board is built, so the board
		// lacks them.
		base.setCell(0, 4, null);
		base.setCell(8, 4, null);
		GameBoard board = new GameBoard(map);

		assertEquals(2, board.fanFlowers.size);
		for (FanFlowerTile fan : board.fanFlowers) {
			List<BaseTile> before = neighbours(fan);
			// Seven each, because the side cell taken away is missing from the list.
			assertEquals(7, before.size());
			// Three turns move the tiles around the fan.
			fan.advance();
			fan.advance();
			fan.advance();
			List<BaseTile> after = neighbours(fan);
			assertNotEquals(before, after);
			// The order changes but the set stays the same: no tile is lost at the gap and none is
			// brought in.
			assertEquals(new HashSet<>(before), new HashSet<>(after));
		}
	}

	private static List<BaseTile> neighbours(FanFlowerTile fan) {
		List<BaseTile> tiles = new ArrayList<>();
		for (Direction direction : Direction.values()) {
			BoardCell cell = fan.getCell().neighbor(direction, 1);
			// Missing cells are left out, and the rest follow Direction order, so list equality
			// also checks order.
			if (cell != null) {
				tiles.add(cell.occupant);
			}
		}
		return tiles;
	}
}

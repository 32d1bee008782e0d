/*
 * Builds a tile-matching board from a Tiled map and runs it as a per-frame state machine in act().
 * The constructor registers tile-id spawners, lays out cells from the "base" layer, places
 * occupants from the "land", "colors" and "upper" layers, and reads rectangle objects from
 * "param". Touch input builds a chain of neighboring same-colored tiles; on release, a chain of
 * three or more is queued, and roundType then moves through elimination, golden-board collection,
 * refilling, butterfly buffs, monster spread, fan flowers and a deadlock check with shuffle,
 * before waiting for the player again. The stages share the chain arrays, eliminateQueue,
 * removedTiles and the timers that pace each step; the refill stage hands control to nextRound
 * once nothing moves.
 */
package com.evvebex.g.flm.a.board;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.game.data.LevelStats;
import com.evvebex.g.flm.data.type.ElemColorBombBuff;
import com.evvebex.g.flm.data.type.ElemColorType;
import com.evvebex.g.flm.data.type.LevelTargetType;
import com.evvebex.g.flm.data.type.RoundType;
import com.evvebex.game.flm.board.effect.ButterflyActor;
import com.evvebex.game.flm.board.effect.ButterflyGlow;
import com.evvebex.game.util.ActorPool;
import com.evvebex.game.util.LabelFactory;
import per.sunmes.game.action.CallAction;
import per.sunmes.game.action.OriginAction;
import per.sunmes.game.action.ThrowAction;
import per.sunmes.game.actor.AnimationActor;
import per.sunmes.game.actor.TextureActor;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.data.Result;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.types.Direction;
import per.sunmes.lesrb.util.RandomUtil;
import per.sunmes.lesrb.util.TextureUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class GameBoard extends Group {
	/**
	 * Indexed by the color ordinal when a tile is removed, so the order must follow ElemColorType;
	 * initLayers registers one pooled animation for each of the six paths.
	 */
	private static String[] effectImagePaths = new String[] {
		"dialog/chengse-texiao.png",
		"dialog/hongse-texiao.png",
		"dialog/huangse-texiao.png",
		"dialog/lanse-texiao.png",
		"dialog/lvse-texiao.png",
		"dialog/fense-texiao.png" };

	/**
	 * Holds the DialogFrame actors that spawners 11 and 12 lay over cells; it sits above landGroup
	 * and below the tiles.
	 */
	Group frameGroup;

	/**
	 * Both stay zero until the first cell from spawner 1 is built, then take that cell's size;
	 * board size, frames, highlights, chain lines and touch mapping in cellAt(float, float) all
	 * depend on them.
	 */
	float cellWidth = 0.0F, cellHeight = 0.0F;

	Group tileGroup;
	Group stripeGroup;
	/**
	 * Read from the "base" layer in createGrid; row 0 is the bottom row, since cells are placed at
	 * y = row * cellHeight.
	 */
	int rows, columns;
	/**
	 * Indexed [column][row]; an entry stays null where the base layer has no tile or a tile id
	 * with no cell spawner.
	 */
	BoardCell[][] cells;

	/**
	 * Tiled tile size in map units, used only to turn "param" rectangles into cell indices;
	 * cellWidth and cellHeight are the scene-side sizes.
	 */
	private float tileWidth;
	private float tileHeight;

	/**
	 * Keyed by Tiled tile id; spawnTiles calls onMove(column, row) for each map tile whose id has
	 * an entry and skips the rest.
	 */
	private Map<Integer, MoveListener> tileSpawners = new HashMap<Integer, MoveListener>();

	/**
	 * Golden boards not yet collected; CollectionUnderground removes one once none of its cells
	 * still has a frame.
	 */
	private Array<GoldenBoard> goldenBoards = new Array<GoldenBoard>();
	private Group landGroup;

	// 链相关数据
	private Array<ColorTile> chainTiles = new Array<ColorTile>(); // 用户一轮操作中划中的计分水果格
	/**
	 * Kept in step with chainTiles: the same index holds a tile and its cell, and every add and
	 * pop touches both arrays.
	 */
	Array<BoardCell> chainCells = new Array<BoardCell>(); // 用户一轮操作中划中的计分实际格
	/**
	 * Holds the bombBuff each chain tile had before the chain merged buffs into it, so a failed or
	 * trimmed chain can put the original back.
	 */
	private Map<ColorTile, ElemColorBombBuff> chainBuffBackup = new HashMap<ColorTile, ElemColorBombBuff>(); // 链上的原始特效
	/**
	 * The one chain tile currently carrying the merged chain buff; when a later tile takes over,
	 * this tile's bombBuff is cleared.
	 */
	private ColorTile lastBombTile;
	/**
	 * The merged buff that moves along the chain to the newest tile; null until a tile with a buff
	 * joins.
	 */
	private ElemColorBombBuff chainBombBuff;
	/**
	 * True from an accepted touchDown until touchUp; touchDown refuses a second chain while it is
	 * set.
	 */
	boolean dragging;
	ElemColorType chainColor;

	/**
	 * Butterflies released by glowing tiles; BombBuffSetToColor sends each to a tile and removes
	 * it from this array on arrival.
	 */
	Array<ButterflyActor> butterflies = new Array<ButterflyActor>();

	private Group highlightGroup;
	/**
	 * One pulsing image per previewed cell; a key being present stops applyBombBuff and spreadBomb
	 * from visiting a cell twice, which also ends recursion when bombs reach each other.
	 */
	private Map<BoardCell, Actor> highlightImages = new HashMap<BoardCell, Actor>();

	private Group lineGroup;
	private Group effectGroup;

	/** 高亮预览时被临时转向的炸弹格，刷新时恢复 */
	private Array<ColorTile> bombLinkCells = new Array<ColorTile>();

	// 动物相关数据
	Array<Monster> monsters = new Array<Monster>();

	// 植物相关数据
	Array<FanFlowerTile> fanFlowers = new Array<FanFlowerTile>();

	// 消除相关数据
	private Array<BoardCell[]> eliminateQueue = new Array<BoardCell[]>();
	/**
	 * Cells already hit this round, so a cell reached by several bombs or splashes is eliminated
	 * once; cleared at RoundEnd.
	 */
	private Array<BoardCell> removedTiles = new Array<BoardCell>(81);

	/**
	 * Each counts down by delta; a step runs when it reaches zero or below and then resets to its
	 * interval of 0.1 seconds.
	 */
	private float eliminateTimer, fallTimer;
	private float eliminateInterval = 0.1F, fallInterval = 0.1F;

	/**
	 * Length of the bomb-creation animations in ClearStepCreateBombs, counted down before
	 * EliminateBombs starts.
	 */
	private float bombStepTimer;

	//////////////////
	// 游戏过程中用的临时变量

	RoundType roundType = RoundType.FallColorFullMap;
	/**
	 * The stage FallColorFullMap switches to once the board is stable; since roundType starts at
	 * FallColorFullMap, the first fill of the board ends in WaitPlayerRound.
	 */
	private RoundType nextRound = RoundType.WaitPlayerRound;

	/**
	 * Called at RoundEnd when the round was not started by startEliminating; the other callback
	 * fires when a startEliminating run finds no steps left.
	 */
	private Callback roundEndCallback;
	private Callback bombsClearedCallback;

	/**
	 * initLayers runs first so the groups exist before spawners add actors, and the collections
	 * are allocated and spawners registered before createGrid, because createGrid spawns the base
	 * layer through ids 1 and 2.
	 */
	public GameBoard(final TiledMap map) {
		initLayers();

		this.bombTiles = new Array<ColorTile>();
		this.matchTiles = new Array<ColorTile>(81);
		this.colorCells = new Array<BoardCell>(81);
		this.colorCounts = new int[ElemColorType.values().length];
		// Id 1 builds a cell with false as the third argument; the first such cell supplies
		// cellWidth and cellHeight, which is why createGrid can size the board after spawning the
		// base layer.
		tileSpawners.put(1, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				cells[cellColumn][cellRow] = new BoardCell(cellColumn, cellRow, false);
				cells[cellColumn][cellRow].board = GameBoard.this;
				// Only the first id 1 cell sets the size; later cells are assumed to match it.
				if (cellWidth == 0 || cellHeight == 0) {
					cellWidth = cells[cellColumn][cellRow].getWidth();
					cellHeight = cells[cellColumn][cellRow].getHeight();
				}
			}
		});
		tileSpawners.put(2, new MoveListener() {

			@Override
			public void onMove(int cellColumn, int cellRow) {
				cells[cellColumn][cellRow] = new BoardCell(cellColumn, cellRow, true);
				cells[cellColumn][cellRow].board = GameBoard.this;
			}
		});
		// Ids 11 and 12 differ only in the value passed to DialogFrame; both need a cell the base
		// layer already created, and fixed cells get no frame.
		tileSpawners.put(11, new MoveListener() {

			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					DialogFrame frame = new DialogFrame(1);
					frame.setSize(cellWidth, cellHeight);
					cell.frame = frame;
					frameGroup.addActor(frame);
					frame.setPosition(cell.getX(), cell.getY());
				}
			}
		});
		tileSpawners.put(12, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					DialogFrame frame = new DialogFrame(2);
					frame.setSize(cellWidth, cellHeight);
					cell.frame = frame;
					frameGroup.addActor(frame);
					frame.setPosition(cell.getX(), cell.getY());
				}
			}
		});

		// Ids 21 to 26 give one color each and 51 to 56 give the same colors caged; the ids do not
		// follow color order, for example 22 gives Color5 and 25 gives Color2.
		tileSpawners.put(21, new ColorCellSpawner(ElemColorType.Color1));
		tileSpawners.put(51, new ColorCellSpawner(ElemColorType.Color1, true));
		tileSpawners.put(22, new ColorCellSpawner(ElemColorType.Color5));
		tileSpawners.put(52, new ColorCellSpawner(ElemColorType.Color5, true));
		tileSpawners.put(23, new ColorCellSpawner(ElemColorType.Color4));
		tileSpawners.put(53, new ColorCellSpawner(ElemColorType.Color4, true));
		tileSpawners.put(24, new ColorCellSpawner(ElemColorType.Color3));
		tileSpawners.put(54, new ColorCellSpawner(ElemColorType.Color3, true));
		tileSpawners.put(25, new ColorCellSpawner(ElemColorType.Color2));
		tileSpawners.put(55, new ColorCellSpawner(ElemColorType.Color2, true));
		tileSpawners.put(26, new ColorCellSpawner(ElemColorType.Color6));
		tileSpawners.put(56, new ColorCellSpawner(ElemColorType.Color6, true));
		// A null color makes ColorCellSpawner pick a random color from the level palette at spawn
		// time.
		tileSpawners.put(27, new ColorCellSpawner(null));

		// The monster becomes the cell's occupant and is recorded in monsters, which MonsterRound
		// uses to choose which one spreads.
		tileSpawners.put(28, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					Monster monster = new Monster();
					cell.setOccupant(monster);
					tileGroup.addActor(monster);
					TextureUtil.centerOn(monster, cell);
					monsters.add(monster);
				}
			}
		});

		// The flower's label and animation are centered after the flower itself is positioned, so
		// they land on its final spot; fanFlowers drives FanRound.
		tileSpawners.put(38, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					FanFlowerTile fanFlower = new FanFlowerTile();
					cell.setOccupant(fanFlower);
					tileGroup.addActor(fanFlower);
					TextureUtil.centerOn(fanFlower, cell);
					fanFlowers.add(fanFlower);
					TextureUtil.centerOn(fanFlower.countLabel, fanFlower);
					TextureUtil.centerOn(fanFlower.animation, fanFlower);
				}
			}
		});
		// Ids 31 and 32 build plain boxes; eliminate lowers a box's level by one per hit while the
		// level is 2 or more and removes it at level 1.
		tileSpawners.put(31, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(1);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});
		tileSpawners.put(32, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(2);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});
		// Ids 33 to 36 build broken-open boxes with levels 1 to 4, so id 36 takes four hits: 4 to
		// 3 to 2 to 1, then removed; broken boxes show the frozen effect and count toward the Ice
		// target.
		tileSpawners.put(33, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(1);
					box.breakOpen();
					box.setLevel(1);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});
		tileSpawners.put(34, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(1);
					box.breakOpen();
					box.setLevel(2);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});
		tileSpawners.put(35, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(1);
					box.breakOpen();
					box.setLevel(3);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});
		tileSpawners.put(36, new MoveListener() {
			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					WoodBox box = new WoodBox(1);
					box.breakOpen();
					box.setLevel(4);
					cell.setOccupant(box);
					tileGroup.addActor(box);
					TextureUtil.centerOn(box, cell);
				}
			}
		});

		// vined
		tileSpawners.put(41, new MoveListener() {

			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					// Ids 41 and 42 change a ColorTile already in the cell, so they only work on a
					// layer loaded after the colors layer; caged tiles are left unchanged.
					if (cell.occupant != null && cell.occupant instanceof ColorTile) {
						ColorTile cc = (ColorTile) cell.occupant;
						if (!cc.caged)
							cc.vined = true;
					}
				}
			}
		});
		// locked
		tileSpawners.put(42, new MoveListener() {

			@Override
			public void onMove(int cellColumn, int cellRow) {
				BoardCell cell = cells[cellColumn][cellRow];
				if (cell != null && !cell.isFixed) {
					// A locked tile is later paired in finishChain with a caged tile from the same
					// chain, and eliminate frees it only once it has a partner.
					if (cell.occupant != null && cell.occupant instanceof ColorTile) {
						ColorTile cc = (ColorTile) cell.occupant;
						if (!cc.caged)
							cc.locked = true;
					}
				}
			}
		});

		// The layer order matters: the base layer creates cells and sizes, the later layers need
		// those cells, 41 and 42 need color tiles placed by "colors", and "param" needs both cells
		// and tileWidth.
		this.createGrid((TiledMapTileLayer) map.getLayers().get("base"));
		TiledMapTileLayer land = (TiledMapTileLayer) map.getLayers().get("land");
		if (land != null) {
			this.spawnTiles(land);
		}
		TiledMapTileLayer colors = (TiledMapTileLayer) map.getLayers().get("colors");
		if (colors != null) {
			this.spawnTiles(colors);
		}
		TiledMapTileLayer upper = (TiledMapTileLayer) map.getLayers().get("upper");
		if (upper != null) {
			this.spawnTiles(upper);
		}
		MapLayer param = map.getLayers().get("param");
		if (param != null) {
			this.readMapObjects(param);
		}
	}

	/**
	 * Appends a tile to the current chain, plays a connect sound numbered by chain length capped
	 * at 9, so the twelfth tile plays connect.9, then moves the merged bomb buff to this tile and
	 * refreshes the blast preview.
	 */
	protected void addChainCell(ColorTile cc) {
		this.chainTiles.add(cc);
		this.chainCells.add(cc.getCell());
		cc.setSelected(true);
		SoundManager.playSound(GameHelper.Util.format("sound/connect.%d.mp3",
				Math.min(9, this.chainTiles.size)));

		// 添加水晶特效
		TextureActor water = new TextureActor("dialog/texiao-shuiguo.png");
		water.enableRepeat(true);
		this.addActor(water);
		TextureUtil.centerOn(water, cc.getCell());
		water.addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.removeActor()));

		// Caged tiles join the chain but get no glow and do not take over the chain buff.
		if (cc.caged) {
			return;
		}
		// 添加光球
		if (this.chainTiles.size >= 6 && ((this.chainTiles.size - 6) % 4) == 0) {
			// A glow is added at chain lengths 6, 10, 14 and so on: for 10, (10 - 6) % 4 is 0; a
			// glowing tile releases a butterfly when eliminated.
			ButterflyGlow glow = new ButterflyGlow(cc);
			this.effectGroup.addActor(glow);
			TextureUtil.centerOn(glow, cc);
			cc.setGlow(glow);
		}
		// A buffed tile takes over the chain: the previous carrier loses its buff, this tile's
		// original buff is backed up, and any existing chain buff is merged into it through
		// addBombBuff.
		if (cc.bombBuff != null) {
			// 清除上一个炸弹格上叠加的效果
			if (this.lastBombTile != null)
				this.lastBombTile.bombBuff = null;

			// 备份水果原始效果
			this.chainBuffBackup.put(cc, cc.bombBuff);

			if (this.chainBombBuff == null) {
				this.chainBombBuff = cc.bombBuff;
			} else {
				cc.addBombBuff(this.chainBombBuff);
				this.chainBombBuff = cc.bombBuff;
			}
			this.lastBombTile = cc;
		} else if (this.chainBombBuff != null) {
			if (this.lastBombTile != null) {
				this.lastBombTile.bombBuff = null;
			}
			// A plain tile simply inherits the chain buff, and the previous carrier is cleared so
			// only one chain tile ever holds it.
			cc.addBombBuff(this.chainBombBuff);
			this.lastBombTile = cc;
		}

		this.refreshBombLinks();
	}

	/**
	 * Filled in ClearStepCreateBombs with every uncaged color tile and reused in EliminateBombs to
	 * find those that now carry a buff.
	 */
	private Array<ColorTile> bombTiles;
	private boolean bombStepStarted;

	private Array<ColorTile> matchTiles;
	/**
	 * Set when a monster is eliminated; MonsterRound then skips spreading for that round and
	 * clears the flag.
	 */
	private boolean monsterKilled;
	/**
	 * Color cells of the board, rebuilt in CheckEliminatableRound and also used by collectGroups
	 * and the shuffle.
	 */
	private Array<BoardCell> colorCells;
	private int[] colorCounts;
	/**
	 * While true, CheckEliminatableRound only waits out matchTimer so the shuffle animation can
	 * finish.
	 */
	private boolean matchPending;
	private float matchTimer;

	/**
	 * Ends a drag: three or more tiles cost one step and are queued, anything shorter is undone
	 * and every tile's original buff is restored.
	 */
	protected void finishChain() {
		if (this.chainTiles.size > 2) { // 成功的链
			LevelStats.gameData.useSteps(1); // 计步
			int chainSize = this.chainTiles.size;
			// 设置所有链上水果为可消除
			for (int i = 0; i < chainSize; i++) {
				// Each chain cell is its own queue entry, so chain tiles vanish one per
				// eliminateInterval in the order they were drawn.
				this.eliminateQueue.add(new BoardCell[] { chainCells.get(i) });
				// add chain tile pair
				ColorTile cc = this.chainTiles.get(i);
				// A locked tile pairs with the first unpartnered caged tile in the chain;
				// eliminate only unlocks locked tiles and frees caged tiles that have a partner.
				if (cc.locked) {// auto pair
					for (ColorTile cc2 : this.chainTiles) {
						if (cc2.caged && cc2.partner == null) {
							cc.partner = cc2;
							cc2.partner = cc;
							break;
						}
					}
				}
			}
			// chainTiles is kept on success so eliminate can tell chain tiles apart and splash
			// their neighbors; it is cleared at RoundEnd.
			this.roundType = RoundType.EliminateLineLink;
			this.eliminateTimer = 0;
			this.lineGroup.clear();
			this.chainCells.clear();
			this.chainBuffBackup.clear();
			this.nextRound = RoundType.BombBuffSetToColor;

			// Larger chains play bigger match sounds: 18 or more, 14 or more, 10 or more, then 6
			// or more; chains of 3 to 5 play none here.
			if (this.chainTiles.size >= 18)
				SoundManager.playSound("sound/match.11.mp3");
			else if (this.chainTiles.size >= 14)
				SoundManager.playSound("sound/match.7.mp3");
			else if (this.chainTiles.size >= 10)
				SoundManager.playSound("sound/match.5.mp3");
			else if (this.chainTiles.size >= 6)
				SoundManager.playSound("sound/match.mp3");

			// Checked after useSteps, so the warning sounds once fewer than six steps remain.
			if (LevelStats.gameData.getSteps() < 6)
				SoundManager.playSound("sound/sound_time_out.mp3");
		} else { // 失败的链
			// Every buff is cleared first and then restored from the backup, which drops the
			// merged chain buff from whichever tile carried it.
			for (ColorTile cc : this.chainTiles) {
				cc.bombBuff = null;
				cc.setSelected(false);
				if (this.chainBuffBackup.containsKey(cc))
					cc.bombBuff = this.chainBuffBackup.get(cc);
			}
			this.chainBuffBackup.clear();

			this.lineGroup.clear();

			this.chainTiles.clear();
			this.chainCells.clear();

			this.refreshBombLinks();
		}
		// Reset in both branches so the next chain starts without a carrier.
		this.lastBombTile = null;
		this.chainBombBuff = null;
	}

	/**
	 * Trims the chain back to the given cell when the finger returns to it, restores the removed
	 * tiles, then moves the merged buff onto the new last tile.
	 */
	protected void removeChainFrom(BoardCell cell) {
		// 从数组后部删除消除的方格
		int count = this.chainCells.size - this.chainCells.indexOf(cell, true) - 1;
		// count is the number of tiles after cell: with five tiles and cell at index 1, 5 - 1 - 1
		// = 3 tiles are popped, leaving cell last.
		for (int ii = 0; ii < count; ii++) {
			ColorTile cc = this.chainTiles.pop();
			cc.setSelected(false);
			cc.bombBuff = null;
			if (this.chainBuffBackup.containsKey(cc)) {
				cc.bombBuff = this.chainBuffBackup.get(cc);
				this.chainBuffBackup.remove(cc);
			}
			if (cc.glow != null) {
				cc.glow.remove();
				cc.setGlow(null);
			}
			this.chainCells.pop();
		}
		// Backups left in the map belong to tiles still in the chain, so their buffs are merged
		// again onto the new end of the chain.
		if (this.chainBuffBackup.size() > 0) // 将原始强化效果叠加到最后一个cell上
		{
			// Starts at the last tile and steps back past caged tiles, since caged tiles never
			// carry the chain buff.
			ColorTile cc = this.chainTiles.get(this.chainTiles.size - 1);
			// 跳过笼中的水果
			for (int ii = 1; cc.caged; ii++) {
				if (this.chainTiles.size - ii < 0)
					break;
				else
					cc = this.chainTiles.get(this.chainTiles.size - ii);
			}
			// 清除循环附加的效果
			cc.bombBuff = null;
			// 叠加原始buff 效果
			for (ElemColorBombBuff buff : this.chainBuffBackup.values()) {
				// Merging follows the HashMap's iteration order, and the result becomes the new
				// chainBombBuff.
				cc.addBombBuff(buff);
			}

			this.chainBombBuff = cc.bombBuff;
			this.lastBombTile = cc;
		} else {
			this.chainBombBuff = null;
			this.lastBombTile = null;
		}

		// Lines are rebuilt from scratch because the trimmed cells' lines cannot be picked out of
		// lineGroup.
		this.refreshBombLinks();
		this.lineGroup.clearChildren();

		// Draws a line between each pair of consecutive cells that remain.
		for (int ii = 1; ii < this.chainCells.size; ii++) {
			this.drawChainLine(this.chainCells.get(ii - 1), this.chainCells.get(ii));
		}
	}

	/**
	 * Rebuilds the blast preview for the chain's last tile, first undoing every temporary
	 * Horizonal and Vertical swap made by the previous preview.
	 */
	private void refreshBombLinks() {
		// bombLinkCells lists exactly the tiles spreadBomb swapped, so they must be restored
		// before the list is cleared.
		for (ColorTile cc : this.bombLinkCells) {
			if (cc.bombBuff == ElemColorBombBuff.Horizonal) {
				cc.bombBuff = ElemColorBombBuff.Vertical;
			} else if (cc.bombBuff == ElemColorBombBuff.Vertical) {
				cc.bombBuff = ElemColorBombBuff.Horizonal;
			}
		}
		this.bombLinkCells.clear();

		this.highlightGroup.clear();
		this.highlightImages.clear();

		if (this.chainTiles.size <= 0) {
			return;
		}

		// Only the newest tile matters, since the merged buff always sits on the chain's carrier.
		ColorTile cc = this.chainTiles.get(this.chainTiles.size - 1);
		if (cc.bombBuff == null) {
			return;
		}
		this.applyBombBuff(cc.getCell(), cc.bombBuff);
	}

	/**
	 * Previews one bomb: highlights its cell and spreads in its buff's directions; an already
	 * highlighted origin returns at once, which stops bombs that reach each other from looping.
	 */
	private void applyBombBuff(BoardCell originCell, ElemColorBombBuff buff) {
		if (this.highlightImages.containsKey(originCell)) {
			return;
		}
		this.addHighlight(originCell);

		switch (buff) {
			case Star:
				for (Direction dir : Direction.values()) {
					this.spreadBomb(originCell, dir);
				}
				break;
			// Cross spreads left and right, then falls through into Vertical for up and down,
			// covering four arms; Star spreads in every Direction value.
			case Cross:
				this.spreadBomb(originCell, Direction.Left);
				this.spreadBomb(originCell, Direction.Right);
			case Vertical:
				this.spreadBomb(originCell, Direction.Up);
				this.spreadBomb(originCell, Direction.Down);
				break;
			case Horizonal:
				this.spreadBomb(originCell, Direction.Left);
				this.spreadBomb(originCell, Direction.Right);
				break;
			default:
				break;
		}
	}

	/**
	 * Highlights every cell from the origin to the board edge in one direction, recursing into
	 * buffed tiles along the way.
	 */
	private void spreadBomb(BoardCell cell, Direction dir) {
		// countSteps gives the number of cells up to the edge, so the loop never indexes past the
		// board.
		int x = this.countSteps(cell, dir);
		for (int ii = 1; ii <= x; ii++) {
			BoardCell ocell = cell.neighbor(dir, ii);
			// Missing and fixed cells are skipped but the line keeps going past them.
			if (ocell == null || ocell.isFixed) {
				continue;
			}
			if (this.highlightImages.containsKey(ocell)) {
				continue; // 已高亮
			}
			if (ocell.occupant != null && ocell.occupant instanceof ColorTile) {
				ColorTile occc = (ColorTile) ocell.occupant;
				if (occc.bombBuff != null) {
					// A line bomb hit along its own axis is turned across it and recorded for
					// undo, so a horizontal bomb reached by a leftward line previews as vertical
					// until the next refresh.
					if (occc.bombBuff == ElemColorBombBuff.Horizonal
							&& (dir == Direction.Left || dir == Direction.Right)) {
						occc.bombBuff = ElemColorBombBuff.Vertical;
						this.bombLinkCells.add(occc);
					} else if (occc.bombBuff == ElemColorBombBuff.Vertical
							&& (dir == Direction.Up || dir == Direction.Down)) {
						occc.bombBuff = ElemColorBombBuff.Horizonal;
						this.bombLinkCells.add(occc);
					}
					// Cross, Star and line bombs hit across their axis are previewed with their
					// own buff.
					this.applyBombBuff(ocell, occc.bombBuff);
				} else {
					this.addHighlight(ocell);
				}
			} else {
				this.addHighlight(ocell);
			}
		}
	}

	/**
	 * Adds one pulsing highlight sized to a cell; alpha goes to 0.5 over half a second and back to
	 * full, forever, until eliminate or a refresh removes it.
	 */
	private void addHighlight(BoardCell cell) {
		Image img = TextureUtil.createImage("dialog/jinengtishi-di.png");
		this.highlightGroup.addActor(img);
		img.setSize(this.cellWidth, this.cellHeight);
		TextureUtil.centerOn(img, cell);

		img.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.alpha(0.5F, 0.5F), Actions.fadeIn(0.5F))));

		this.highlightImages.put(cell, img);
	}

	/**
	 * Draws one chain segment anchored near tcell's center and rotated to point back at fcell.
	 */
	private void drawChainLine(BoardCell fcell, BoardCell tcell) {
		Image img = TextureUtil.createImage("dialog/lianjiexian.png");
		// The origin and the -10 offset keep the pivot ten units into the image, so rotation
		// happens around the cell center.
		img.setOrigin(10, img.getHeight() / 2.0F);
		img.setWidth(this.cellHeight);
		this.lineGroup.addActor(img);

		img.setPosition(tcell.getX() + tcell.getWidth() / 2.0F - 10,
				tcell.getY() + tcell.getHeight() / 2.0F, Align.left);
		// With no rotation the image points right, so same row with fcell to the right needs none;
		// diagonals get 45, -45, 135 or -135 degrees and straight up or down gets 90 or -90.
		if (fcell.column > tcell.column) {
			if (fcell.row > tcell.row) {
				// Diagonal segments are stretched to 1.44 times cellHeight to span the longer
				// distance between diagonal centers.
				img.setWidth(this.cellHeight * 1.44F);
				img.setRotation(45.0F);
			} else if (fcell.row < tcell.row) {
				img.setWidth(this.cellHeight * 1.44F);
				img.setRotation(-45.0F);
			}
		} else if (fcell.column < tcell.column) {
			if (fcell.row > tcell.row) {
				img.setWidth(this.cellHeight * 1.44F);
				img.setRotation(135.0F);
			} else if (fcell.row < tcell.row) {
				img.setWidth(this.cellHeight * 1.44F);
				img.setRotation(-135.0F);
			} else {
				img.setRotation(180.0F);
			}
		} else {
			if (fcell.row > tcell.row) {
				img.setRotation(90.0F);
			} else {
				img.setRotation(-90.0F);
			}
		}
	}

	/**
	 * Each timed stage uses a started flag: the first frame launches its animations and sets a
	 * timer, later frames count the timer down and then switch stage.
	 */
	private boolean bombBuffStarted = false;
	private boolean collectStarted = false;
	private float collectTimer;

	private boolean fanStarted = false;
	private float fanTimer;
	private boolean monsterStarted = false;
	private float monsterTimer = -1;
	/**
	 * Reused buffer of targets for each butterfly in BombBuffSetToColor.
	 */
	private Array<ColorTile> candidateTiles = new Array<ColorTile>(81);
	/**
	 * Score labels are pooled: a label whose fade action has removed it from the stage is reused
	 * by showScore.
	 */
	private Array<Label> scoreLabels = new Array<Label>();

	/**
	 * super.act runs first so actions advance before the stage logic reads positions and flags.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// A null roundType stops all board logic.
		if (this.roundType == null)
			return;
		switch (this.roundType) {
			// RoundEnd clears per-round state; after startEliminating it loops back to
			// ClearStepCreateBombs while steps remain, and otherwise returns to WaitPlayerRound.
			case RoundEnd:// this kick off next round
				this.chainTiles.clear();
				this.removedTiles.clear();
				if (this.playerTriggered) {
					if (LevelStats.gameData.getSteps() > 0) {
						this.roundType = RoundType.ClearStepCreateBombs;
					} else {
						if (this.bombsClearedCallback != null)
							this.bombsClearedCallback.call();
						this.roundType = RoundType.WaitPlayerRound;
					}
				} else {
					this.roundType = RoundType.WaitPlayerRound;
					if (this.roundEndCallback != null)
						this.roundEndCallback.call();
				}
				break;
			// Deadlock check: if no group of three same-colored touching tiles exists, it plants
			// one by moving tiles and shuffles the rest.
			case CheckEliminatableRound: // 盘面死局检查
			{
				// After a shuffle, only waits out matchTimer before ending the round.
				if (this.matchPending) {
					if (this.matchTimer > 0) {
						this.matchTimer -= delta;
					} else {
						this.matchPending = false;
						this.roundType = RoundType.RoundEnd;
					}
					break;
				}

				// Rebuilds the color tile list, their cells and per-color counts on each check.
				this.matchTiles.clear();
				this.colorCells.clear();
				for (int i = 0; i < this.colorCounts.length; i++)
					this.colorCounts[i] = 0;

				// cells is indexed [column][row].
				for (int row = 0; row < this.rows; row++) {
					for (int column = 0; column < this.columns; column++) {
						BoardCell cell = this.cells[column][row];
						if (cell == null || cell.isFixed)
							continue;
						if (cell.occupant instanceof ColorTile) {
							this.colorCells.add(cell);
							ColorTile cc = (ColorTile) cell.occupant;
							this.colorCounts[cc.color.ordinal()]++;
							this.matchTiles.add(cc);
						}
					}
				}
				// Flood-fills each not-yet-visited tile through every Direction; match holds
				// visited tiles so each group is explored once, and the first group of three or
				// more proves a move exists.
				Array<ColorTile> match = new Array<ColorTile>();
				Array<BoardCell> cp = new Array<BoardCell>(this.colorCells);
				boolean hasMatch = false;
				for (ColorTile cc : this.matchTiles) {
					if (match.contains(cc, true))
						continue;

					Array<ColorTile> mm = new Array<ColorTile>();
					mm.add(cc);
					cp.removeValue(cc.getCell(), true);

					BoardCell cell = cc.getCell();
					for (Direction dir : Direction.values()) {
						BoardCell cel = cell.neighbor(dir, 1);
						if (cp.contains(cel, true)) {
							ColorTile cc2 = (ColorTile) cel.occupant;
							if (cc2.color == cc.color) {
								mm.add(cc2);
								cp.removeValue(cel, true);
								this.collectSameColor(cel, cp, mm, cc.color);
							}
						}
					}
					match.addAll(mm);
					if (mm.size > 2) {// 找到了可以消除的组合
						hasMatch = true;
						break;
					}
				}

				if (hasMatch) {
					this.roundType = RoundType.RoundEnd;
					break;
				}

				System.out.println("ColorCounts:>" + Arrays.toString(this.colorCounts));
				// With no color holding three or more tiles, no shuffle can make a chain, so skip
				// stays true and the round ends with a message.
				boolean skip = true;
				for (int i = 0; i < this.colorCounts.length; i++) {
					if (this.colorCounts[i] > 2) {
						skip = false;
						break;
					}
				}
				if (!skip) {
					// collectGroups finds connected clusters of color cells of any color; one of
					// them receives three tiles of the chosen color.
					Array<Array<BoardCell>> groups = new Array<Array<BoardCell>>();
					this.collectGroups(groups, new Array<BoardCell>(this.colorCells));
					System.out.println(groups);
					if (groups.size > 0) {
						// Only the first color with more than two tiles is used, because the
						// branch returns after planting it.
						for (int i = 0; i < this.colorCounts.length; i++) {
							if (this.colorCounts[i] > 2) {
								Array<ColorTile> prepared = new Array<ColorTile>();
								// Tiles that canMove are preferred, and others are added only if
								// fewer than three movable tiles exist.
								for (ColorTile cc : this.matchTiles) {
									if (cc.color.ordinal() == i && cc.canMove())
										prepared.add(cc);
								}
								if (prepared.size < 3) {
									for (ColorTile cc : this.matchTiles) {
										if (cc.color.ordinal() == i && !prepared.contains(cc, true))
											prepared.add(cc);
									}
								}
								// The first three cells of the chosen group are connected, so the
								// three planted tiles form a chain of three.
								Array<BoardCell> candidate = groups.get(RandomUtil.randomInt(groups.size));
								for (int ii = 0; ii < 3; ii++) {
									BoardCell cc = candidate.get(ii);
									BaseTile cel = cc.occupant;
									ColorTile cp2 = prepared.removeIndex(RandomUtil.randomInt(prepared.size));
									BoardCell cc2 = cp2.getCell();
									cc2.setOccupant(cel);
									cc.setOccupant(cp2);
									this.colorCells.removeValue(cc, true);
									this.colorCells.removeValue(cc2, true);
								}
								// shuffle all colorcells
								for (BoardCell bc : this.colorCells) {
									// The planted cells and the cells their tiles came from were
									// removed from colorCells, so this random swap leaves the
									// planted group untouched.
									BoardCell bc2 = this.colorCells.get(RandomUtil.randomInt(this.colorCells.size));
									BaseTile temp = bc.occupant;
									bc.setOccupant(bc2.occupant);
									bc2.setOccupant(temp);
								}

								// 洗牌动画
								float cx = this.getWidth() / 2.0F;
								// Every tile flies to a random point within 50 units of the board
								// center, wobbles five times to the mirrored point, then lands on
								// its new cell: 0.3 + 5 × 0.2 + 0.2 = 1.5 seconds, matching
								// matchTimer.
								float cy = this.getHeight() / 2.0F;
								for (ColorTile mat : this.matchTiles) {
									float px = RandomUtil.randomFloat(-50.0F, 50.0F);
									float py = RandomUtil.randomFloat(-50.0F, 50.0F);
									float fx = mat.getCell().getX() + mat.getCell().getWidth() / 2.0F;
									float fy = mat.getCell().getY() + mat.getCell().getHeight() / 2.0F;
									mat.addAction(Actions.sequence(
											Actions.moveTo(cx + px, cy + py, 0.3F),
											Actions.repeat(5,
													Actions.sequence(
															Actions.moveTo(cx - px, cy - py, 0.1F),
															Actions.moveTo(cx + px, cy + py, 0.1F))),
											Actions.moveToAligned(fx, fy, Align.center, 0.2F)));
								}
								// The board is left pending and the same stage waits on the
								// following frames.
								this.matchPending = true;
								this.matchTimer = 1.5F;
								return;
							}
						}
					}
					// Reached when no group of three cells exists, so the shuffle cannot plant a
					// chain.
					skip = true;
				}
				// Ends the round and shows a red message at the board center.
				if (skip) {
					this.roundType = RoundType.RoundEnd;
					Label label = LabelFactory.createLabel("No more fruit could \nbe eliminate!");
					label.setAlignment(Align.center);
					label.setColor(Color.RED);
					this.effectGroup.addActor(label);
					TextureUtil.setCenterAt(label, this);
				}
			}
				break;
			case MonsterRound:
				// Monsters spread only in rounds where none was eliminated; one random monster
				// with an open neighbor copies itself onto a neighboring color tile.
				if (!this.monsterKilled && this.monsters.size > 0) {
					if (!this.monsterStarted) {
						// 找到可以移动的变异怪
						Array<Monster> movable = new Array<Monster>();
						// showFirst is refreshed for every monster, and only those with an open
						// neighbor may move.
						for (Monster m : this.monsters) {
							m.showFirst = m.hasOpenNeighbour();
							if (m.showFirst)
								movable.add(m);
						}
						if (movable.size <= 0) { // jump to next round
							this.roundType = RoundType.FanRound;
							break;
						}
						// Candidates are picked from cross-direction neighbors holding a color
						// tile that is not caged, locked or vined.
						Monster m = movable.get(RandomUtil.randomInt(movable.size));
						BoardCell fromCell = m.getCell();
						BoardCell toCell = m.getCell();
						BoardCell[] sibs = null;
						if (toCell != null && toCell.occupant == m) {
							BoardCell[] siblings = new BoardCell[4];
							int count = 0;
							for (Direction dir : Direction.CROSS) {
								BoardCell c = toCell.neighbor(dir, 1);
								if (c != null && !c.isFixed && c.occupant != null
										&& c.occupant instanceof ColorTile) {
									ColorTile cc = (ColorTile) c.occupant;
									if (cc.caged || cc.locked || cc.vined)
										continue;
									siblings[count++] = c;
								}
							}
							if (count == 0) {
								sibs = null;
							} else {
								sibs = new BoardCell[count];
								System.arraycopy(siblings, 0, sibs, 0, count);
							}
						}
						toCell = sibs[RandomUtil.randomInt(sibs.length)];
						float dx = toCell.getX() - fromCell.getX();
						float dy = toCell.getY() - fromCell.getY();
						// 出发前，缩放一下
						m.addAction(Actions.sequence(
								Actions.scaleTo(0.8F, 0.8F, 0.1F),
								Actions.scaleTo(0.9F, 1.1F, 0.1F),
								Actions.scaleTo(1.0F, 1.0F, 0.1F)));

						// The copy flies in effectGroup, above the tiles, and moves to tileGroup
						// on landing.
						final Monster newMonster = new Monster();
						this.monsters.add(newMonster);
						this.effectGroup.addActor(newMonster);
						TextureUtil.centerOn(newMonster, fromCell);
						newMonster.setOrigin(Align.bottom);
						newMonster.setScale(0);

						// 拉长
						newMonster.addAction(Actions.sequence(
								Actions.parallel(
										Actions.scaleTo(0.8F, 1.1F, 0.15F),
										Actions.moveBy(dx / 2.0F, 100.0F, 0.15F)),
								Actions.moveBy(dx / 2.0F, dy - 100.0F, 0.15F),
								new CallAction() {// 落地后加入棋子层
									@Override
									public void invoke() {
										tileGroup.addActor(newMonster);
										TextureUtil.centerOn(newMonster, newMonster.getCell());
										newMonster.showFirst = newMonster.hasOpenNeighbour();
										SoundManager.playSound("sound/sound.devourer.eat.mp3");
									}
								},
								Actions.scaleTo(1.2F, 0.8F, 0.15F),
								Actions.scaleTo(1.0F, 1.0F, 0.1F)));

						// The eaten tile shrinks after 0.4 seconds, while the occupant switches to
						// the new monster at once, so the board logic sees the monster before the
						// animation ends.
						toCell.occupant.addAction(
								Actions.sequence(Actions.delay(0.4F),
										Actions.scaleTo(0.0F, 0.0F, 0.1F),
										Actions.removeActor()));
						toCell.setOccupant(newMonster);

						m.showFirst = m.hasOpenNeighbour();

						// The 0.4-second timer covers the leap before FanRound begins.
						monsterStarted = true;
						monsterTimer = 0.4F;
					} else {
						if (monsterTimer > 0) {
							monsterTimer -= delta;
						} else {
							this.roundType = RoundType.FanRound;
							this.monsterStarted = false;
						}
					}
				} else {
					// After a kill, spreading is skipped for this round, the flag is cleared and
					// showFirst is recomputed for the remaining monsters.
					this.roundType = RoundType.FanRound;
					this.monsterKilled = false;
					for (Monster m : this.monsters) {
						if (m.hasOpenNeighbour()) {
							m.showFirst = true;
						} else
							m.showFirst = false;
					}
				}
				break;
			case FanRound:
				// Every flower advances once and the stage waits for the longest duration
				// returned; with no flowers the else branch runs at once, because fanTimer is zero
				// or below, and moves on the same frame.
				if (!this.fanStarted && this.fanFlowers.size > 0) {
					this.fanStarted = true;
					this.fanTimer = 0;
					for (FanFlowerTile fan : this.fanFlowers) {
						float dur = fan.advance();
						if (this.fanTimer < dur)
							this.fanTimer = dur;
					}
				} else {
					// The refill that follows ends in the deadlock check.
					if (this.fanTimer > 0) {
						this.fanTimer -= delta;
					} else {
						this.roundType = RoundType.FallColorFullMap;
						this.nextRound = RoundType.CheckEliminatableRound;
						this.fanStarted = false;
					}
				}
				break;
			// Turns leftover steps into line bombs: up to ten buffed tiles may be on the board,
			// each new one costs a step, and they appear 0.2 seconds apart.
			case ClearStepCreateBombs: // 清扫剩余步骤，创造炸弹
				if (!this.bombStepStarted) {
					this.bombTiles.clear();
					// needs drops by one for each tile already buffed, caged ones included; with
					// three buffed tiles and 12 steps, seven bombs are added.
					int needs = 10;
					for (int row = 0; row < this.rows; row++) {
						for (int column = 0; column < this.columns; column++) {
							BoardCell cf = this.cells[column][row];
							if (cf == null || cf.occupant == null)
								continue;
							if (cf.occupant instanceof ColorTile) {
								ColorTile cc = (ColorTile) cf.occupant;
								if (cc.bombBuff != null)
									needs--;
								if (!cc.caged)
									this.bombTiles.add(cc);
							}
						}
					}
					// Targets are drawn at random with replacement, so a tile may be chosen twice
					// and get a merged buff.
					int count = 0;
					for (int toUse = LevelStats.gameData.getSteps(); needs > 0 && toUse > 0; needs--, toUse--) {
						final ColorTile target = this.bombTiles.get(RandomUtil.randomInt(this.bombTiles.size));
						Image addTime = TextureUtil.createImage("dialog/texiao-shuiguo.png");
						this.effectGroup.addActor(addTime);
						TextureUtil.centerOn(addTime, target);
						addTime.setOrigin(Align.center);
						addTime.setVisible(false);
						addTime.addAction(Actions.sequence(
								Actions.delay(count * 0.2F),
								Actions.visible(true),
								new CallAction(target) {
									@Override
									public void invoke() {
										LevelStats.gameData.useSteps(1);
										((ColorTile) payload).addBombBuff(
												RandomUtil.randomInt(2) == 1 ? ElemColorBombBuff.Horizonal
														: ElemColorBombBuff.Vertical);
										SoundManager.playSound("sound/sound.magic.addtime.mp3");
									}
								},
								Actions.parallel(
										Actions.scaleTo(2.0F, 2.0F, 0.2F),
										Actions.fadeOut(0.19F)),
								Actions.removeActor()));
						count++;
					}
					// Waits for the last effect plus 0.2 seconds: seven bombs give 7 × 0.2 + 0.2 =
					// 1.6 seconds.
					this.bombStepTimer = count * 0.2F + 0.2F;
					bombStepStarted = true;
				} else {
					if (this.bombStepTimer > 0) {
						this.bombStepTimer -= delta;
					} else {
						this.roundType = RoundType.EliminateBombs;
						this.bombStepStarted = false;
					}
				}
				break;
			// Queues every collected tile that now has a buff, each as its own entry, then
			// eliminates; the round then ends and RoundEnd repeats the loop while steps remain.
			case EliminateBombs: // 消除炸弹
				this.eliminateQueue.clear();
				for (ColorTile cc : this.bombTiles) {
					if (cc.bombBuff != null) {
						this.eliminateQueue.add(new BoardCell[] { cc.getCell() });
					}
				}
				this.roundType = RoundType.EliminateLineLink;
				this.nextRound = RoundType.RoundEnd;
				break;
			// Each butterfly picks a random uncaged tile that is not already Star, and on arrival
			// upgrades it: no buff gives a random line, Cross gives Star, anything else gives
			// Cross.
			case BombBuffSetToColor: // 蝴蝶飞到随机水果上，为其添加炸弹效果
				if (!this.bombBuffStarted) {
					bombBuffStarted = true;
					for (final ButterflyActor butterfly : this.butterflies) {
						// identify target
						this.candidateTiles.clear();
						for (int row = 0; row < this.rows; row++) {
							for (int column = 0; column < this.columns; column++) {
								BoardCell cf = this.cellAt(column, row);
								if (cf == null || cf.occupant == null)
									continue;
								if (cf.occupant instanceof ColorTile) {
									ColorTile cc = (ColorTile) cf.occupant;
									// Buffs change only on arrival, so two butterflies may pick
									// the same tile; a plain tile hit twice becomes a line and
									// then a Cross.
									if (!cc.caged && cc.bombBuff != ElemColorBombBuff.Star)
										this.candidateTiles.add(cc);
								}
							}
						}
						final ColorTile target = this.candidateTiles.size <= 0 ? null : this.candidateTiles
								.get(RandomUtil.randomInt(this.candidateTiles.size));
						// A butterfly with no target stays in the array without flying, so it does
						// not hold up the wait.
						if (target != null) {
							butterfly.flyTo(
									target.getX() + target.getWidth() / 2.0F,
									target.getY() + target.getHeight() / 2.0F,
									new Callback() {
										@Override
										public void call() {
											if (target.bombBuff == null)
												target.bombBuff = RandomUtil.randomInt(2) == 1 ? ElemColorBombBuff.Horizonal
														: ElemColorBombBuff.Vertical;
											else if (target.bombBuff == ElemColorBombBuff.Cross)
												target.bombBuff = ElemColorBombBuff.Star;
											else
												target.bombBuff = ElemColorBombBuff.Cross;
											butterflies.removeValue(butterfly, true);
											SoundManager.playSound("sound/sound.magic.addtime.mp3");
										}
									});
						}
					}
				} else {
					// Moves on once no butterfly left in the array is flying.
					boolean finish = true;
					for (ButterflyActor butterfly : this.butterflies) {
						if (butterfly.isFlying()) {
							finish = false;
							break;
						}
					}
					if (finish) {
						this.bombBuffStarted = false;
						this.roundType = RoundType.MonsterRound;
					}
				}
				break;
			// A golden board is collected once none of its cells still has a frame; it scales and
			// wobbles out on effectGroup and counts toward the Golden target.
			case CollectionUnderground:
				if (this.goldenBoards.size <= 0) {
					this.roundType = RoundType.FallColorFullMap;
				} else {
					if (!this.collectStarted) {
						this.collectStarted = true;
						this.collectTimer = 0;
						for (int ii = 0; ii < this.goldenBoards.size; ii++) {
							GoldenBoard board = this.goldenBoards.get(ii);
							BoardCell[] cells = board.cells;
							boolean nonFill = true;
							for (BoardCell cc : cells) {
								if (cc.frame != null) {
									nonFill = false;
									break;
								}
							}
							// ii is decremented after removeIndex so the next board, shifted into
							// this index, is not skipped.
							if (nonFill) {
								// 获取地下果实，移除数组
								this.goldenBoards.removeIndex(ii);
								// 收集金币
								this.effectGroup.addActor(board);
								board.setOrigin(Align.center);
								board.addAction(Actions.sequence(
										Actions.scaleTo(1.2F, 1.2F, 1.0F),
										Actions.parallel(
												Actions.scaleTo(2.0F, 2.0F, 0.2F),
												Actions.fadeOut(0.19F)),
										Actions.removeActor()));
								board.addAction(Actions.sequence(
										Actions.rotateBy(-15, 0.25F),
										Actions.repeat(RepeatAction.FOREVER,
												Actions.sequence(Actions.rotateBy(30, 0.25F),
														Actions.rotateBy(-30, 0.25F)))));
								LevelStats.addTargetCount(LevelTargetType.Golden, 1);
								SoundManager.playSound("sound/sound.reward.coin.mp3");
								// If nothing was collected the timer stays zero and the next frame
								// moves on to the refill.
								this.collectTimer = 1.5F;
								ii--;
							}
						}
					} else {
						if (collectTimer > 0) {
							collectTimer -= delta;
						} else {
							this.roundType = RoundType.FallColorFullMap;
							this.collectStarted = false;
						}
					}
				}
				break;
			// Every eliminateInterval pops the front batch; eliminate can merge cells into later
			// entries or append new ones, so the queue may grow while it drains, and an empty
			// queue moves to CollectionUnderground.
			case EliminateLineLink:
				if (this.eliminateTimer <= 0) {
					if (this.eliminateQueue.size <= 0) {
						this.roundType = RoundType.CollectionUnderground;
					} else {
						// do with the front
						this.eliminateTimer = this.eliminateInterval;

						BoardCell[] cells = this.eliminateQueue.removeIndex(0);
						for (BoardCell cc : cells) {
							this.eliminate(cc, false);
						}
						// 不清除队列，因为eliminate执行中将多次向队列添加数据
					}
				} else {
					this.eliminateTimer -= delta;
				}
				break;
			case FallColorFullMap:
				// Each fall step runs four passes: mark holes, link each cell to lower cells, rank
				// cells by distance from a spawn cell, then move tiles down one cell; it repeats
				// every fallInterval until a pass changes nothing.
				if (this.fallTimer <= 0) {
					// 1.标记不能落入棋子的格为洞，自顶向下
					for (int row = this.rows - 1; row >= 0; row--) {
						for (int column = 0; column < this.columns; column++) {
							BoardCell cell = this.cellAt(column, row);
							if (cell == null)
								continue;
							// Pass one runs top-down, so the neighbors above are already updated
							// this step; a blocked cell is a hole only when its occupant cannot
							// move.
							if (cell.blocked) {
								if (cell.occupant == null) {
									cell.isHole = false;
								} else {
									if (cell.occupant.canMove()) {
										cell.isHole = false;
									} else {
										cell.isHole = true;
									}
								}
							} else if (cell.occupant == null) {
								// An empty cell is a hole when none of up, up-left or up-right
								// exists as a non-hole cell, so nothing can ever fall into it.
								BoardCell neighbor = cell.neighbor(Direction.Up, 1);
								if (neighbor == null || neighbor.isHole) {
									neighbor = cell.neighbor(Direction.LeftUp, 1);
									if (neighbor == null || neighbor.isHole) {
										neighbor = cell.neighbor(Direction.RightUp, 1);
										if (neighbor == null || neighbor.isHole) {
											cell.isHole = true;
										} else {
											cell.isHole = false;
										}
									} else {
										cell.isHole = false;
									}
								} else {
									cell.isHole = false;
								}
							} else {
								// An occupied cell is a hole when its occupant cannot move.
								cell.isHole = !cell.occupant.canMove();
							}
							cell.previous = null;
						}
					}
					// 2.确定每格可落入的下方格
					for (int row = this.rows - 1; row >= 0; row--) {
						for (int column = 0; column < this.columns; column++) {
							BoardCell cell = this.cellAt(column, row);
							if (cell == null)
								continue;
							// Pass two lists as children the cells below, below-left and
							// below-right that are neither blocked nor holes; previous prefers the
							// cell straight above and a diagonal parent is kept only when none was
							// set.
							cell.children.clear();
							if (cell.isHole) {
								continue;
							}
							BoardCell neighbor;
							neighbor = cell.neighbor(Direction.Down, 1);
							if (neighbor != null && !neighbor.blocked && !neighbor.isHole) {
								cell.children.add(neighbor);
								neighbor.previous = cell;
							}
							neighbor = cell.neighbor(Direction.LeftDown, 1);
							if (neighbor != null && !neighbor.blocked && !neighbor.isHole) {
								cell.children.add(neighbor);
								if (neighbor.previous == null)
									neighbor.previous = cell;
							}
							neighbor = cell.neighbor(Direction.RightDown, 1);
							if (neighbor != null && !neighbor.blocked && !neighbor.isHole) {
								cell.children.add(neighbor);
								if (neighbor.previous == null)
									neighbor.previous = cell;
							}
						}
					}
					// 3.强制要求洞的值为0，这样掉入的最优线路稳定
					for (int row = this.rows - 1; row >= 0; row--) {
						for (int column = 0; column < this.columns; column++) {
							// Pass three gives spawn cells the value 10 and lets other cells
							// inherit from the cell above, or from the higher diagonal parent
							// minus one, never below 1.
							BoardCell cell = this.cellAt(column, row);
							if (cell == null) {
								continue;
							}
							if (cell.isHole) {
								cell.value = 0;
							}
							// 生成格的值固定为10
							if (cell.blocked) {
								cell.value = 10;
								continue;
							}
							BoardCell neighbor;
							neighbor = cell.neighbor(Direction.Up, 1);
							if (neighbor != null && !neighbor.isHole) {
								cell.value = neighbor.value;
								continue;
							}
							// With a spawn cell up-left (10) and a hole up-right, lv = 10 and rv =
							// 0, so previous becomes the up-left cell and the value is 9; on a tie
							// neither branch runs and the earlier previous stays.
							int lv = 0, rv = 0;
							neighbor = cell.neighbor(Direction.LeftUp, 1);
							if (neighbor != null && !neighbor.isHole)
								lv = neighbor.value;
							neighbor = cell.neighbor(Direction.RightUp, 1);
							if (neighbor != null && !neighbor.isHole)
								rv = neighbor.value;
							if ((lv > 0) && (lv > rv)) {
								cell.previous = cell.neighbor(Direction.LeftUp, 1);
								cell.value = Math.max(1, cell.previous.value - 1);
							} else if ((rv > 0) && (rv > lv)) {
								cell.previous = cell.neighbor(Direction.RightUp, 1);
								cell.value = Math.max(1, cell.previous.value - 1);
							}
							if ((lv == 0) && (rv == 0)) {
								cell.value = 1;
							}
						}
					}
					// 4.移动棋子填补空格，生成格补充新棋子
					boolean stable = true;
					// Pass four scans bottom-up, so a cell emptied by a move is visited later in
					// the same pass and can refill at once.
					for (int row = 0; row < this.rows; row++) {
						for (int column = 0; column < this.columns; column++) {
							BoardCell cell = this.cellAt(column, row);
							if (cell == null || cell.isHole)
								continue;

							// When countEmpty reports nothing to fill, only an empty blocked cell
							// acts: it spawns a new random tile; otherwise the board is not yet
							// stable.
							if (cell.countEmpty() <= 0) {
								if (cell.blocked && cell.occupant == null) {
									final ColorTile mt = new ColorTile(randomColor());
									this.tileGroup.addActor(mt);
									this.stripeGroup.addActor(mt.stripes);
									TextureUtil.centerOn(mt, cell);
									cell.setOccupant(mt);
									mt.setOrigin(Align.center);
									// The new tile slides in from one tile height above over
									// fallInterval: halfway through, 0.05 seconds, dropOffset is
									// half the height; the squash bounce starts after the same
									// delay.
									final float speed = this.fallInterval;
									mt.dropOffset = mt.getHeight();
									// 新棋子在 speed 秒内从格子上方滑入
									mt.addAction(new Action() {
										private float elapsed;

										@Override
										public boolean act(float delta) {
											elapsed += delta;
											float progress = Math.min(1.0F, elapsed / speed);
											mt.dropOffset = mt.getHeight() * (1.0F - progress);
											return progress >= 1.0F;
										}
									});
									mt.addAction(Actions.sequence(
											Actions.delay(this.fallInterval),
											new OriginAction(Align.bottom),
											Actions.scaleTo(1.2F, 0.8F, 0.1F),
											Actions.scaleTo(0.9F, 1.1F, 0.08F),
											Actions.scaleTo(1.1F, 0.9F, 0.05F),
											Actions.scaleTo(1.0F, 1.0F, 0.05F)));
								}
								continue;
							} else
								stable = false;
							// Cells with a blocker pull only from their previous cell; the board
							// stays unstable even when nothing moves there.
							if (cell.hasBlocker()) {
								if (cell.previous != null && !cell.previous.isHole && cell.previous.canMoveFrom(cell)) {
									BaseTile t = cell.previous.occupant;
									if (t != null) {
										this.moveTileTo(t, cell);
										stable = false;
										continue;
									}
								}
								stable = false;
								continue;
							}
							// Other cells pull from above first, then up-left, then up-right, and
							// take at most one tile per step.
							BoardCell neighbor = cell.neighbor(Direction.Up, 1);
							if (neighbor != null && !neighbor.isHole && neighbor.canMoveFrom(cell)) {
								BaseTile t = neighbor.occupant;
								if (t != null) {
									this.moveTileTo(t, cell);
									continue;
								}
							}
							neighbor = cell.neighbor(Direction.LeftUp, 1);
							if (neighbor != null && !neighbor.isHole && neighbor.canMoveFrom(cell)) {
								BaseTile t = neighbor.occupant;
								if (t != null) {
									this.moveTileTo(t, cell);
									continue;
								}
							}
							neighbor = cell.neighbor(Direction.RightUp, 1);
							if (neighbor != null && !neighbor.isHole && neighbor.canMoveFrom(cell)) {
								BaseTile t = neighbor.occupant;
								if (t != null) {
									this.moveTileTo(t, cell);
								}
							}
						}
					}
					// A pass with no gaps ends the refill and hands over to nextRound.
					if (stable) {
						this.roundType = this.nextRound;
					} else {
						this.fallTimer = this.fallInterval;
					}
				} else {
					this.fallTimer -= delta;
				}
			default:
				break;
		}
	}

	/**
	 * Splits the unvisited color cells in cp into connected clusters of any color and keeps those
	 * of three or more cells.
	 */
	private void collectGroups(Array<Array<BoardCell>> collects, Array<BoardCell> cp) {
		for (BoardCell cell : this.colorCells) {
			if (cp.contains(cell, true)) { // 此格尚未检查过
				Array<BoardCell> group = new Array<BoardCell>();
				group.add(cell);
				collectConnected(cell, group, cp);
				cp.removeAll(group, true);
				if (group.size > 2) {
					collects.add(group);
				}
			}
		}
	}

	/**
	 * Stops descending once the group has three cells, so any group kept has its first three cells
	 * connected; a null neighbor is never in cp.
	 */
	private void collectConnected(BoardCell cell, Array<BoardCell> group, Array<BoardCell> cp) {
		for (Direction dir : Direction.values()) {
			BoardCell neighbor = cell.neighbor(dir, 1);
			if (cp.contains(neighbor, true) && !group.contains(neighbor, true)) {
				group.add(neighbor);
				if (group.size >= 3)
					return;
				collectConnected(neighbor, group, cp);
			}
		}
	}

	/**
	 * Depth-first flood fill of one color through every Direction, removing each visited cell from
	 * cp so no cell is counted twice.
	 */
	private void collectSameColor(BoardCell cel, Array<BoardCell> cp, Array<ColorTile> mm, ElemColorType color) {
		for (Direction dir : Direction.values()) {
			BoardCell cel2 = cel.neighbor(dir, 1);
			if (cp.contains(cel2, true)) {
				ColorTile cc2 = (ColorTile) cel2.occupant;
				if (cc2.color == color) {
					mm.add(cc2);
					cp.removeValue(cel2, true);
					this.collectSameColor(cel2, cp, mm, color);
				}
			}
		}
	}

	/**
	 * Shows a floating score at a point and adds it to LevelStats.score at once, while the label
	 * floats 100 units up and fades after a 0.3-second delay.
	 */
	private void showScore(float x, float y, int score) {
		Label label = null;
		// A label whose action has removed it from the stage has no parent and is free to reuse.
		for (int i = 0; i < this.scoreLabels.size; i++) {
			if (this.scoreLabels.get(i).getParent() == null) {
				label = this.scoreLabels.get(i);
				break;
			}
		}
		if (label == null) {
			label = LabelFactory.createLabel(String.valueOf(score));
			this.scoreLabels.add(label);
			label.setAlignment(Align.center);
		} else {
			label.setText(String.valueOf(score));
		}
		label.setColor(Color.GREEN);
		this.effectGroup.addActor(label);
		label.setPosition(x, y, Align.center);
		label.addAction(Actions.sequence(
				Actions.delay(0.3F),
				Actions.parallel(Actions.moveBy(0, 100, 0.3F), Actions.fadeOut(0.3F)),
				Actions.removeActor()));
		LevelStats.score += score;
	}

	/**
	 * Hits one cell; typed is true for splash hits from a chain tile, which only obstacles respond
	 * to.
	 */
	private void eliminate(BoardCell cell, boolean typed) {
		// removedTiles makes every cell respond once per round, however many bombs or splashes
		// reach it.
		if (cell == null || cell.isFixed || removedTiles.contains(cell, true))
			return;
		BaseTile tile = cell.occupant;
		if (tile != null) {
			switch (tile.elemType) {
				case Colors:
					// A splash never removes a color tile, so neighbors of the chain are not
					// eliminated by it.
					if (typed)
						return;
					removedTiles.add(cell);
					ColorTile cc = (ColorTile) tile;
					BoardCell cell2 = cc.getCell();

					// 光球被消除时放出一只蝴蝶
					if (cc.glow != null) {
						// Removing the glow releases a butterfly, limited to the board area, for
						// BombBuffSetToColor.
						cc.glow.remove();
						cc.setGlow(null);
						ButterflyActor bat = new ButterflyActor();
						this.effectGroup.addActor(bat);
						this.butterflies.add(bat);
						bat.setRange(0, 0, this.getWidth(), this.getHeight());
						TextureUtil.centerOn(bat, cell2);
					}

					// A buffed tile fires lines in its buff's directions and scores 200 for Cross,
					// 100 for a line, 400 for Star, against 10 for a plain tile.
					if (cc.bombBuff != null) {
						ElemColorBombBuff buff = cc.bombBuff;
						ElemColorType color = cc.color;
						SoundManager.playSound("sound/sound.booster.removeone.mp3");
						float cx = 0, cy = 0;
						switch (buff) {
							case Cross:
								for (Direction dir : Direction.CROSS) {
									this.eliminateLine(cell2, dir, color);
								}
								cx = cell2.getX() + cell2.getWidth() / 2.0F;
								cy = cell2.getY() + cell2.getHeight() / 2.0F;
								this.showScore(cx, cy, 200);
								break;
							case Horizonal:
								this.eliminateLine(cell2, Direction.Left, color);
								this.eliminateLine(cell2, Direction.Right, color);
								cx = cell2.getX() + cell2.getWidth() / 2.0F;
								cy = cell2.getY() + cell2.getHeight() / 2.0F;
								this.showScore(cx, cy, 100);
								break;
							case Vertical:
								this.eliminateLine(cell2, Direction.Up, color);
								this.eliminateLine(cell2, Direction.Down, color);
								cx = cell2.getX() + cell2.getWidth() / 2.0F;
								cy = cell2.getY() + cell2.getHeight() / 2.0F;
								this.showScore(cx, cy, 100);
								break;
							case Star:
								for (Direction dir : Direction.values()) {
									this.eliminateLine(cell2, dir, color);
								}
								cx = cell2.getX() + cell2.getWidth() / 2.0F;
								cy = cell2.getY() + cell2.getHeight() / 2.0F;
								this.showScore(cx, cy, 400);
								break;
							default:
								break;
						}
						AnimationActor bombTexiao = ActorPool.obtain("dialog/zhadantexiao.png");
						this.effectGroup.addActor(bombTexiao);
						TextureUtil.centerOn(bombTexiao, cell2);
						// Cleared after firing, so a covered tile that survives the hit does not
						// fire again.
						cc.bombBuff = null;
					} else {
						float cx = cell2.getX() + cell2.getWidth() / 2.0F;
						float cy = cell2.getY() + cell2.getHeight() / 2.0F;
						this.showScore(cx, cy, 10);
					}
					// A vined, locked or caged tile only loses its cover here and stays on the
					// board; a locked or caged tile without a partner keeps its cover.
					if (cc.vined || cc.locked || cc.caged) {
						if (cc.locked) {
							if (cc.partner != null) {
								AnimationActor anim = ActorPool.obtain("dialog/suo-donghua.png");
								this.addActor(anim);
								TextureUtil.centerOn(anim, cell2);
								cc.locked = false;
								LevelStats.addTargetCount(LevelTargetType.Lock, 1);
							}
							cc.setSelected(false);
						} else if (cc.caged) {
							// A caged tile with a partner is removed from its cell at once and
							// shrinks away.
							if (cc.partner != null) {
								cc.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F),
										Actions.removeActor()));
								cell2.setOccupant(null);
							}
							cc.setSelected(false);
						} else if (cc.vined) {
							AnimationActor anim = ActorPool.obtain("dialog/zalan-posuidonghua.png");
							this.addActor(anim);
							TextureUtil.centerOn(anim, cell2);
							cc.vined = false;
							cc.setSelected(false);
							LevelStats.addTargetCount(LevelTargetType.Vine, 1);
						}
						SoundManager.playSound("sound/sound_clear_lock.mp3");
						break;
					}
					// Ordinary removal: the color animation plays, the cell's frame loses one
					// variant or is removed, and the color target count goes up.
					cell2.setOccupant(null);
					cc.remove();
					AnimationActor actor = ActorPool.obtain(effectImagePaths[cc.color.ordinal()]);
					this.addActor(actor);
					TextureUtil.centerOn(actor, cell2);
					// A frame with variant above 1 drops one; at 1 it is removed and counts toward
					// the Land target.
					if (cell2.frame != null) {
						if (cell2.frame.variant > 1) {
							cell2.frame.setVariant(cell2.frame.variant - 1);
						} else {
							DialogFrame frame = cell2.frame;
							cell2.frame = null;
							frame.remove();
							LevelStats.addTargetCount(LevelTargetType.Land, 1);
						}
						this.addFrozenEffect(cell2);
						SoundManager.playSound("sound/sound.magic.frozen.mp3");
					}
					LevelStats.targetCounts[cc.color.ordinal()]++;
					// Chain tiles splash their four cross neighbors with typed hits, which breaks
					// boxes and kills monsters beside the chain.
					if (this.chainTiles.contains(cc, true)) {
						for (Direction dir : Direction.CROSS) {
							this.eliminate(cell2.neighbor(dir, 1), true);
						}
					}
					SoundManager.playSound("sound/sound_clear_box.mp3");
					break;
				case Monster:
					// The monster moves to effectGroup to play its shrink; monsterKilled stops
					// spreading this round and hides showFirst on all monsters.
					removedTiles.add(cell);
					Monster monster = (Monster) tile;
					BoardCell cell3 = monster.getCell();
					cell3.setOccupant(null);
					this.effectGroup.addActor(monster);
					monster.addAction(Actions.sequence(
							Actions.scaleTo(1.2F, 0.8F, 0.1F),
							Actions.scaleTo(0.8F, 1.2F, 0.1F),
							Actions.scaleTo(0.0F, 0.0F, 0.1F),
							Actions.removeActor()));
					LevelStats.addTargetCount(LevelTargetType.Monster, 1);
					if (!this.monsterKilled) {
						this.monsterKilled = true;
						for (Monster m : this.monsters) {
							m.showFirst = false;
						}
					}
					this.monsters.removeValue(monster, true);
					SoundManager.playSound("sound/notswap.mp3");
					break;
				// Boxes below level 2 are removed and count as Ice when broken and WoodBox
				// otherwise; higher levels drop one level and stay.
				case WoodBox:
					removedTiles.add(cell);
					WoodBox box = (WoodBox) tile;
					BoardCell cell4 = box.getCell();
					String textureName;
					if (box.level < 2) {
						cell4.setOccupant(null);
						box.remove();
						if (box.broken)
							LevelStats.addTargetCount(LevelTargetType.Ice, 1);
						else
							LevelStats.addTargetCount(LevelTargetType.WoodBox, 1);
						textureName = "dialog/mutou1.png";
					} else {
						box.setLevel(box.level - 1);
						textureName = "dialog/mutou2.png";
					}

					if (box.broken) { // 冰冻效果
						this.addFrozenEffect(cell4);
					} else { // 木头效果
						// 用 20x20 的碎片铺满格子
						for (int ii = 0; ii < (this.cellHeight / 20.0F); ii++)
							for (int jj = 0; jj < (this.cellWidth / 20.0F); jj++) {
								// Debris pieces of 20 by 20 cover the cell, so an 80-by-80 cell
								// throws 4 × 4 = 16 pieces.
								Image img = TextureUtil.createImage(textureName);
								this.effectGroup.addActor(img);
								img.setOrigin(Align.center);
								img.setPosition(cell4.getX() + jj * 20,
										cell4.getY() + ii * 20);
								img.addAction(Actions.sequence(
										Actions.delay(RandomUtil.randomFloat(0.1F, 0.3F)),
										Actions.fadeOut(RandomUtil.randomFloat(0.3F, 0.4F)),
										Actions.removeActor()));
								img.addAction(new ThrowAction(RandomUtil.randomFloat(-15.0F, 15.0F),
										RandomUtil.randomFloat(5.0F, 30.0F),
										-100.0F,
										RandomUtil.randomFloat(-360.0F, 360.0F)));
							}
					}
					SoundManager.playSound("sound/sound.ice.crush.mp3");
					break;
				default:
					break;
			}
		}
		// The preview highlight goes with the hit, whatever the cell held.
		if (highlightImages.containsKey(cell)) {
			highlightImages.get(cell).remove();
			highlightImages.remove(cell);
		}
	}

	/**
	 * Covers the cell with pieces of one texture that are thrown and faded after 0.3 to 0.5
	 * seconds.
	 */
	private void addFrozenEffect(BoardCell cell) {
		TextureRegion region = TextureUtil.getRegion("dialog/bingza.png");
		// Adding 1 before truncating covers the remainder: an 80-wide cell with 30-wide pieces
		// gives 80 / 30 + 1 = 3.67, so 3 columns spanning 90.
		int wd = (int) (cell.getWidth() / region.getRegionWidth() + 1.0F);
		int hh = (int) (cell.getHeight() / region.getRegionHeight() + 1.0F);
		for (int ii = 0; ii < hh; ii++) {
			for (int jj = 0; jj < wd; jj++) {
				Image img = TextureUtil.createImage("dialog/bingza.png");
				this.effectGroup.addActor(img);
				img.setPosition(cell.getX() + region.getRegionWidth() * jj,
						cell.getY() + region.getRegionHeight() * ii);
				img.addAction(new ThrowAction(RandomUtil.randomFloat(-15.0F, 15.0F),
						RandomUtil.randomFloat(5.0F, 20.0F),
						-img.getHeight() * 2.0F,
						RandomUtil.randomFloat(-360.0F, 360.0F)));
				img.addAction(Actions.sequence(
						Actions.delay(RandomUtil.randomFloat(0.3F, 0.5F)),
						Actions.fadeOut(0.3F),
						Actions.removeActor()));
			}
		}
	}

	/**
	 * Plays a beam from the cell in one direction and queues every cell up to the edge, the cell
	 * ii steps away joining queue entry ii - 1.
	 */
	private void eliminateLine(BoardCell cell, Direction direction, ElemColorType color) {
		TextureActor actor = new TextureActor(color.getBombLine());
		actor.enableRepeat(true);
		this.effectGroup.addActor(actor);
		actor.setOrigin(Align.bottom);
		actor.setPosition(cell.getX() + cell.getWidth() / 2.0F,
				cell.getY() + cell.getHeight() / 2.0F, Align.bottom);
		// The beam is anchored at its bottom, so the extra 90 degrees makes it extend in the
		// direction's angle.
		actor.setRotation(direction.getDegrees() + 90.0F);
		actor.setScale(0);
		actor.addAction(Actions.sequence(
				Actions.scaleTo(1.0F, 1.0F, 0.2F),
				Actions.delay(0.2F),
				Actions.fadeOut(0.4F),
				Actions.removeActor()));

		int sp = this.countSteps(cell, direction);
		if (sp <= 0)
			return;
		for (int ii = 1; ii <= sp; ii++) {
			BoardCell cell2 = cell.neighbor(direction, ii);
			if (cell2 != null && !cell2.isFixed) {
				// 取第ii格，将此格添加到结果集ii-1格
				if (ii - 1 < this.eliminateQueue.size) {
					// With queue entries [A] and [B], a rightward blast over three cells adds cell
					// 1 to A's entry, cell 2 to B's entry and cell 3 as a new entry, so the blast
					// advances one cell per step.
					BoardCell[] res = this.eliminateQueue.get(ii - 1);
					// A cell already in the entry is not added twice.
					if (TextureUtil.indexOf(cell2, res) < 0) {
						BoardCell[] res2 = new BoardCell[res.length + 1];
						System.arraycopy(res, 0, res2, 0, res.length);
						res2[res2.length - 1] = cell2;
						this.eliminateQueue.removeIndex(ii - 1);
						this.eliminateQueue.insert(ii - 1, res2);
					}
				} else {
					this.eliminateQueue.add(new BoardCell[] { cell2 });
				}
			}
		}
	}

	/**
	 * Counts cells between a cell and the board edge; diagonals stop at the nearer edge: on a 9 by
	 * 9 board, cell (2, 6) going RightUp gives min(6, 2) = 2.
	 */
	private int countSteps(BoardCell cell, Direction direction) {
		int sp = 0;
		switch (direction) {
			case Down:
				sp = cell.row;
				break;
			case Up:
				sp = this.rows - cell.row - 1;
				break;
			case Left:
				sp = cell.column;
				break;
			case Right:
				sp = this.columns - cell.column - 1;
				break;
			case LeftDown:
				sp = Math.min(cell.column, cell.row);
				break;
			case RightDown:
				sp = Math.min(this.columns - cell.column - 1, cell.row);
				break;
			case LeftUp:
				sp = Math.min(cell.column, this.rows - cell.row - 1);
				break;
			case RightUp:
				sp = Math.min(this.columns - cell.column - 1, this.rows - cell.row - 1);
				break;
			default:
				break;
		}
		return sp;
	}

	/**
	 * Occupancy changes first so board logic sees the move at once; clearActions stops any slide
	 * in progress, so the new slide starts from the tile's current spot and lasts one
	 * fallInterval.
	 */
	private void moveTileTo(BaseTile t, BoardCell toCell) {
		t.getCell().setOccupant(null);
		toCell.setOccupant(t);
		t.clearActions();
		t.setOrigin(Align.bottom);
		t.addAction(Actions.sequence(
				Actions.moveTo(toCell.getX(), toCell.getY(), this.fallInterval),
				Actions.scaleTo(1.2F, 0.8F, 0.1F),
				Actions.scaleTo(0.9F, 1.1F, 0.08F),
				Actions.scaleTo(1.1F, 0.9F, 0.05F),
				Actions.scaleTo(1.0F, 1.0F, 0.05F)));
	}

	/**
	 * Maps a board-local point to a cell and rejects points within 5 units of its edge, so a
	 * finger crossing a corner between cells selects neither.
	 */
	protected BoardCell cellAt(float x, float y) {
		BoardCell cell = this.cellAt((int) (x / this.cellWidth), (int) (y / this.cellHeight));
		// Negative coordinates truncate to column or row 0, and the edge test then returns null.
		if (cell == null || x < cell.getX() + 5 || x > cell.getX() + cell.getWidth() - 5 ||
				y < cell.getY() + 5 || y > cell.getY() + cell.getHeight() - 5) {
			return null;
		}
		return cell;
	}

	/**
	 * "golden" rectangles become golden boards over the cells they cover, and "creator" rectangles
	 * mark cells as spawn points for the refill.
	 */
	private void readMapObjects(MapLayer parameters) {
		for (MapObject object : parameters.getObjects()) {
			if ("golden".equals(object.getName())) {
				RectangleMapObject obj = (RectangleMapObject) object;
				// Rectangle edges are divided by the Tiled tile size, and the loops below treat l
				// to r and b to t as inclusive ranges.
				int l = (int) (obj.getRectangle().getX() / this.tileWidth);
				int b = (int) (obj.getRectangle().getY() / this.tileHeight);
				int r = (int) ((obj.getRectangle().getX() + obj.getRectangle().getWidth()) / this.tileWidth);
				int t = (int) ((obj.getRectangle().getY() + obj.getRectangle().getHeight()) / this.tileHeight);

				int cnt = 0;
				BoardCell[] cells = new BoardCell[(int) (((r - l) + 1) * ((t - b) + 1))];
				for (int ii = b; ii <= t; ii++) {
					for (int jj = l; jj <= r; jj++) {
						cells[cnt++] = this.cells[jj][ii];
					}
				}

				int w = (r - l + 1);
				int h = (t - b + 1);
				GoldenBoard board = new GoldenBoard(cells, w, h);
				this.goldenBoards.add(board);
				this.landGroup.addActor(board);

				// Wider boards are rotated 90 degrees about their center from the bottom-right
				// cell; others sit at the region's bottom-left cell.
				if (w > h) {// 横向的金块旋转90度摆放
					BoardCell cell = this.cells[r][b];
					board.setPosition(cell.getX() + cell.getWidth(),
							cell.getY(), Align.center);
					board.setRotation(90);
					board.setOrigin(Align.center);
					board.moveBy(-board.getHeight() / 2.0F, board.getWidth() / 2.0F);
				} else {// 靠近左下角摆放
					BoardCell cell = this.cells[l][b];
					board.setPosition(cell.getX(), cell.getY());
				}
			} else if ("creator".equals(object.getName())) {
				RectangleMapObject obj = (RectangleMapObject) object;
				int l = (int) (obj.getRectangle().getX() / this.tileWidth);
				int b = (int) (obj.getRectangle().getY() / this.tileHeight);
				int r = (int) ((obj.getRectangle().getX() + obj.getRectangle().getWidth()) / this.tileWidth);
				int t = (int) ((obj.getRectangle().getY() + obj.getRectangle().getHeight()) / this.tileHeight);
				for (int ii = b; ii <= t; ii++) {
					for (int jj = l; jj <= r; jj++) {
						BoardCell cell = this.cells[jj][ii];
						if (cell == null || cell.isFixed)
							continue;
						// A blocked cell is never a hole unless its occupant cannot move, has
						// value 10 in the refill and spawns new tiles when empty.
						cell.blocked = true;
					}
				}
			}
		}
	}

	/**
	 * Set only by startEliminating; RoundEnd then keeps converting steps to bombs until none
	 * remain.
	 */
	private boolean playerTriggered;

	/**
	 * The groups are added in drawing order: cells and golden boards at the bottom, then frames,
	 * highlights, chain lines, tiles, stripes and effects on top.
	 */
	private void initLayers() {
		this.landGroup = TextureUtil.createGroup();
		this.addActor(this.landGroup);

		this.frameGroup = TextureUtil.createGroup();
		this.addActor(this.frameGroup);

		this.highlightGroup = TextureUtil.createGroup();
		this.addActor(this.highlightGroup);

		this.lineGroup = TextureUtil.createGroup();
		this.addActor(this.lineGroup);

		this.tileGroup = TextureUtil.createGroup();
		this.addActor(this.tileGroup);

		this.stripeGroup = TextureUtil.createGroup();
		this.addActor(this.stripeGroup);

		this.effectGroup = TextureUtil.createGroup();
		this.addActor(this.effectGroup);

		this.addListener(this.touchListener);

		// The six color animations are built only when the pool has none for the first path, each
		// from an 8 by 2 grid with frames 0 to 15 at 0.015 seconds each.
		if (ActorPool.obtain(effectImagePaths[0]) == null) {
			for (int i = 0; i < 6; i++) {
				String string = effectImagePaths[i];
				AnimationActor anim = TextureUtil.createAnimationGrid(string,
						8, 2, 0, 15, 0.015F);
				anim.disableLoop(false);
				anim.setRemoveOnFinish(true);
				ActorPool.register(string, anim);
			}
		}

		// These three pooled animations are registered again every time a board is built.
		AnimationActor runAnim = TextureUtil.createAnimationStrip("dialog/zalan-posuidonghua.png",
				8, 7, 0.015F);
		runAnim.disableLoop(false);
		runAnim.setRemoveOnFinish(true);

		ActorPool.register("dialog/zalan-posuidonghua.png", runAnim);

		runAnim = TextureUtil.createAnimationStrip("dialog/suo-donghua.png", 8, 7, 0.015F);
		runAnim.disableLoop(false);
		runAnim.setRemoveOnFinish(true);

		ActorPool.register("dialog/suo-donghua.png", runAnim);

		runAnim = TextureUtil.createAnimationStrip("dialog/zhadantexiao.png", 8, 7, 0.015F);
		runAnim.disableLoop(false);
		runAnim.setRemoveOnFinish(true);

		ActorPool.register("dialog/zhadantexiao.png", runAnim);
	}

	private InputListener touchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// A chain can start only while the board waits for the player and no other drag is
			// active.
			if (dragging || roundType != RoundType.WaitPlayerRound) {
				return false;
			}
			BoardCell cell = cellAt(x, y);
			if (cell == null || cell.isFixed) {
				return false;
			}
			if (cell.occupant != null && cell.occupant instanceof ColorTile) {
				ColorTile cc = (ColorTile) cell.occupant;
				chainColor = cc.color;
				addChainCell(cc);
				// Returning true makes scene2d send this pointer's drag and release to the
				// listener.
				dragging = true;
				touchPointer = pointer;
				return true;
			}
			return false;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			if (!dragging) {
				return;
			}
			BoardCell cell2 = cellAt(x, y);
			if (cell2 == null || cell2.isFixed) {
				return;
			}
			// Returning to an earlier chain cell trims the chain back to it; the current last cell
			// is ignored.
			if (chainCells.contains(cell2, true)) { // cc 已经被选中
				if (chainCells.size > 1 && chainCells.get(chainCells.size - 1) != cell2) { // 选中的不是倒数第一个
					removeChainFrom(cell2);
				} // 否则是最新的，忽略。
			} else { // 添加
				// A new cell must differ from the last one and lie within one column and one row
				// of it, diagonals included, and hold a tile of the chain's color.
				BoardCell cell = chainCells.get(chainCells.size - 1);
				boolean adjust = cell2 != null && cell2 != cell;
				if (adjust && Math.abs(cell2.column - cell.column) < 2 && Math.abs(cell2.row - cell.row) < 2)
					adjust = true;
				else
					adjust = false;
				if (adjust && cell2.occupant != null && cell2.occupant instanceof ColorTile) {
					ColorTile cc2 = (ColorTile) cell2.occupant;
					if (cc2.color == chainColor) {
						addChainCell(cc2);
						drawChainLine(cell, cell2);
					}
				}
			}
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Every release ends the chain, whatever its length.
			dragging = false;
			finishChain();
		}
	};

	int touchPointer;

	/**
	 * Scans every board position of a layer and runs the spawner for its tile id; empty map cells
	 * and unregistered ids do nothing.
	 */
	private void spawnTiles(TiledMapTileLayer layer) {
		for (int row = 0; row < this.rows; row++) {
			for (int column = 0; column < this.columns; column++) {
				TiledMapTileLayer.Cell tileCell = layer.getCell(column, row);
				if (tileCell == null) {
					continue;
				}
				int id = tileCell.getTile().getId();
				MoveListener listener = this.tileSpawners.get(id);
				if (listener != null) {
					listener.onMove(column, row);
				}
			}
		}
	}

	/**
	 * Sets the board size from the base layer and builds the cell array before any spawner can
	 * write to it.
	 */
	private void createGrid(TiledMapTileLayer layer) {
		this.columns = layer.getWidth();
		this.rows = layer.getHeight();
		this.tileWidth = layer.getTileWidth();
		this.tileHeight = layer.getTileHeight();

		this.cells = new BoardCell[columns][rows];

		// Spawning the base layer creates the cells and sets cellWidth, which the board size below
		// depends on.
		this.spawnTiles(layer); // 首先放置所有砖头

		// 设置背景尺寸
		this.setSize(this.columns * cellWidth, this.rows * cellHeight);

		// 设置方格的位置和棋盘色块
		for (int row = 0; row < this.rows; row++) {
			// Cells are placed in a grid with row 0 at the bottom, and cells with isFixed set are
			// sized to match the others.
			for (int column = 0; column < this.columns; column++) {
				BoardCell cell = this.cells[column][row];
				if (cell == null) {
					continue;
				}
				this.landGroup.addActor(cell);
				if (cell.isFixed) {
					cell.setSize(this.cellWidth, this.cellHeight);
				}
				cell.setPosition(column * this.cellWidth, row * this.cellHeight);
			}
		}
	}

	/**
	 * Places one color tile in a non-fixed cell; caged tiles use the color's key picture for both
	 * the normal and selected look.
	 */
	final class ColorCellSpawner implements MoveListener {
		private ElemColorType color;
		private boolean caged;

		public ColorCellSpawner(ElemColorType color) {
			this.color = color;
			caged = false;
		}

		public ColorCellSpawner(ElemColorType color, boolean caged) {
			this.color = color;
			this.caged = true;
		}

		@Override
		public void onMove(int cellColumn, int cellRow) {
			BoardCell cell = cells[cellColumn][cellRow];
			if (cell != null && !cell.isFixed) {
				ElemColorType tileColor = color == null ? randomColor() : color;
				ColorTile cc = new ColorTile(tileColor);
				if (caged) {
					cc.normalRegion = TextureUtil.getRegion(cc.color.getKeyPic());
					cc.selectedRegion = cc.normalRegion;
					cc.caged = true;
				}
				tileGroup.addActor(cc);
				stripeGroup.addActor(cc.stripes);
				cell.setOccupant(cc);
				TextureUtil.centerOn(cc, cell);
			}
		}
	}

	/**
	 * The level palette holds 1-based color numbers: a value of 2 gives ElemColorType.values()[1].
	 */
	public static ElemColorType randomColor() {
		int i = LevelStats.levelData.getColors()[RandomUtil.randomInt(LevelStats.levelData.getColors().length)];
		return ElemColorType.values()[i - 1];
	}

	/**
	 * Returns null for indexes outside the array as well as for empty positions.
	 */
	public final BoardCell cellAt(int i, int j) {
		if (i < 0 || i >= cells.length || j < 0 || j >= cells[0].length) {
			return null;
		} else {
			return cells[i][j];
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public final void setBombsClearedCallback(Callback bombsClearedCallback) {
		this.bombsClearedCallback = bombsClearedCallback;
	}

	public final void setRoundEndCallback(Callback roundEndCallback) {
		this.roundEndCallback = roundEndCallback;
	}

	/**
	 * Starts the end-of-level loop: leftover steps become bombs, bombs are eliminated, and
	 * RoundEnd repeats until no steps remain.
	 */
	public final void startEliminating() {
		this.playerTriggered = true;
		this.roundType = RoundType.ClearStepCreateBombs;
	}

	/**
	 * Switches stage directly, skipping any started flags or timers of the current stage.
	 */
	public final void setRoundType(RoundType type) {
		this.roundType = type;
	}

	/**
	 * Flies an effect from the board center to a random uncaged tile, adds a Cross buff there and
	 * then calls the listener with null.
	 */
	public final void addRandomCrossBomb(final Listener<Result> listener) {
		Image img = TextureUtil.createImage("dialog/texiao-shuiguo.png");
		this.effectGroup.addActor(img);
		TextureUtil.setCenterAt(img, this);
		img.setOrigin(Align.center);
		img.setScale(3.0F);
		// Starts fully transparent at three times its size so the first step grows it in while
		// fading in.
		img.getColor().a = 0;
		Array<ColorTile> tiles = new Array<ColorTile>();
		for (int row = 0; row < this.rows; row++) {
			for (int column = 0; column < this.columns; column++) {
				BoardCell cf = this.cells[column][row];
				if (cf == null || cf.occupant == null)
					continue;
				if (cf.occupant instanceof ColorTile) {
					ColorTile cc = (ColorTile) cf.occupant;
					if (!cc.caged)
						tiles.add(cc);
				}
			}
		}
		// With no uncaged tile the listener is notified at once and no buff is added.
		if (tiles.size <= 0) {
			img.remove();
			listener.onEvent(null);
			return;
		}
		final ColorTile target = tiles.get(RandomUtil.randomInt(tiles.size));
		// moveTo places the image's bottom-left corner, so half its size is subtracted to center
		// it on the target.
		img.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(1.0F, 1.0F, 0.3F),
						Actions.fadeIn(0.3F)),
				Actions.moveTo(target.getX() + target.getWidth() / 2.0F - img.getWidth() / 2.0F,
						target.getY() + target.getHeight() / 2.0F - img.getHeight() / 2.0F,
						0.2F),
				Actions.parallel(
						Actions.scaleTo(1.5F, 1.5F, 0.2F),
						Actions.fadeOut(0.2F)),
				new CallAction(target) {
					@Override
					public void invoke() {
						((ColorTile) payload).addBombBuff(ElemColorBombBuff.Cross);
						SoundManager.playSound("sound/sound.magic.addtime.mp3");
						listener.onEvent(null);
					}
				},
				Actions.removeActor()));
	}
}

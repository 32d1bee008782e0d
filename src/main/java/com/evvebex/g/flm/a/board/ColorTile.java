package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.evvebex.g.flm.data.type.ElemColorBombBuff;
import com.evvebex.g.flm.data.type.ElemColorType;
import com.evvebex.g.flm.data.type.ElemType;
import com.evvebex.game.flm.board.effect.ButterflyGlow;

import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 颜色块
 */
public final class ColorTile extends BaseTile {
	ElemColorType color;
	TextureRegion normalRegion, selectedRegion;
	Actor stripes;
	ElemColorBombBuff bombBuff;
	ButterflyGlow glow;
	ColorTile partner;
	/** 是否锁定 */
	boolean locked;
	/** 是否盘绕 */
	boolean vined;
	/** 是否卡住 */
	boolean caged;
	/**
	 * Indices 0 and 1 hold half the width difference between the selected and normal images, 2 and
	 * 3 half the height difference.
	 */
	private float[] selectionPadding = new float[4];

	/** 选择状态 */
	private boolean selected;
	/**
	 * 绘制时从顶部裁掉的高度
	 */
	float dropOffset;

	private TextureRegion bombRegion, lockRegion, vineRegion;

	private Action wiggleAction;
	private float savedRotation;

	/**
	 * A colored board piece that draws its normal, selected or bomb image, a lock or vine overlay,
	 * and a clipped image while dropping in. Selection or a ButterflyGlow turns on an endless
	 * wiggle, and the lock, vine and cage flags stop it from moving. Bomb buffs merge in
	 * addBombBuff and are drawn by the inner StripeEffect, a separate actor that is removed along
	 * with the tile.
	 */
	public ColorTile(ElemColorType color) {
		this.elemType = ElemType.Colors;
		this.color = color;

		// 正常状况
		normalRegion = TextureUtil.getRegion(color.getNormalPic());
		setSize(normalRegion.getRegionWidth(), normalRegion.getRegionHeight());

		// 选择状态
		selectedRegion = TextureUtil.getRegion(color.getSelectedPic());
		// For example a 100-pixel selected image over an 80-pixel tile gives 10 on each side.
		selectionPadding[0] = (selectedRegion.getRegionWidth() - getWidth()) * 0.5f;
		selectionPadding[1] = selectionPadding[0];
		selectionPadding[2] = (selectedRegion.getRegionHeight() - getHeight()) * 0.5f;
		selectionPadding[3] = selectionPadding[2];

		// 加载贴图
		bombRegion = TextureUtil.getRegion(color.getBombBuffPic());
		lockRegion = TextureUtil.getRegion(color.getLockPic());
		vineRegion = TextureUtil.getRegion("dialog/tengman.png");

		// 条纹特效
		stripes = new StripeEffect();

		// 旋转动画
		wiggleAction = Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
			Actions.rotateTo(5.0f, 0.25f), Actions.delay(0.25f), Actions.rotateTo(-5.0f, 0.25f),
			Actions.delay(0.25f)));
	}

	/**
	 * The stripe effect is its own actor, so it is taken off the stage here along with the tile.
	 */
	@Override
	public final boolean remove() {
		// 移除效果
		stripes.remove();

		return super.remove();
	}

	public final void setGlow(ButterflyGlow glow) {
		this.glow = glow;
		updateWiggle();
	}

	@Override
	public final boolean canMove() {
		// 被藤蔓缠绕、锁定或卡住时不能移动
		return !vined && !locked && !caged;
	}

	/**
	 * 设置选择状态
	 * 
	 * @param isSelected
	 */
	public final void setSelected(boolean isSelected) {
		this.selected = isSelected;
		updateWiggle();
	}

	/**
	 * Wiggling runs while the tile is selected or glowing; only when both are off is the action
	 * dropped and rotation reset to 0.
	 */
	private void updateWiggle() {
		// 将设置旋转动画
		if (!selected && glow == null) {
			getActions().removeValue(wiggleAction, true);
			setRotation(0);
		} else {
			// The contains check keeps the repeating action from being added twice, and restart
			// sends the reused action back to its first step.
			if (!getActions().contains(wiggleAction, true)) {
				setOrigin(Align.center);

				addAction(wiggleAction);
				wiggleAction.restart();
			}
		}
	}

	/**
	 * 绘制器
	 */
	@Override
	public final void draw(Batch batch, float delta) {
		// A bomb buff or glow swaps in the bomb image, so the selected look and dropOffset
		// clipping do not apply then.
		if (bombBuff != null || glow != null) {
			BatchDraw.drawRegionInActor(batch, delta, bombRegion, this);
		} else {
			// 画块
			if (selected) {
				BatchDraw.drawRegionPadded(batch, delta, selectedRegion, this, selectionPadding);
			} else {
				// 下落时只绘制露出的部分
				if (dropOffset > 0) {
					// Only the revealed part is drawn: height 80 and dropOffset 30 give cut 50,
					// drawn 30 pixels up with height 50 from source rows starting at regionHeight
					// minus 50.
					int cut = (int) (getHeight() - dropOffset);
					BatchDraw.drawRegionPart(batch, delta, normalRegion, this, getX(), getY() + dropOffset,
						getWidth(), getHeight() - dropOffset, 0, normalRegion.getRegionHeight() - cut,
						normalRegion.getRegionWidth(), cut);
				} else {
					BatchDraw.drawRegionInActor(batch, delta, normalRegion, this);
				}
			}
		}

		// Rotation is cleared around the overlays so lock or vine images stay upright while the
		// tile wiggles, then restored for the running action; lock wins over vine.
		savedRotation = getRotation();
		setRotation(0);

		if (locked)// 锁定
			BatchDraw.drawRegionInActor(batch, delta, lockRegion, this);
		else if (vined)// 盘绕
			BatchDraw.drawRegionInActor(batch, delta, vineRegion, this);

		setRotation(savedRotation);
	}

	public final void addBombBuff(ElemColorBombBuff buff) {
		// The first buff is kept as is. Two buffs both ordered before Cross merge into Cross, and
		// any other pair, such as one with an existing Cross, becomes Star.
		if (bombBuff == null)
			bombBuff = buff;
		else if (buff.ordinal() < ElemColorBombBuff.Cross.ordinal()
				&& bombBuff.ordinal() < ElemColorBombBuff.Cross.ordinal())
			bombBuff = ElemColorBombBuff.Cross;
		else
			// Otherwise the combined outcome is a star
			bombBuff = ElemColorBombBuff.Star;
	}

	/**
	 * 炸弹条纹效果
	 * 
	 */
	public final class StripeEffect extends Actor {
		private ColorTile owner;
		private float wobble, phase;
		private TextureRegion stripeRegion;

		/**
		 * Sized 15 pixels larger than the owning tile in each direction, with alpha pulsing
		 * between 0.5 and 1 in a one-second cycle.
		 */
		public StripeEffect() {
			// 所属色块
			owner = ColorTile.this;

			// 条纹贴图
			stripeRegion = TextureUtil.getRegion("dialog/hengshu-jineng.png");

			// 设置大小
			setSize(owner.getWidth() + 15, owner.getHeight() + 15);
			setOrigin(Align.center);

			// 还添加一些动画
			addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.alpha(0.5f, 0.5f), Actions.alpha(1.0f, 0.5f))));
		}

		@Override
		public final void act(float delta) {
			// Recentring on the owner each frame makes the effect follow the tile; wobble swings
			// between -5 and 5 pixels as phase advances 3 radians per second.
			super.act(delta);

			// 总是以拥有者为中心对齐
			TextureUtil.centerOn(this, owner);

			// 更新摇摆状态
			wobble = MathUtils.sin(phase) * 5.0f;
			phase += 3 * delta;
		}

		private void drawStripe(Batch batch, float delta, float rotation) {
			// Draws the stripe image twice, the second turned 180 degrees, both centred vertically
			// and shifted sideways by wobble, with the pivot at the effect's centre so the pair
			// spans both sides.
			BatchDraw.drawRegionColored(batch, delta, stripeRegion, getColor(),
				getX() - stripeRegion.getRegionWidth() / 2 + wobble, getY() + getHeight() / 2
						- stripeRegion.getRegionHeight() / 2, getX() + getWidth() / 2
						- (getX() - stripeRegion.getRegionWidth() / 2 + wobble),
				stripeRegion.getRegionHeight() / 2, stripeRegion.getRegionWidth(),
				stripeRegion.getRegionHeight(), 1, 1, rotation);
			BatchDraw.drawRegionColored(batch, delta, stripeRegion, getColor(), getX() + wobble
					- stripeRegion.getRegionWidth() / 2,
				getY() + getHeight() / 2 - stripeRegion.getRegionHeight() / 2, getX()
						+ getWidth() / 2 - (getX() - stripeRegion.getRegionWidth() / 2 + wobble),
				stripeRegion.getRegionHeight() / 2, stripeRegion.getRegionWidth(),
				stripeRegion.getRegionHeight(), 1, 1, rotation + 180);
		}

		@Override
		public final void draw(Batch batch, float delta) {
			// Horizonal draws a pair at 0 degrees and Vertical at 90; Cross draws both, and Star
			// adds the two diagonals.
			if (owner.bombBuff != null)
				switch (owner.bombBuff) {
					case Horizonal:
						drawStripe(batch, delta, 0);
						break;
					case Vertical:
						drawStripe(batch, delta, 90);
						break;
					case Cross:
						drawStripe(batch, delta, 0);
						drawStripe(batch, delta, 90);
						break;
					case Star:
						drawStripe(batch, delta, 0);
						drawStripe(batch, delta, 90);
						drawStripe(batch, delta, 45);
						drawStripe(batch, delta, -45);
						break;
					default:
						break;
				}
		}
	}
}

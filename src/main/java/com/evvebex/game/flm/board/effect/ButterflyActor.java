/*
 * A butterfly that pops in by scaling up from zero, then wanders: at random intervals it picks a
 * point in its range and turns toward it while moving forward along its heading. flyTo stops the
 * wandering, turns and moves it so its centre lands on a given point, then shrinks it away, runs
 * the callback and removes it. Frames come from a strip animation shared through ActorPool.
 */
package com.evvebex.game.flm.board.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.util.ActorPool;

import per.sunmes.game.action.CallAction;
import per.sunmes.game.actor.AnimationActor;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.RandomUtil;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 蝴蝶效果
 */
public final class ButterflyActor extends Actor {
	/** 动画 */
	private AnimationActor animation;
	float frameDuration = 0.05f;
	float speed = 100;
	/** 当前动画计时 */
	private float elapsed;

	/** 目标范围的最小值 */
	private float minX, minY;
	/** 目标范围的最大值 */
	private float maxX, maxY;

	private float velocityX, velocityY;
	private float targetX, targetY;
	private float centerX, centerY;

	private float timer;
	private boolean flying;

	public ButterflyActor() {
		// 缓存中没有动画时创建并缓存
		if ((animation = ActorPool.obtain("dialog/hudie.png")) == null) {
			animation = TextureUtil.createAnimationStrip("dialog/hudie.png", 5, 4, frameDuration);
			ActorPool.register("dialog/hudie.png", animation);
		}

		setSize(animation.getWidth(), animation.getHeight());
		setOrigin(Align.center);

		// 从零缩放出现
		setScale(0);
		addAction(Actions.scaleTo(1, 1, 0.2f));
	}

	@Override
	public final void act(float delta) {
		// 累积动画时间
		elapsed += delta;
		super.act(delta);

		if (!flying) {
			// 方向变换
			timer -= delta;
			// Each retarget starts a 0.5 to 1.5 second turn toward the new point, then adds up to
			// 1 more second before the next one.
			if (timer <= 0) {
				// 刷新间隔
				timer = RandomUtil.randomFloat(0.5f, 1.5f);

				// Change the target
				targetX = RandomUtil.randomFloat(minX, maxX);
				targetY = RandomUtil.randomFloat(minY, maxY);

				// 找出中心
				centerX = getX() + getWidth() / 2;
				centerY = getY() + getHeight() / 2;

				// 对准目标
				addAction(Actions.rotateTo((float) Math.atan2(targetY - centerY, targetX - centerX) * MathUtils.radiansToDegrees, timer));

				// 增加随机间隔
				timer += RandomUtil.randomFloat(0, 1f);
			}

			// 根据方向和移动角度设置新的位置
			velocityX = speed * MathUtils.cosDeg(getRotation() + 90) * delta;
			velocityY = speed * MathUtils.sinDeg(getRotation() + 90) * delta;
			moveBy(velocityX, velocityY);
		}
	}

	public final void setRange(float minX, float minY, float maxX, float maxY) {
		this.minX = minX = 0;
		this.minY = minY = 0;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public final boolean isFlying() {
		return flying;
	}

	public final void flyTo(final float x, final float y, final Callback callback) {
		// Setting flying shuts off the wander code in act, and clearActions drops pending turns
		// and the pop-in scale.
		flying = true;

		// 停止自主飞行
		clearActions();

		// 找到中心
		centerX = getX() + getWidth() / 2;
		centerY = getY() + getHeight() / 2;

		float angle = MathUtils.atan2(y - centerY, x - centerX);
		// These fields hold the destination corner here: x minus half the width puts the centre on
		// x.
		velocityX = x - getWidth() / 2;
		velocityY = y - getHeight() / 2;
		float duration = RandomUtil.randomFloat(0.4f, 0.7f);
		final float distance = (float) (Math.sqrt(velocityX * velocityX + velocityY * velocityY) / duration);

		addAction(Actions.sequence(Actions.delay(RandomUtil.randomFloat(0, 0.3f)), Actions.rotateTo(
			angle * MathUtils.radiansToDegrees - 90, RandomUtil.randomFloat(0.2f, 0.4f)),
			Actions.moveTo(velocityX, velocityY, duration), new CallAction() {
				@Override
				public final void invoke() {
					// 更新帧持续时间
					if (distance > speed)
						frameDuration *= speed / distance;
				}
			},

			// 消失并删除
			Actions.scaleTo(0, 0, 0.2f), new CallAction() {
				@Override
				public final void invoke() {
					callback.call();
				}
			},

			// 移除自身
			Actions.removeActor()));
	}

	@Override
	public final void draw(Batch batch, float delta) {
		// 计算当期帧数，绘制帧
		int frame = (int) (elapsed / frameDuration % animation.getFrames().length);
		BatchDraw.drawRegionInActor(batch, delta, animation.getFrames()[frame], this);
	}
}

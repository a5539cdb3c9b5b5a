/*
 * Builds waves of fruit and releases them over time. A fill or spawn method takes Cards from
 * acquire and stages them in activeQueue. A layout method then picks a landing point for each
 * Card, aims it from a lane through placeInLane, placeOnLane or aimAtLane, and sets its delay.
 * launch, or the end of spawnBurst, moves the Cards into liveQueue, where each tick counts the
 * delays down under liveQueue's lock, hands due Cards to the fruit layer and recycles them into
 * freeQueue. The landing field comes from layoutLanes, so the constructor must run it before any
 * layout method is used.
 */
package game.spawn;

import android.util.FloatMath;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import collections.ItemIterator;
import device.ScreenMetrics;
import app.scene.FruitLayer;
import scene.Scene;
import app.sprite.FrameState;
import style.Palette;
import util.CardList;

/**
 * Generates waves of fruit launched from four lanes below the screen. It will
 * vary batch size, spacing and delay, and sometimes send several fruit from
 * the same lane one after another.
 */
public final class SpawnScene extends Scene {

	public FruitLayer layer = null;
	/**
	 * Four launch points below the screen; a Card's lane field is an index into this array.
	 */
	public Lane[] lanes = null;
	/**
	 * Two side positions just past the screen edges, at 40% of the height below centre;
	 * layoutLanes gives them a symmetric range of plus or minus anchorRange.
	 */
	public Lane[] anchors = null;
	/**
	 * spanY, spanX, baseY, minX and maxX are written only by layoutLanes; landing points are drawn
	 * from [minX, minX + spanX) horizontally and [baseY, baseY + spanY) vertically.
	 */
	public float spanY = 0.0f;
	public float spanX = 0.0f;
	public float baseY = 0.0f;
	/**
	 * Staging list that the fill methods build a batch in; later steps index it from 0, so it must
	 * be empty when a batch starts, and launch or spawnBurst clears it.
	 */
	public CardList activeQueue = null;
	/**
	 * Cards waiting for their delay to run out. tick, launch and spawnBurst all touch it inside
	 * synchronized blocks on this same object.
	 */
	public CardList liveQueue = null;
	/**
	 * Recycled Cards that tick feeds and acquire draws from.
	 */
	public CardList freeQueue = null;

	/* bottom edge of the screen, used when sizing the lane ranges */
	public float anchorY = 0.0f;
	public float gravity = -0.85f;

	/**
	 * The height every lane launches from, 60 units below the bottom edge.
	 */
	public final float spawnY;
	/*
	 * the horizontal range the fruit will fall in. It's determined by the
	 * position of the lanes.
	 */
	public float minX = 0.0f, maxX = 0.0f;
	/**
	 * One generator shared by every layout step, so each draw also shifts the results of the draws
	 * after it.
	 */
	public final Random random = new Random();

	/**
	 * Horizontal limits, 40 units inside each screen edge, that layoutLanes clips each lane's
	 * reach to.
	 */
	public float clipMinX = 0.0f;
	public float clipMaxX = 0.0f;

	/**
	 * The order matters here: clipMinX, clipMaxX and anchorY must be set before layoutLanes reads
	 * them. For example, with an 800 by 480 screen, anchorY is -400, spawnY is -460, the clip
	 * range is -200 to 200 and the anchors sit at x = -300 and 300.
	 */
	public SpawnScene(final FrameState establish) {
		super(establish);
		frameState = establish;
		final FrameState state = frameState;
		layer = state.fruitLayer;

		// This value replaces the field's initial -0.85 and is the gravity every aimed Card
		// receives.
		gravity = -0.8f;

		final int height = ScreenMetrics.height;
		// Integer division, so an odd height rounds toward zero before being negated.
		anchorY = -height / 2;
		spawnY = anchorY + -60.0f;

		lanes = new Lane[] { new Lane(-150.0f, spawnY), new Lane(-50.0f, spawnY), new Lane(50.0f, spawnY),
				new Lane(150.0f, spawnY) };

		final float anchorQuarter = -height * 0.40f;
		final int width = ScreenMetrics.width;
		anchors = new Lane[] { new Lane(-(60 + width / 2), anchorQuarter),
				new Lane(60 + width / 2, anchorQuarter) };

		clipMaxX = width / 2 - 40;
		clipMinX = -clipMaxX;

		// Landing heights run from 150 to 20 units below the top edge; each lane reaches 200 units
		// to either side, and the anchors get a quarter of the width.
		layoutLanes(-0.8F, height / 2 - 150, height / 2 - 20, 200.0f, width * 0.25f);

		// The numeric arguments only size the lists; the constructor adds no Cards.
		liveQueue = new CardList(64, 4);
		freeQueue = new CardList(64, 4);
		activeQueue = new CardList(32, 4);
	}

	/** rearms with same position and direction */
	public static void copyPath(final Card from, final Card to) {
		to.velX = from.velX;
		to.velY = from.velY;
		to.startX = from.startX + 0.0f;
		to.startY = from.startY;
		to.gravity = from.gravity;
	}

	/** home made projectile arc -- initiates movement from startX */
	public final float aim(final Card scratch, final float startX, final float startY, final float targetX,
			final float targetY) {

		// The vertical speed is chosen so the fruit's rise stops at targetY, since v =
		// sqrt(2·h·|g|). The flight time to that apex is v/|g|, and velX is spread over that same
		// time, so the apex lies above targetX. For example, from -460 to 230 with gravity -0.8:
		// sqrt(1104) ≈ 33.2 and t ≈ 41.5. The absolute value also accepts targets below the start.
		float maxArc = targetY - startY;
		float speedY = FloatMath.sqrt(Math.abs(2 * maxArc * gravity));
		float timeToReach = Math.abs(speedY / gravity);
		// The clamp keeps a target at or near startY from dividing velX by zero or by a tiny time.
		if (timeToReach < 1.0f)
			timeToReach = 1.0f;

		scratch.velX = (targetX - startX) / timeToReach;
		scratch.velY = speedY;

		scratch.startX = startX;
		scratch.startY = startY;
		scratch.gravity = gravity;

		return timeToReach;
	}

	/**
	 * Aims the Card from the given lane at the touch position. A lane index of
	 * -1 deactivates the Card.
	 */
	public final void aimAtLane(final int laneIndex, final Card toLoad, final float touchXpos,
			final float touchYpos) {

		// The remaining steps repeat the arc math of aim, using the lane's centre as the start;
		// unlike aim, only an exact zero time is replaced.
		if (laneIndex == -1) {
			toLoad.active = false;
			return;
		}

		toLoad.lane = laneIndex;

		Lane aimingAt = lanes[laneIndex];

		float maxArc = touchYpos - aimingAt.centerY;
		float speedY = FloatMath.sqrt(Math.abs(2 * maxArc * gravity));
		float timeToReach = Math.abs(speedY / gravity);
		if (timeToReach == 0f)
			timeToReach = 1.0f;

		toLoad.velX = (touchXpos - aimingAt.centerX) / timeToReach;
		toLoad.velY = speedY;

		toLoad.startX = aimingAt.centerX;
		toLoad.startY = aimingAt.centerY;
		toLoad.gravity = gravity;
	}

	/**
	 * counts down the delay of the Cards in the liveQueue, spawns the due ones
	 * and recycles inactive ones
	 */
	@Override
	public final void tick(final FrameState state) {
		// Set when any Card is spawned this tick, so the sound plays at most once per tick however
		// many fruit leave together.
		boolean toretire = false;

		final CardList activeList = liveQueue;
		// The lock is held for the whole pass, so launch and spawnBurst cannot add to the list
		// while its iterator is walking it.
		synchronized (activeList) {
			final ItemIterator iterator = activeList.iterator();
			while (iterator.hasNext()) {
				final Card current = (Card) iterator.next();
				// Cards that no lane could reach were marked inactive by the placement methods;
				// they go straight back to freeQueue without being spawned.
				if (current.active == false) {
					iterator.remove();
					freeQueue.add(current);
					continue;
				}

				final float remainingTime = current.delay;
				// A delay at or below zero is due; the Card is handed to the layer, then marked
				// inactive and recycled in the same step.
				if (remainingTime <= 0.0f) {
					layer.spawn(current);

					current.active = false;
					iterator.remove();
					freeQueue.add(current);
					toretire = true;
					continue;
				}

				// Delays are in the same units as state.delta; a Card that just went to zero or
				// below spawns on the next tick.
				current.delay = remainingTime - state.delta;
			}
		}

		if (toretire) {
			frameState.sounds.play(11);
		}
	}

	/** place on a random lane whose range covers the landing point */
	public final void placeInLane(final Card toLoad, final float touchXpos, final float touchYpos) {

		final Lane[] laneList = lanes;
		final int laneCount = laneList.length;
		{
			int aimingIndex = -1;
			// Among lanes whose range contains touchXpos, the first match is taken and each later
			// match replaces it with a 50% chance, so later lanes are favoured. With three
			// matches, the third wins 50% of the time and the first two win 25% each.
			for (int laneIndex = 0; laneIndex < laneCount; laneIndex++) {

				final Lane aimingAt = laneList[laneIndex];
				if (touchXpos > aimingAt.rangeMax)
					continue;
				if (touchXpos < aimingAt.rangeMin)
					continue;

				if (aimingIndex == -1 || random.nextFloat() > 0.50f) {
					aimingIndex = laneIndex;
				}
			}

			// No lane can reach this x, so the Card is left inactive and tick will recycle it.
			if (aimingIndex == -1) {
				toLoad.active = false;
				return;
			}

			toLoad.lane = aimingIndex;

			final Lane aimingAt = laneList[aimingIndex];
			float maxArc = touchYpos - aimingAt.centerY;
			float speedY = FloatMath.sqrt(Math.abs(2 * maxArc * gravity));
			float timeToReach = Math.abs(speedY / gravity);
			if (timeToReach == 0f)
				timeToReach = 1.0f;

			toLoad.velX = (touchXpos - aimingAt.centerX) / timeToReach;
			toLoad.velY = speedY;

			toLoad.startX = aimingAt.centerX;
			toLoad.startY = aimingAt.centerY;
			toLoad.gravity = gravity;
		}
	}

	public final void arrangeRow(final CardList setup, final int offset, final int length,
			final float maxDelay) {

		// x starts at a random point in the field and then steps 50 to 80 units right for each
		// Card.
		float touchXpos = minX + (random.nextFloat() * spanX);
		float delay = 0.0f;
		for (int index = 0; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);
			final float touchYpos = baseY + (random.nextFloat() * spanY);

			placeInLane(toLoad, touchXpos, touchYpos);
			toLoad.delay = delay;

			touchXpos += 50 + (random.nextFloat() * 30);
			/* wrap around when it hits bounds */
			if (touchXpos > maxX) {
				// Overshoot carries over from the left edge. For example, with minX -175 and maxX
				// 180, a step to 220 wraps to -135.
				touchXpos = (touchXpos - maxX) + minX;
			}

			// Delays accumulate, each gap drawn from [0, maxDelay), so the Cards leave in order.
			delay += (random.nextFloat() * maxDelay);
		}
	}

	/**
	 * Spreads the fruit across the field, swaying left and right, launched at a
	 * fixed delay from each other.
	 */
	public final void arrangeArc(final CardList setup, final int offset, final int length,
			final float maxDelay, final float maxSwayX) {

		float touchXpos = minX + (random.nextFloat() * spanX);
		float swayX = (random.nextFloat() < 0.5f) ? maxSwayX : -maxSwayX;

		float delay = 0.0f;
		for (int index = 0; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);

			// Reverses the sway before a step would cross the field edge, so x bounces between
			// minX and maxX.
			if (swayX > 0) {
				if (touchXpos + swayX > maxX)
					swayX = -swayX;
			} else {
				if (touchXpos + swayX < minX)
					swayX = -swayX;
			}
			touchXpos += swayX;

			float touchYpos;
			{
				final float Y = baseY + (random.nextFloat() * spanY);
				touchYpos = Y;
			}

			// nextFloat() - 1 lies in [-1, 0), so the jitter only shifts the landing point left by
			// up to 60 units and down by up to 15.
			placeInLane(toLoad, touchXpos + (60 * (random.nextFloat() - 1)), touchYpos
					+ (15 * (random.nextFloat() - 1)));
			toLoad.delay = delay;

			delay += maxDelay;
		}
	}

	/**
	 * Sets the landing range of each lane and the anchors, then derives the
	 * field the fruit will be aimed at.
	 */
	public final void layoutLanes(final float arcGravity, final float fromY, final float toY, final float reach,
			final float anchorRange) {

		final Lane[] laneList = lanes;
		final int laneCount = laneList.length;
		// The bounds start inverted, so the min and max taken over the lanes pick up the lanes'
		// outer edges.
		float rangeLeft = ScreenMetrics.width / 2;
		float rangeRight = -rangeLeft;
		for (int laneIndex = 0; laneIndex < laneCount; laneIndex++) {
			final Lane lane = laneList[laneIndex];
			final float center = lane.centerX;
			float reachMin = center - reach;
			float reachMax = reach + center;
			final float clipMin = clipMinX;
			if (reachMin < clipMin) {
				reachMin = clipMin;
			}
			final float clipMax = clipMaxX;
			if (reachMax > clipMax) {
				reachMax = clipMax;
			}
			/* scale the reach by the share of the flight spent rising from the lane */
			final float riseTime = Math.abs(FloatMath.sqrt(Math.abs((toY - lane.centerY) * 2.0F * arcGravity))
					/ arcGravity);
			// totalTime adds the fall from toY back down to the screen bottom, at anchorY, to the
			// rise time.
			final float totalTime = Math.abs(FloatMath.sqrt(Math.abs((toY - anchorY) * 2.0F * arcGravity))
					/ arcGravity) + riseTime;
			final float laneCenter = lane.centerX;
			// The clipped reach is scaled by riseTime/totalTime toward the lane centre. For
			// example, a lane at x -150 with the values from the constructor on an 800 by 480
			// screen gives a rise of about 45.8, a total of about 90, and a range of about -175 to
			// -48.
			final float low = (reachMin - laneCenter) / totalTime * riseTime + laneCenter;
			lane.rangeMin = low;
			final float high = (reachMax - laneCenter) / totalTime * riseTime + laneCenter;
			lane.rangeMax = high;
			if (low < rangeLeft) {
				rangeLeft = low;
			}
			if (high > rangeRight) {
				rangeRight = high;
			}
		}

		for (int index = 0; index < anchors.length; index++) {
			final Lane anchor = anchors[index];
			anchor.rangeMin = -anchorRange;
			anchor.rangeMax = anchorRange;
		}

		// The landing field is the union of all lane ranges; spanX and spanY are the widths the
		// layout methods draw within.
		minX = rangeLeft;
		maxX = rangeRight;
		baseY = fromY;
		spanX = rangeRight - rangeLeft;
		spanY = toY - fromY;
	}

	public final void launch(final CardList aimFrom) {

		// Each Card gets a direction and enters liveQueue under the lock one at a time, so tick
		// may run between additions. The list passed in is emptied afterwards.
		final int size = aimFrom.size();
		for (int at = 0; at < size; at++) {
			final Card addCard = (Card) aimFrom.get(at);

			// Every Card gets a fresh direction here, whatever axis it already had.
			randomizeDirection(addCard);

			final CardList asynch = liveQueue;
			synchronized (asynch) {
				asynch.add(addCard);
			}
		}
		aimFrom.clear();
	}

	/**
	 * Mixes pinned bonus fruit with regular fruit and launches them in up to two
	 * groups.
	 */
	public final void spawnBurst(final int length) {

		// Each call makes length pinned fruit plus length/2 regular fruit. For example, length 5
		// gives 2 regular fruit and 7 in total.
		int countdown = length / 2;
		int totalToSpawn = length + countdown;
		int remaining = length;
		while (remaining > 0) {

			final Card loaded = acquire();
			loaded.type = 10;
			loaded.pinned = true;
			activeQueue.add(loaded);

			// Pinned fruit get an axis along z only, either +1 or -1.
			loaded.axis[0] = 0;
			loaded.axis[1] = 0;
			loaded.axis[2] = (random.nextFloat() > 0.5f) ? 1 : -1;

			remaining--;
		}

		while (countdown > 0) {
			final Card loaded = acquire();
			final Random seed = random;
			loaded.type = Palette.defaults[seed.nextInt(7)];
			loaded.pinned = false;

			// The index is drawn from the current queue size, which includes the pinned fruit
			// added above, so it is non-empty whenever this loop runs (length of 2 or more).
			// Inserting at the index shifts later entries right and mixes regular fruit among the
			// pinned ones.
			int spawnIndex = random.nextInt(activeQueue.size());
			randomizeDirection(loaded);

			/* insert at a random position among the queued fruit */
			final CardList queue = activeQueue;
			if (spawnIndex > queue.count - 1) {
				Log.d("ICacheableQueue.append", "memory leak[" + loaded + "]");
			} else {
				((ArrayList) queue.items).add(spawnIndex, loaded);
			}

			countdown--;
		}

		int offset = 0;
		// Batches of more than 5 are split. For example, 7 Cards become a first group at indices 0
		// to 2 and a second group at indices 3 to 6, each given its own randomly chosen layout.
		if (totalToSpawn > 5) {

			final int midPoint = totalToSpawn / 2;

			/* split in two groups at the midpoint */
			switch (random.nextInt(3)) {
				case 0:
					fillArc(activeQueue, 0, midPoint, 100.0f);
					break;

				case 1:
					fillStaggered(activeQueue, 0, midPoint, 10.0f);
					break;

				case 2:
					fillSweep(activeQueue, 0, midPoint, 110.0f);
					break;
			}

			offset = midPoint;
			totalToSpawn -= midPoint;
		}

		switch (random.nextInt(3)) {
			case 0:
				fillArc(activeQueue, offset, totalToSpawn, 80.0f);
				break;

			case 1:
				fillStaggered(activeQueue, offset, totalToSpawn, 9.0f);
				break;

			case 2:
				fillSweep(activeQueue, offset, totalToSpawn, 120.0f);
				break;
		}

		// Pushes the second group 8 units later than the first, since both layouts start their
		// delays at 0.
		if (offset > 0) {
			for (int at = 0; at < totalToSpawn; at++) {
				final Card delayAt = (Card) activeQueue.get(offset + at);
				delayAt.delay += 8.0f;
			}
		}

		/* hand over to the liveQueue keeping the directions set above */
		final int size = activeQueue.size();
		int at = 0;
		while (at < size) {
			final Card addCard = (Card) activeQueue.get(at);
			synchronized (liveQueue) {
				liveQueue.add(addCard);
				at++;
			}
		}
		activeQueue.clear();
	}

	/** randomizes the Card's axis and normalizes it */
	public final void randomizeDirection(final Card toLoad) {
		// The axis is replaced, so a recycled Card's old direction does not bias the result.
		toLoad.axis[0] = random.nextFloat();
		toLoad.axis[1] = random.nextFloat();
		toLoad.axis[2] = random.nextFloat();

		double m = Math.pow(toLoad.axis[0], 2.0) + Math.pow(toLoad.axis[1], 2.0)
				+ Math.pow(toLoad.axis[2], 2.0);
		m = Math.sqrt(m);

		// If all three draws are close to zero, a random unit axis is used instead, so the
		// division below stays well defined.
		if (m < 0.001) {
			int chosen = random.nextInt(3);
			toLoad.axis[chosen] = 1.0f;
			for (int at = 0; at < 3; at++) {
				if (at != chosen) {
					toLoad.axis[at] = 0;
				}
			}
			m = 1.0;
		}

		// randomly flip one axis
		final int chosenAxis = random.nextInt(3);
		toLoad.axis[chosenAxis] = -toLoad.axis[chosenAxis];

		toLoad.axis[0] /= m;
		toLoad.axis[1] /= m;
		toLoad.axis[2] /= m;
	}

	/** time of an arc from the lane height up to touchYpos, at least 1 */
	public final float flightTime(final float touchYpos) {
		// This is the same arc formula as aim, measured from spawnY, the height every lane shares.
		float maxArc = touchYpos - spawnY;
		float speedY = FloatMath.sqrt(Math.abs(2 * maxArc * gravity));
		float timeToReach = Math.abs(speedY / gravity);
		if (timeToReach < 1.0f) {
			timeToReach = 1.0f;
		}
		return (timeToReach);
	}

	/**
	 * place on the lane in range that is farthest from the landing point
	 */
	public final void placeOnLane(final Card toLoad, final float touchXpos, final float touchYpos) {

		final Lane[] laneList = lanes;
		final int laneCount = laneList.length;
		{
			int aimingIndex = -1;
			// Only a strictly larger distance replaces the choice, so ties keep the earlier lane,
			// and a match at distance 0 is never taken.
			float closestHit = 0.0f;
			for (int laneIndex = 0; laneIndex < laneCount; laneIndex++) {

				final Lane aimingAt = laneList[laneIndex];
				if (touchXpos > aimingAt.rangeMax)
					continue;
				if (touchXpos < aimingAt.rangeMin)
					continue;

				final float center = aimingAt.centerX;
				final float delta = Math.abs(touchXpos - center);
				if (delta > closestHit) {

					closestHit = delta;
					aimingIndex = laneIndex;
				}
			}

			if (aimingIndex == -1) {
				toLoad.active = false;
				return;
			}

			toLoad.lane = aimingIndex;

			Lane aimingAt = laneList[aimingIndex];
			float maxArc = touchYpos - aimingAt.centerY;
			float speedY = FloatMath.sqrt(Math.abs(2 * maxArc * gravity));
			float timeToReach = Math.abs(speedY / gravity);
			if (timeToReach == 0f)
				timeToReach = 1.0f;

			toLoad.velX = (touchXpos - aimingAt.centerX) / timeToReach;
			toLoad.velY = speedY;

			toLoad.startX = aimingAt.centerX;
			toLoad.startY = aimingAt.centerY;
			toLoad.gravity = gravity;
		}
	}

	/** launches a wave of special fruit */
	public final void fillCross(final int length) {

		// Special types are drawn from the first three entries of Palette.specials.
		int index = 0;
		while (index < length) {
			final Card toLoad = acquire();
			toLoad.type = Palette.specials[random.nextInt(3)];
			toLoad.pinned = false;
			activeQueue.add(toLoad);

			index++;
		}

		switch (random.nextInt(4)) {
			case 0:
				arrangeRow(activeQueue, 0, length, 5.0f);
				break;

			case 1:
				fillArc(activeQueue, 0, length, 120.0f);
				break;

			case 2:
				fillSweep(activeQueue, 0, length, 150.0f);
				break;

			case 3:
				fillStaggered(activeQueue, 0, length, 8.5f);
				break;
		}
		launch(activeQueue);
	}

	public final void fillFixed(final int length) {

		// Types are drawn from the first seven entries of Palette.defaults, and the same four
		// layouts as fillCross are used with tighter timings.
		int index = 0;
		while (index < length) {
			final Card toLoad = acquire();
			final Random seed = random;
			toLoad.type = Palette.defaults[seed.nextInt(7)];
			toLoad.pinned = false;
			activeQueue.add(toLoad);

			index++;
		}

		switch (random.nextInt(4)) {
			case 0:
				arrangeRow(activeQueue, 0, length, 3.0f);
				break;

			case 1:
				fillArc(activeQueue, 0, length, 65.0f);
				break;

			case 2:
				fillSweep(activeQueue, 0, length, 120.0f);
				break;

			case 3:
				fillStaggered(activeQueue, 0, length, 8.5f);
				break;
		}

		launch(activeQueue);
	}

	public final void fillArc(final CardList setup, final int offset, final int length,
			final float initialSwayX) {

		float touchXpos = minX + (random.nextFloat() * spanX);
		// initialSwayX is only the step size and starting direction; delays here are a fixed 7
		// units apart, whatever the argument.
		float swayX = (random.nextFloat() < 0.5f) ? initialSwayX : -initialSwayX;

		float delay = 0.0f;
		for (int index = 0; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);

			if (swayX > 0) {
				if (touchXpos + swayX > maxX)
					swayX = -swayX;
			} else {
				if (touchXpos + swayX < minX)
					swayX = -swayX;
			}
			touchXpos += swayX;

			float touchYpos;
			{
				final float Y = baseY + (random.nextFloat() * spanY);
				touchYpos = Y;
			}

			if (random.nextFloat() < 0.70f) {
				/* 70% aimed from a random lane in range */
				placeInLane(toLoad, touchXpos + (60 * (random.nextFloat() - 1)), touchYpos
						+ (15 * (random.nextFloat() - 1)));
			} else {
				placeOnLane(toLoad, touchXpos + (60 * (random.nextFloat() - 1)), touchYpos
						+ (15 * (random.nextFloat() - 1)));
			}
			toLoad.delay = delay;
			delay += 7.0f;
		}
	}

	public final void fillSweep(final CardList setup, final int offset, final int length,
			final float maxSwayX) {

		float touchXpos = minX + (random.nextFloat() * spanX);
		// The sway always starts rightward here, unlike fillArc's random start.
		float swayX = maxSwayX;

		for (int index = 0; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);

			if (swayX > 0) {
				if (touchXpos + swayX > maxX)
					swayX = -swayX;
			} else {
				if (touchXpos + swayX < minX)
					swayX = -swayX;
			}
			touchXpos += swayX;

			float touchYpos;
			{
				final float Y = baseY + (random.nextFloat() * spanY);
				touchYpos = Y;
			}

			if (random.nextFloat() < 0.5f) {

				placeInLane(toLoad, touchXpos + (60 * (random.nextFloat() - 1)), touchYpos
						+ (40 * (random.nextFloat() - 1)));
			} else {
				placeOnLane(toLoad, touchXpos + (60 * (random.nextFloat() - 1)), touchYpos
						+ (40 * (random.nextFloat() - 1)));
			}

			// Each delay is drawn independently from [0, 4.5) rather than accumulated, so the
			// batch leaves almost together in random order.
			toLoad.delay = random.nextFloat() * 4.5f;
		}
	}

	public final void arrangeSpread(final CardList setup, final int offset, final int length,
			final float maxSwayX) {

		float touchXpos = minX + (random.nextFloat() * spanX);
		float swayX = maxSwayX;

		for (int index = 0; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);

			if (swayX > 0) {
				if (touchXpos + swayX > maxX)
					swayX = -swayX;
			} else {
				if (touchXpos + swayX < minX)
					swayX = -swayX;
			}
			touchXpos += swayX;

			float touchYpos;
			{
				final float Y = baseY + (random.nextFloat() * spanY);
				touchYpos = Y;
			}

			if (random.nextFloat() < 0.6f) {

				// The jitter here is narrower, up to 20 units left, with a 60/40 split between
				// random-lane and farthest-lane placement.
				placeInLane(toLoad, touchXpos + (20 * (random.nextFloat() - 1)), touchYpos
						+ (40 * (random.nextFloat() - 1)));
			} else {
				placeOnLane(toLoad, touchXpos + (20 * (random.nextFloat() - 1)), touchYpos
						+ (40 * (random.nextFloat() - 1)));
			}

			toLoad.delay = random.nextFloat() * 4.5f;
		}
	}

	/**
	 * Aims the first fruit, then sends the rest from the same lane towards
	 * points near the first one.
	 */
	public final void arrangeWave(final CardList setup, final int offset, final int length,
			final float maxDelay, final float accuracy) {

		final Random random = this.random;
		float touchXpos = minX + (random.nextFloat() * spanX);
		final float touchYpos = baseY + (random.nextFloat() * spanY);

		final Card first = (Card) setup.get(offset);
		// accuracy is the chance that the first Card uses a random lane in range rather than the
		// farthest one.
		if (random.nextFloat() < accuracy) {

			placeInLane(first, touchXpos, touchYpos);

		} else {
			placeOnLane(first, touchXpos, touchYpos);
		}
		first.delay = 0.0f;

		float delay = maxDelay;
		for (int index = 1; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);
			// Each follower is aimed from the first Card's lane at a point up to 15 left and 20
			// below the first landing point, at a steady maxDelay apart.
			aimAtLane(first.lane, toLoad, touchXpos + (15 * (random.nextFloat() - 1.0f)), touchYpos
					+ (20 * (random.nextFloat() - 1.0f)));
			toLoad.delay = delay;
			delay += maxDelay;
		}
	}

	/** launches the whole batch along one arc, one after another */
	public final void placeScattered(final CardList flatSet, final int length, final float itemX,
			final float itemY, final float initialSpacing, final float initialJump) {

		final Random random = this.random;
		// spread lies in [0.1, 0.9) and selects one of three launch styles: a start offset to one
		// side below (under 0.3), a start from beyond a screen edge (0.3 to 0.7), or a mirrored
		// offset (0.7 and up).
		final float spread = random.nextFloat() * 0.8f + 0.1f;
		float toX = itemX + (initialSpacing * spread);
		float startX = 0.0f, startY = spawnY;
		float toY = 0.0f;
		if (spread < 0.3f) {

			float it;
			if (random.nextFloat() > 0.3f) {
				it = -(random.nextFloat() * 0.1f + 0.55f);
			} else {
				it = random.nextFloat() * 0.2f + 0.30f;
			}
			startX = itemX + (initialSpacing * (spread + it));
			toY = itemY + ((0.25f * random.nextFloat()) + 0.70f) * initialJump;

		} else if (spread < 0.7f) {

			// Matches the anchors' x, 60 units past the screen edge, on a randomly chosen side;
			// the start height is raised to near itemY.
			startX = 60 + (ScreenMetrics.width / 2);
			if (random.nextFloat() < 0.5f)
				startX = -startX;
			startY = itemY + (-random.nextFloat() * 0.15f * initialJump);
			toY = itemY + ((0.30f * random.nextFloat()) + 0.65f) * initialJump;
		} else {
			float it;
			if (random.nextFloat() > 0.3f) {
				it = random.nextFloat() * 0.1f + 0.55f;
			} else {
				it = -(random.nextFloat() * 0.2f + 0.30f);
			}
			startX = itemX + (initialSpacing * (spread + it));
			toY = itemY + ((0.25f * random.nextFloat()) + 0.70f) * initialJump;
		}

		// The list is read from index 0 with no offset, so it must hold at least length Cards, and
		// length must be at least 1.
		final Card first = (Card) flatSet.get(0);

		// launch
		aim(first, startX, startY, toX, toY);

		first.delay = 0.0f;

		final float asyncDelay = 9.0f;
		{
			/* duplicate the first Card's arc */
			float delay = asyncDelay;
			for (int index = 1; index < length; index++) {

				/* apply timing offset */
				final Card toLoad = (Card) flatSet.get(index);

				copyPath(first, toLoad);
				toLoad.delay = delay;

				delay += asyncDelay;
			}
		}
	}

	public final void spawnRow(int length) {

		// Half the batch, rounded up, shares one type. For example, length 5 gives 3 matching
		// Cards and 2 with types from nextInt(10).
		int count = (int) Math.ceil(length / 2.0f);
		if (count > length) {
			count = length;
		}
		int offset = 0;

		/* the first half share one type, the rest get random types */
		final Random random = this.random;
		final int type = Palette.defaults[random.nextInt(7)];

		final CardList activeQueue = this.activeQueue;
		for (int index = 0; index < count; index++) {

			final Card toLoad = acquire();
			toLoad.type = type;
			activeQueue.add(toLoad);
		}
		offset = count;

		while (offset < length) {

			final Card toLoad = acquire();
			toLoad.type = random.nextInt(10);
			activeQueue.add(toLoad);

			offset++;
		}

		if (random.nextFloat() < 0.50f) {

			if (random.nextFloat() > 0.50f) {
				arrangeRow(activeQueue, 0, length, 3.0f);
			} else {
				fillArc(activeQueue, 0, length, 65.0f);
			}

		} else {

			/* split in random chunks of 1-4 count */
			float delay = 0;
			// Chunks of 1 to 4 are cut from the front, the last one trimmed to fit; each chunk is
			// laid out on its own, and later chunks start 9, 18 and so on units later.
			for (offset = 0; offset < length;) {

				count = 1 + random.nextInt(4);
				if (offset + count > length) {
					count = length - offset;
				}

				switch (random.nextInt(4)) {
					case 0:
						arrangeRow(activeQueue, offset, count, 3.00f);
						break;
					case 1:
						fillArc(activeQueue, offset, count, 65.0f);
						break;
					case 2:
						fillSweep(activeQueue, offset, count, 90.0f);
						break;
					case 3:
						fillStaggered(activeQueue, offset, count, 8.5f);
						break;
				}

				if (delay > 0) {
					for (int index = 0; index < count; index++) {
						final Card loaded = (Card) activeQueue.get(offset + index);
						loaded.delay += delay;
					}
				}

				delay += 9.0f;
				offset += count;
			}
		}

		launch(activeQueue);
	}

	public final void fillStaggered(final CardList setup, final int offset, final int length,
			final float maxDelay) {

		final Random random = this.random;
		float touchXpos = minX + (random.nextFloat() * spanX);
		final float touchYpos = baseY + (random.nextFloat() * spanY);

		final Card first = (Card) setup.get(offset);
		// The first Card has only a 25% chance of a random in-range lane; otherwise it uses the
		// farthest one, and every follower reuses that lane.
		if (random.nextFloat() < 0.25f) {

			placeInLane(first, touchXpos, touchYpos);

		} else {
			placeOnLane(first, touchXpos, touchYpos);
		}
		first.delay = 0.0f;

		float delay = maxDelay;
		for (int index = 1; index < length; index++) {

			final Card toLoad = (Card) setup.get(offset + index);
			aimAtLane(first.lane, toLoad, touchXpos + (15 * (random.nextFloat() - 1.0f)), touchYpos
					+ (20 * (random.nextFloat() - 1.0f)));
			toLoad.delay = delay;
			delay += maxDelay;
		}
	}

	/** reuses a recycled Card when one is free, otherwise creates a new one */
	public final Card acquire() {
		final CardList freeQueue = this.freeQueue;
		Card card;
		if (freeQueue.size() > 0) {
			// Reused Cards have active, pinned and delay reset; their other fields keep old values
			// until the layout and direction steps overwrite them.
			card = (Card) freeQueue.poll();
			card.active = true;
			card.pinned = false;
			card.delay = 0.0f;
		} else {
			card = null;
		}
		return card == null ? new Card() : card;
	}

	/** randomized horizontal spacing for a row of the given size */
	public final float spacingFor(final int count) {
		final Random random = this.random;
		// More than 4 items share the width less 60, scaled by 0.8 to 1. For example, width 480
		// and count 5 give 420/4 = 105, so 84 to 105. Three or four items get a third of the width
		// less 80, scaled by 0.6 to 1. Fewer items get 90 to 190.
		if (count > 4) {
			final float spacing = (float) (ScreenMetrics.width - 60) / (count - 1);
			return (1.0f - random.nextFloat() * 0.2f) * spacing;
		}
		if (count > 2) {
			final float spacing = (ScreenMetrics.width - 80) * 0.33f;
			return (1.0f - random.nextFloat() * 0.4f) * spacing;
		}
		return random.nextFloat() * 100.0f + 90.0f;
	}
}

/*
 * Runs the rounds of a level and builds its HUD: a power meter, a backdrop, a numeric round label
 * and a hint sprite. For each round, loadPattern fills the shot queue's six slots, taking shape
 * ids from a fixed table for the first ten rounds and choosing by random mass after that; it also
 * sets the round's time budget. advance steps to the next slot. After the last slot it loads the
 * next round, rescales the meter to the new budget, restarts the round timer and switches the
 * screen state. reset returns to round 0.
 */
package game.level;

import java.util.Random;

import clock.FrameClock;
import shapes.ShapeInfo;
import sound.SoundTrack;
import sprite.FrameSprite;
import app.sprite.FrameState;
import app.sprite.GameScreen;
import app.sprite.HudPanel;
import app.sprite.ShuffleUtil;
import sprite.SpriteNode;
import style.TextureRegion;
import widget.NumberLabel;

public final class LevelScene extends SpriteNode 
{

	public static final int[] STAGE_SHAPES = new int[]
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Indexed by shape number, each entry maps to itself; the length is one more than the table so
	 * that number 9 fits, and index 0 stays 0.
	 */
	public static final int[] STAGE_SHAPE_EX = new int[STAGE_SHAPES.length + 1];
	static
	{
		for( int i = 0, L = STAGE_SHAPES.length; i < L; i++ )
			STAGE_SHAPE_EX[STAGE_SHAPES[i]] = STAGE_SHAPES[i];
	}

	/**
	 * Ten budgets of 45 × 1000 each, indexed by round; only rounds below stages.length read this
	 * table.
	 */
	public final float[] timeLimits = { 45f * 1000f, 45f * 1e3f, 45f * 1e3f, 45f * 1e3f, 45f * 1e3f, 45f * 1e3f, 45f * 1e3f,
			45f * 1e3f, 45f * 1e3f, 45f * 1e3f, };

	/**
	 * Each row lists shape ids, but loadPattern reads only the first five, because slot 5 is
	 * always filled with SHAPES[4].
	 */
	public final int[][] stages = new int[][]
	{

	{ 11, 11, 2, 2, 11, 11 },
	{ 12, 111, 3, 3, 22, 112, },
	{ 22, 12, 111, 112, 22, 111, },
	{ 3, 11, 12, 112, 111, 22, },
	{ 112, 112, 22, 111, 112, 4, },
	{ 4, 22, 111, 23, 111, 22, },
	{ 12, 13, 111, 23, 1111, 22 },
	{ 112, 112, 23, 1111, 22, 111, },
	{ 111, 1111, 122, 23, 22, 122 },
	{ 22, 23, 122, 1111, 1111, 23, },

	};

	public final ShotQueue wave = new ShotQueue( this );

	public int stage = 0;

	/**
	 * Digit scratch space filled by expandDigits for the spare row's text.
	 */
	public final int[] buffer = new int[5];

	public final HudPanel backdrop;

	public final PowerMeter pointer;

	public final FrameSprite hint;

	public final NumberLabel label;
	
	public final SoundTrack audio;
	
	public LevelScene( FrameState frame )
	{
		super();

		TextureRegion[] renderer = frame.textures.regions;

		pointer = new PowerMeter( frame.textures );
		pointer.current = pointer.minValue;
		pointer.maxPower = 60f * 1000f;
		pointer.x = pointer.width / 2f;
		pointer.y = 0f;

		audio = new SoundTrack( frame );

		TextureRegion texture = renderer[149];
		float x = pointer.width + 4f;
		// Centres the backdrop row half a texture height plus 6 below the meter's top line.
		float y = -texture.height / 2f - 1.5f * 4f;
		backdrop = new HudPanel( texture );
		backdrop.setAnchor( 0f, -0.5f );
		backdrop.x = x;
		backdrop.y = y;

		texture = renderer[156];
		label = new NumberLabel( texture, -2f, 8 );
		label.radix = 10;
		label.anchorX = 0f;
		label.anchorY = -0.5f;
		label.x = backdrop.x + backdrop.width;
		label.y = y;

		// The hint sits 4 plus half the label texture height below the label row.
		y -= 4f + texture.height / 2f;
		texture = renderer[144];
		hint = new FrameSprite( texture, 0 );
		hint.setPosition( 0f );
		hint.x = backdrop.x - 3f;
		hint.y = y;
	}
	
	public final void reset()
	{
		round = 0;
		wave.index = 0;

		hint.setFrame( 0 );
		label.setValue( round + 1 );
		
		// Restarts the round timer at the current game time, as advance does for each new round.
		audio.startTime = ( (FrameClock) audio.owner ).time;
		
		stage = 0;
	}

	public int round;

	/**
	 * Both paths end by setting wave.elapsed, which advance then uses as the meter's maximum, and
	 * by resetting the slot index to 0.
	 */
	public final void loadPattern( GameScreen screen, int idx )
	{
		final int[][] stages = this.stages;

		// data-driven level
		if( idx < stages.length )
		{
			final int[] stage = stages[idx];
			final ShapeInfo[] shapes = this.wave.slots;

			ShapeInfo shape;
			for( int i = 0, L = 5; i < L; i++ )
			{
				// binary search of the shape table by id
				final int id = stage[i];
				final ShapeInfo[] all = ShuffleUtil.SHAPES;
				shape = all[0];
				if( id != shape.id )
				{
					shape = all[17];
					if( id != shape.id )
					{
						// Requires SHAPES to hold at least 18 entries sorted by ascending id.
						// Halving stops once the gap between lo and hi is at most 2, and the loop
						// below then checks hi, hi-1, and so on down to lo. An id that is not
						// found leaves the slot null.
						int lo = 0, hi = 17;
						do
						{
							int mid = ( lo + hi ) / 2;
							if( id < all[mid].id )
								hi = mid;
							else
								lo = mid;
						}
						while( lo + 2 < hi );
						while( true )
						{
							if( hi < lo )
							{
								shape = null;
								break;
							}
							shape = all[hi];
							if( shape.id == id )
								break;
							hi--;
						}
					}
				}
				shapes[i] = shape;
			}

			shapes[5] = ShuffleUtil.SHAPES[4];
			ShotQueue wave = this.wave;
			wave.elapsed = this.timeLimits[this.round];
		}
		else
		// random level
		{
			final ShapeInfo[] buttons = this.wave.slots;
			final Random rnd = screen.random;
			int s = 0, total = 0, i = 0;

			float m = 0f;
			ShapeInfo shape;
			// One random slot from 0 to 4 takes a shape from level group 3; every other slot is
			// picked by a target mass.
			for( int specialSlot = rnd.nextInt( 5 ); i < 5; i++ )
			{
				if( i == specialSlot )
				{
					float pick = rnd.nextFloat();
					final ShapeInfo[] group = ShuffleUtil.SHAPES_BY_LEVEL[3];
					if( group.length == 1 )
						shape = group[0];
					else
					{
						int k = (int) Math.floor( group.length * pick );
						// pick is in [0,1), so k normally falls within the group; SHAPES[0] is
						// used only if k lands outside it.
						shape = k < group.length && k >= 0 ? group[k] : ShuffleUtil.SHAPES[0];
					}
					m += 1500f;
				}
				else
				{
					// The target is 45 for each ordinary slot so far, minus the masses already
					// given out, plus noise in [-20,19], with a floor of 20. For example, the
					// first ordinary slot aims at 45; if it gets 50, the next aims at 40 plus
					// noise, which pulls the total back toward 45 per slot.
					int mass = ( ( s + 45 - total ) + ( rnd.nextInt( 40 ) - 20 ) );
					if( mass < 20 )
						mass = 20;

					// binary search of the shape table by mass
					final ShapeInfo[] all = ShuffleUtil.SHAPES;
					shape = all[0];
					// A target at or below the lightest mass keeps SHAPES[0], and one above
					// SHAPES[17]'s mass keeps SHAPES[17]. Otherwise the search returns the
					// heaviest entry whose mass does not exceed the target.
					if( mass > shape.mass )
					{
						shape = all[17];
						if( mass <= shape.mass )
						{
							int lo = 0, hi = 17;
							do
							{
								int mid = ( lo + hi ) / 2;
								if( mass < all[mid].mass )
									hi = mid;
								else
									lo = mid;
							}
							while( lo + 2 < hi );
							while( true )
							{
								if( hi < lo )
								{
									shape = all[lo];
									break;
								}
								shape = all[hi];
								if( shape.mass <= mass )
									break;
								hi--;
							}
						}
					}

					// Because mass is at least 20 here, each ordinary slot adds 2000.
					m += ( mass > 4 ) ? 2000f : ( mass > 2 ) ? 1500f : 1000f;
					
					total += mass;
					s += 45f;
				}

				buttons[i] = shape;
			}

			buttons[5] = ShuffleUtil.SHAPES[4];

			// With six slots this adds 7.5 × 4400 = 33000. Four ordinary slots and one special
			// slot therefore give 8000 + 1500 + 33000 = 42500.
			m += ( buttons.length + 1.5f ) * 4400f;
			this.wave.elapsed = m;
		}

		wave.index = 0;
	}

	public final void advance( GameScreen screen )
	{
		final ShotQueue wave = this.wave;
		final int slot = wave.index;
		final ShapeInfo[] slots = wave.slots;
		int i;

		// Slots 0 to 4 have a successor; leaving slot 5 ends the round.
		boolean hasNext = slot < slots.length - 1;
		final FrameSprite hint = this.hint;
		final int[] buffer = this.buffer;
		ShapeInfo shape;

		if( hasNext )
		{
			wave.index = i = slot + 1;

			shape = slots[i];

			hint.setFrame( i );
			int sz = ShuffleUtil.expandDigits( buffer, shape.id );
			screen.spareRow.setText( sz, buffer, shape.id );
			screen.spareRow.x = screen.rowStartX;
			screen.spareRow.y = screen.rowStartY + screen.slotSpacing;
			screen.spareRow.scrollOffset = 0f;
			screen.state = 6;

		}
		else
		{
			// Round numbers from 10 onward fall into the random path of loadPattern.
			loadPattern( screen, ++round );
			{
				hint.setFrame( 0 );
				label.setValue( round + 1 );
				
				PowerMeter meter = pointer;
				float v = wave.elapsed;
				meter.current = meter.minValue;
				meter.maxPower = v;
				// The meter is rescaled to this round's budget and set back to its minimum
				// reading.
				meter.setPower( 0f );
				
				audio.startTime = ((FrameClock)audio.owner).time;
			}

			// wave.owner is this scene, and wave.index is 0 after loadPattern, so slot 0's hint
			// and id are shown.
			wave.owner.hint.setFrame( wave.index );
			shape = slots[wave.index];
			int sz = ShuffleUtil.expandDigits( buffer, shape.id );
			screen.spareRow.setText( sz, buffer, shape.id );
			screen.spareRow.x = screen.rowStartX;
			screen.spareRow.y = screen.rowStartY + screen.slotSpacing;
			screen.spareRow.scrollOffset = 0f;

			screen.bonusCount = 0;
			screen.bonusChance = 0f;
			screen.glowEffect.reset();
			screen.elapsedFlip = 0f;
			screen.state = 7;

			screen.host.sounds.play( 0x12 );
		}
	}
}

package game.spawn;

/** properties of a launching position */
public final class Lane {
	/* horizontal range of landing points reachable from this lane */
	public float rangeMin = 0.0f;
	public float rangeMax = 0.0f;

	/* points of origin for fruit */
	public float centerX = 0.0f;
	public float centerY = 0.0f;

	/**
	 * Sets only the launch point. The range stays 0 until layoutLanes runs.
	 */
	public Lane(final float laneX, final float laneY) {
		centerX = laneX;
		centerY = laneY;
	}
}

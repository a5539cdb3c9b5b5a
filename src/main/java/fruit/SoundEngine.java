/*
 * Sound effects played by id, with lifecycle hooks that do nothing by default; one shared
 * anonymous instance plays nothing and is used while sound is off.
 */
package fruit;

/**
 * Plays the game's sound effects by id.
 */
public abstract class SoundEngine {
    private static final SoundEngine SILENT = new SoundEngine() {
        @Override
        public void play(int id) {
        }
    };

    /**
     * The engine used while sound is off: it plays nothing.
     */
    public static SoundEngine silent() {
        return SILENT;
    }

    public abstract void play(int id);

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }
}

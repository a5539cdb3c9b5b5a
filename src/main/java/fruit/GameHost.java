/*
 * The operations a game host offers: switching scenes, starting modes, showing results and
 * pausing.
 */
package fruit;

/**
 * What the ad code asks of the game.
 */
public interface GameHost {
    void switchState(Scene scene);

    void applyHighscore(int mode);

    void showResult(int mode);

    void pauseGame();

    Scene findActiveState(Scene scene);
}

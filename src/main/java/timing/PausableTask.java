package timing;

/**
 * Work that can be held back while the game screen is paused and released when it resumes.
 */
public interface PausableTask {
    void pause();

    void resume();
}

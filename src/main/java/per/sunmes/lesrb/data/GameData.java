package per.sunmes.lesrb.data;

/**
 * Steps left in the level being played.
 */
public final class GameData {
    private int steps;

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    public void useSteps(int n) {
        // Steps are not kept above zero, so a count can go negative; callers check it.
        steps -= n;
    }
}

/*
 * Eight compass directions, each carrying an angle in degrees, plus a four-direction CROSS array
 * that the CROSS_ constants index.
 */
package per.sunmes.lesrb.types;

public enum Direction {
    /**
     * Angles run counterclockwise from Right at 0, so Up is 90.
     */
    Left(180f),
    LeftDown(225f),
    Down(270f),
    RightDown(315f),
    Right(0f),
    RightUp(45f),
    Up(90f),
    LeftUp(135f);

    /**
     * Each constant is its direction's index in CROSS, e.g. CROSS[CROSS_DOWN] is Down.
     */
    public static final int CROSS_LEFT = 0,
            CROSS_RIGHT = 2,
            CROSS_DOWN = 3,
            CROSS_UP = 1;
    public static final Direction[] CROSS = new Direction[]{Direction.Left, Direction.Up, Direction.Right, Direction.Down};
    float degree;

    Direction(float degree) {
        this.degree = degree;
    }

    public final float getDegrees() {
        return degree;
    }

}

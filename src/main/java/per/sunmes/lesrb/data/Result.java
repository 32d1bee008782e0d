package per.sunmes.lesrb.data;

/**
 * The outcome an effect reports to its listener.
 */
public final class Result {
}

package per.sunmes.lesrb.callback;

/**
 * Where the framework writes its log lines.
 */
public interface Config {
    /**
     * Takes one finished log line per call.
     */
    void info(String log);

    void error(String log);
}

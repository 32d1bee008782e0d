package per.sunmes.lesrb.config;

import java.util.Map;

/**
 * One record of a data file, filled from its key-value pairs.
 */
public interface ConfigItem {
    /**
     * Return false to drop the record; only then is getId not used.
     */
    boolean load(Map<String, String> values);

    int getId();
}

package per.sunmes.lesrb.common;

import java.io.InputStream;
import java.io.OutputStream;

import per.sunmes.lesrb.data.SaveData;

/**
 * Reads and writes the save data; both methods close the stream.
 */
public interface SaveSerializer {
    /**
     * The serializer closes the stream, so the caller must not use it again.
     */
    SaveData read(InputStream in);

    void write(SaveData data, OutputStream out);
}

/*
 * Write and read use DataOutputStream and DataInputStream, so both sides share one fixed
 * big-endian layout, and read must take the fields in the order write puts them. Write emits the
 * pairs in ascending level order because stars is a TreeMap.
 */
package per.sunmes.lesrb.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import per.sunmes.lesrb.common.SaveSerializer;

/**
 * Binary save file: music flag, sound flag, the number of levels, then level and stars pairs. A
 * file that can't be read gives a new SaveData.
 */
public final class DefaultSaveSerializer implements SaveSerializer {

    @Override
    public SaveData read(InputStream in) {
        SaveData data = new SaveData();
        try (DataInputStream din = new DataInputStream(in)) {
            data.musicEnabled = din.readBoolean();
            data.soundEnabled = din.readBoolean();
            // A count of zero or less reads no pairs. A file that ends early throws EOFException
            // partway, and the catch then discards the partly filled data.
            for (int n = din.readInt(); n > 0; n--) {
                data.stars.put(din.readInt(), din.readInt());
            }
        } catch (IOException e) {
            return new SaveData();
        }
        return data;
    }

    @Override
    public void write(SaveData data, OutputStream out) {
        try (DataOutputStream dout = new DataOutputStream(out)) {
            dout.writeBoolean(data.musicEnabled);
            dout.writeBoolean(data.soundEnabled);
            // The count goes first so that read knows how many pairs follow. For example, 3 levels
            // take 4 + 3*8 = 28 bytes after the two flag bytes.
            dout.writeInt(data.stars.size());
            for (Map.Entry<Integer, Integer> e : data.stars.entrySet()) {
                dout.writeInt(e.getKey());
                dout.writeInt(e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write save data", e);
        }
    }
}

/*
 * Keeps one lazily created SaveData in memory and mirrors it to savedata.dat under the local
 * storage path. The first call to getSaveData or save builds the instance. Building it installs
 * DefaultSaveSerializer when no serializer is set, then either reads the existing file or writes a
 * fresh empty SaveData so that the file exists afterwards.
 */
package per.sunmes.lesrb.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.OutputStream;

import per.sunmes.lesrb.common.SaveSerializer;
import per.sunmes.lesrb.data.DefaultSaveSerializer;
import per.sunmes.lesrb.data.SaveData;

public final class SaveManager {

    private static SaveManager instance;
    private static SaveSerializer serializer;
    private static String fileName = "savedata.dat";

    private SaveData saveData;


    private static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    public static void save() {
        SaveManager manager = getInstance();
        manager.writeFile();
    }

    public static SaveData getSaveData() {
        SaveManager manager = getInstance();
        return manager.saveData;
    }

    private static FileHandle getSaveFile() {
        return Gdx.files.absolute(Gdx.files.getLocalStoragePath() + "/" + fileName);
    }

    private SaveManager() {
        if (serializer == null) {
            serializer = new DefaultSaveSerializer();
        }

        // saveData must be assigned before writeFile runs, because writeFile serializes that
        // field.
        FileHandle saveFile = getSaveFile();
        if (!saveFile.exists()) {
            //文件不存在则保存空存档生成文件
            saveData = new SaveData();
            writeFile();
        } else {
            //读取文件
            saveData = serializer.read(saveFile.read());
        }
    }

    /**
     * 写入文件
     */
    private void writeFile() {
        // write(false) truncates the file, so each save replaces the whole file.
        OutputStream os = getSaveFile().write(false);
        serializer.write(saveData, os);
    }
}

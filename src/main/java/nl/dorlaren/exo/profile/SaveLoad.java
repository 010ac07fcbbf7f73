package nl.dorlaren.exo.profile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Stores the saved game and the mission completion in local files. References are kept, so
 * stars, ships and empires that point at each other come back as the same objects.
 */
public class SaveLoad {

    public static final String SAVE_FILE = "exo-save.bin";
    public static final String COMPLETION_FILE = "exo-completion.bin";

    private static Kryo kryo() {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        // Classes without a no-argument constructor, such as Array's cached iterables, are made
        // without one.
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        return kryo;
    }

    private static void write(String fileName, Object object) {
        Output out = new Output(Gdx.files.local(fileName).write(false));
        try {
            kryo().writeClassAndObject(out, object);
        } finally {
            out.close();
        }
    }

    private static Object read(String fileName) {
        Input in = new Input(Gdx.files.local(fileName).read());
        try {
            return kryo().readClassAndObject(in);
        } finally {
            in.close();
        }
    }

    public static void saveGame(SaveGalaxy saveGalaxy) {
        write(SAVE_FILE, saveGalaxy);
    }

    public static SaveGalaxy loadGame() {
        return (SaveGalaxy) read(SAVE_FILE);
    }

    public static boolean saveExists() {
        return Gdx.files.local(SAVE_FILE).exists();
    }

    public static void removeSave() {
        Gdx.files.local(SAVE_FILE).delete();
    }

    /**
     * Gives an empty Completion while none is stored.
     */
    public static Completion loadCompletion() {
        FileHandle file = Gdx.files.local(COMPLETION_FILE);
        return file.exists() ? (Completion) read(COMPLETION_FILE) : new Completion();
    }

    public static void saveCompletion(Completion completion) {
        write(COMPLETION_FILE, completion);
    }
}

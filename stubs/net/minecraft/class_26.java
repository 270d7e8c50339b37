// Stand-in for Minecraft's PersistentStateManager (class_26), not the game itself.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each state lives in {@code <directory>/<id>.dat}: a gzip-compressed binary NBT tree (type id,
 * name, payload, as the game's own .dat files), whose root compound holds the state's
 * method_75 output under "data".
 */
public class class_26 {
    private static final Logger LOGGER = LoggerFactory.getLogger("PersistentStateManager");

    private final Map<String, class_18> loadedStates = new HashMap<>();
    private final File directory;

    public class_26(File directory) {
        this.directory = directory;
    }

    /**
     * getOrCreate: the one instance for id. The first call reads {@code <id>.dat} through
     * readFunction when that file exists (an unreadable file is logged and treated as missing),
     * else it takes a new state from supplier.
     */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        T state = (T) loadedStates.get(id);
        if (state == null && !loadedStates.containsKey(id)) {
            state = readFromFile(readFunction, id);
            loadedStates.put(id, state);
        }
        if (state == null) {
            state = supplier.get();
            loadedStates.put(id, state);
        }
        return state;
    }

    /** save: writes each loaded state that is dirty, then clears its dirty flag, as the game does. */
    public void method_125() {
        loadedStates.forEach((id, state) -> {
            if (state == null || !state.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487()));
            try {
                directory.mkdirs();
                try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                        new GZIPOutputStream(new FileOutputStream(getFile(id)))))) {
                    out.writeByte(10);
                    out.writeUTF("");
                    write(root, out);
                }
            } catch (IOException e) {
                LOGGER.error("Could not save data {}", state, e);
            }
            state.method_78(false);
        });
    }

    private File getFile(String id) {
        return new File(directory, id + ".dat");
    }

    private <T extends class_18> T readFromFile(Function<class_2487, T> readFunction, String id) {
        try {
            File file = getFile(id);
            if (file.exists()) {
                try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                        new GZIPInputStream(new FileInputStream(file))))) {
                    if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
                    in.readUTF();
                    class_2487 root = (class_2487) read((byte) 10, in);
                    return readFunction.apply(root.method_10562("data"));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error loading saved data: {}", id, e);
        }
        return null;
    }

    private static void write(class_2520 element, DataOutputStream out) throws IOException {
        if (element instanceof class_2487 compound) {
            for (String key : compound.method_10541()) {
                class_2520 value = compound.method_10580(key);
                out.writeByte(value.method_10711());
                out.writeUTF(key);
                write(value, out);
            }
            out.writeByte(0);
        } else if (element instanceof class_2499 list) {
            out.writeByte(list.method_10601());
            out.writeInt(list.size());
            for (class_2520 e : list) write(e, out);
        } else if (element instanceof class_2519 string) {
            out.writeUTF(string.method_10714());
        } else if (element instanceof class_2487.Num num) {
            switch (num.type) {
                case 1 -> out.writeByte(num.value.byteValue());
                case 3 -> out.writeInt(num.value.intValue());
                case 4 -> out.writeLong(num.value.longValue());
                case 6 -> out.writeDouble(num.value.doubleValue());
                default -> throw new IOException("Unknown number type " + num.type);
            }
        } else {
            throw new IOException("Unknown NBT element " + element);
        }
    }

    private static class_2520 read(byte type, DataInputStream in) throws IOException {
        return switch (type) {
            case 1 -> new class_2487.Num(type, in.readByte());
            case 3 -> new class_2487.Num(type, in.readInt());
            case 4 -> new class_2487.Num(type, in.readLong());
            case 6 -> new class_2487.Num(type, in.readDouble());
            case 8 -> class_2519.method_23256(in.readUTF());
            case 9 -> readList(in);
            case 10 -> readCompound(in);
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }

    private static class_2499 readList(DataInputStream in) throws IOException {
        byte held = in.readByte();
        int size = in.readInt();
        if (held == 0 && size > 0) throw new IOException("Missing type on ListTag");
        List<class_2520> elements = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) elements.add(read(held, in));
        return new class_2499(elements, held);
    }

    private static class_2487 readCompound(DataInputStream in) throws IOException {
        class_2487 compound = new class_2487();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            compound.method_10566(key, read(type, in));
        }
        return compound;
    }
}

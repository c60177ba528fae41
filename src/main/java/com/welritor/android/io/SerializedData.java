/*
 * Serializes objects to byte arrays and back with Kryo, through one lazily created shared
 * instance. Each call borrows a Kryo from a pool for the length of one read or write, so callers
 * need no Kryo of their own. Bytes written by toBytes for a class are read back by toEntity given
 * the same class.
 */
package com.welritor.android.io;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.pool.KryoCallback;
import com.esotericsoftware.kryo.pool.KryoFactory;
import com.esotericsoftware.kryo.pool.KryoPool;

import java.io.ByteArrayInputStream;

public class SerializedData {

    private static volatile SerializedData instance = null;

    private final KryoPool kryoPool;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while no instance exists, so concurrent first calls still create a single instance.
     */
    public static SerializedData getInstance() {
        SerializedData localInstance = instance;
        if (localInstance == null) {
            synchronized (SerializedData.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SerializedData();
                }
            }
        }
        return localInstance;
    }

    private SerializedData() {
        KryoFactory factory = new KryoFactory() {
            @Override
            public Kryo create() {
                Kryo kryo = new Kryo();
                return kryo;
            }
        };
        // Soft references let the garbage collector reclaim idle pooled Kryo objects under memory
        // pressure; the borrow and release below leave one ready instance in the pool.
        kryoPool = new KryoPool.Builder(factory).softReferences().build();
        Kryo obj = kryoPool.borrow();
        kryoPool.release(obj);
    }

    public <T> T toEntity(byte[] buffer, final Class<T> clazz) {
        final Input input = new Input(new ByteArrayInputStream(buffer), 4096);
        return kryoPool.run(new KryoCallback<T>() {
            @Override
            public T execute(Kryo obj) {
                // Pairs with writeObjectOrNull, so a null written by toBytes reads back as null.
                T object = obj.readObjectOrNull(input, clazz);
                return object;
            }
        });
    }

    public <T> byte[] toBytes(final Object value, final Class<T> clazz) {
        return kryoPool.run(new KryoCallback<byte[]>() {
            @Override
            public byte[] execute(Kryo obj) {
                // Starts with a 4096-byte buffer; the -1 maximum lets it grow without limit.
                Output output = new Output(4096, -1);
                obj.writeObjectOrNull(output, value, clazz);
                byte[] buff = output.toBytes();
                output.flush();
                return buff;
            }
        });
    }
}

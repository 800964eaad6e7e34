// Stand-in for the apollo client library's com.calnelor.apollo.utils.KyroUtil: Kryo serialization of an object
// to Base64 text and back (the message centre stores message batches in OSS in this form).
package com.calnelor.apollo.utils;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.Base64;

public class KyroUtil {

    private static final ThreadLocal<Kryo> KRYO = ThreadLocal.withInitial(() -> {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        return kryo;
    });

    public static String serializationObject(Object obj) {
        try (Output output = new Output(1024, -1)) {
            KRYO.get().writeClassAndObject(output, obj);
            return Base64.getEncoder().encodeToString(output.toBytes());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserializationObject(String text, Class<T> clazz) {
        try (Input input = new Input(Base64.getDecoder().decode(text))) {
            return (T) KRYO.get().readClassAndObject(input);
        }
    }
}

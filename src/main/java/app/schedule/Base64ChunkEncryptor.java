/*
 * A one-argument function that takes a list of bytes, passes it through the given cipher in a
 * single doFinal call, and returns the output as Base64 text.
 */
package app.schedule;

import android.util.Base64;

import java.util.List;

import javax.crypto.Cipher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;


public final class Base64ChunkEncryptor extends Lambda implements Function1 {
    public final Cipher cipher;

    public Base64ChunkEncryptor(Cipher cipher) {
        super(1);
        this.cipher = cipher;
    }

    @Override
    public final Object invoke(Object chunk) {
        try {
            // The argument must be a List of Byte values, because toByteArray fails on anything
            // else.
            byte[] bytes = CollectionsKt.toByteArray((List) chunk);
            // NO_WRAP keeps line breaks out of the output.
            return Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
        } catch (Throwable thrown) {
            // Any failure, including checked cipher exceptions, is rethrown unchanged so that
            // invoke does not have to declare it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

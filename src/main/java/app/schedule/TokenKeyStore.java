/*
 * Opens the Android Keystore, makes sure an RSA key pair exists under a fixed alias, and returns
 * the loaded store. On API 23 and later the pair is made with KeyGenParameterSpec for encrypt and
 * decrypt with PKCS#1 padding. Below that, the older KeyPairGeneratorSpec is used, which needs a
 * context and a self-signed certificate's subject, serial and validity dates. Any failure is
 * rethrown unchanged.
 */
package app.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class TokenKeyStore {
    public final SharedPreferences prefs;
    public final Context appContext;
    public TokenKeyStore(Context context) {
        // A private preferences file, opened once per instance.
        prefs = context.getSharedPreferences("ai_vision_config", Context.MODE_PRIVATE);
        // The legacy key spec builder below is given this application context.
        appContext = context.getApplicationContext();
    }
    public final KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded before use, and it takes no stream or password,
            // so null is passed.
            keyStore.load(null);
            // A key pair is made only when the alias is missing, so repeated calls keep reusing
            // the same pair.
            if (!keyStore.containsAlias("VarClassAiVisionToken")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    // Callers must use PKCS1 padding to match, or the key will refuse the operation.
                    generator.initialize(new KeyGenParameterSpec.Builder("VarClassAiVisionToken", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setDigests("SHA-256", "SHA-512").setEncryptionPaddings("PKCS1Padding").build());
                    generator.generateKeyPair();
                } else {
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    // The certificate is valid for 30 years from now.
                    endDate.add(Calendar.YEAR, 30);
                    // The older API builds a self-signed certificate for the pair, so it needs a
                    // subject, a serial number and a validity window.
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(appContext).setAlias("VarClassAiVisionToken").setSubject(new X500Principal("CN=VarClassAiVisionToken")).setSerialNumber(BigInteger.ONE).setStartDate(startDate.getTime()).setEndDate(endDate.getTime()).build();
                    KeyPairGenerator legacyGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    legacyGenerator.initialize(spec);
                    legacyGenerator.generateKeyPair();
                }
                // Loads the store again after generation, before it is returned.
                keyStore.load(null);
            }
            return keyStore;
        } catch (Throwable thrown) {
            // Checked keystore and generator exceptions are rethrown as they are, without being
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

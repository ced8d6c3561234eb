package config;

import java.io.Serializable;

public abstract class Config {


    /**
     * A single shared instance, created when Config is first initialized.
     */
    public static final DefaultConfig defaults;

    static {
        // reading a3.b_2.a initializes that class before the default instance is built
        a3.b_2.a.getClass();
        defaults = new DefaultConfig();
    }

    public static final class SerializableConfig extends Config implements Serializable {

    }

    /**
     * A shared instance that adds only Serializable to Config.
     */
    public static final SerializableConfig empty = new SerializableConfig();
}

/*
 * Concrete configuration whose every instance creates and owns a new ConfigStore.
 */
package config;

public final class DefaultConfig extends BaseConfig {

    public final ConfigStore store = new ConfigStore();

}

/*
 * Holds a name, file and value filled through a builder that sets fields on one instance in place;
 * build returns that same instance, so setter calls made afterwards still change it.
 */
package app.emm;

import java.io.File;

public class Config {

    private Config() {
    }

    public String name;
    public File file;
    public String value;

    public static class ConfigBuilder {

        private final Config config = new Config();

        public ConfigBuilder setName(String name) {
            config.name = name;
            return this;
        }

        public ConfigBuilder setFile(File file) {
            config.file = file;
            return this;
        }

        public ConfigBuilder setValue(String value) {
            config.value = value;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}

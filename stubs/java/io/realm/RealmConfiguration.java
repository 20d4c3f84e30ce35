// Stand-in for Realm's RealmConfiguration: names the store file (in the files folder Realm.init gave) and its encryption key.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final File file;
    final byte[] key;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        key = builder.key;
    }

    public File getRealmDirectory() {
        return file.getParentFile();
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private byte[] key;

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
            directory = Realm.filesDir;
        }

        public Builder name(String name) {
            // The name is not checked, where Realm rejects a null or empty one with
            // IllegalArgumentException.
            this.name = name;
            return this;
        }

        // The store keeps rows as JSON by field name, so it has no schema to version, migrate or delete.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        // Each commit rewrites the whole file, so it is always compact.
        public Builder compactOnLaunch() {
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The encryption key must be 64 bytes");
            }
            this.key = key;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

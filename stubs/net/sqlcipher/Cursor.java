// Stand-in for SQLCipher's cursor type. SQLCipher's native library cannot load off a device, so
// the database stand-in (net.sqlcipher.database) hands on to the platform's SQLite, and its
// cursors are plain platform cursors under this name.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

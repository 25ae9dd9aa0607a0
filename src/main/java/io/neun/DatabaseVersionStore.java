/*
 * Stores a version string as the "database-version" key/value row. The factory turns the pair into
 * ContentValues and names the table, and insertWithOnConflict runs with conflict flag 5 and
 * returns SQLite's row id.
 */
package io.neun;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseVersionStore {
   public final ContentValuesFactory<KeyValuePair> valuesFactory;

   public final long insertVersion(SQLiteDatabase db, String version) {
      KeyValuePair pair = new KeyValuePair("database-version", version);
      ContentValues values = this.valuesFactory.toContentValues(pair);
      return db.insertWithOnConflict(this.valuesFactory.getTableName(), null, values, 5);
   }

   public DatabaseVersionStore(ContentValuesFactory<KeyValuePair> valuesFactory) {
      this.valuesFactory = valuesFactory;
   }
}

/*
 * Provides one static Mutex that every user of this class shares.
 */
package app.media;

import sync.Mutex;

public abstract class DataStoreHolder {
   public static final Mutex lock = new Mutex();
}

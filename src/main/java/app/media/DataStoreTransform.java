/*
 * Declares a suspending transform over stored data and a Flow of that data.
 */
package app.media;

import coroutines.Continuation;
import flow.Flow;
import functions.Function2;

public interface DataStoreTransform {
   Object transform(Function2 transform, Continuation continuation);

   Flow getData();
}

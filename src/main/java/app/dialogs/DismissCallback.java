/*
 * A plain holder with no behavior; both fields are null until a caller assigns them.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

/** A prompt's dialog and the callback that gets its answer. */
public final class DismissCallback {
    public Function1 callback;
    public AlertDialog dialog;
}

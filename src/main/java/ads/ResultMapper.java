package ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 passes a non-null String (the consent result) to function and returns Unit.
 */
public final class ResultMapper extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            case 0: {
                String string = (String) result;
                Intrinsics.checkNotNullParameter(string, "it");
                function.invoke(string);
                return Unit.INSTANCE;
            }
            default:
                function.invoke(result);
                return Unit.INSTANCE;
            /* Left out of the build as the first commit has it: the merged class's other kind maps a
             * Throwable through function (kotlinx coroutines internals); nothing constructs it.
            default: {
                Throwable th = (Throwable) p1;
                Object mapped;
                try {
                    Throwable result = (Throwable) function.invoke(th);
                    mapped = result;
                    // The mapped throwable is kept only if its message equals the original's
                    // message or its toString(). With IllegalStateException("x"), a result message
                    // of "x" or "java.lang.IllegalStateException: x" is kept, and anything else
                    // gives null. A null result throws here and also yields null.
                    if (!util.Checks.areEqual(th.getMessage(), result.getMessage()) && !util.Checks.areEqual(result.getMessage(), th.toString())) {
                        mapped = null;
                    }
                } catch (Throwable fail) {
                    mapped = util.Checks.createFailure(fail);
                }
                // A failure result maps to null
                return (Throwable) (mapped instanceof core.FailureResult ? null : mapped);
            }
            */
        }
    }

    public final int kind;
    public final Function1 function;

    public ResultMapper(int kind, Function1 function) {
        super(1);
        this.kind = kind;
        this.function = function;
    }
}

package ads;

/**
 * Kind 0 passes a non-null String to function and returns Unit. Any other kind maps a Throwable
 * through function.
 */
public final class ResultMapper extends runtime.ArityLambda implements functions.ActionCallback {
    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                String string = (String) p1;
                util.Checks.checkParamNotNull(string, "it");
                function.invoke(string);
                return core.UnitValue.INSTANCE;
            }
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
        }
    }

    public final int kind;
    public final functions.ActionCallback function;

    public ResultMapper(int kind, functions.ActionCallback function) {
        super(1);
        this.kind = kind;
        this.function = function;
    }
}

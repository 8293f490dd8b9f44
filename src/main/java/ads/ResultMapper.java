package ads;

/**
 * Kind 0 passes a non-null String (the consent result) to function and returns Unit.
 */
public final class ResultMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                String string = (String) p1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string, "it");
                function.invoke(string);
                return kotlin.Unit.INSTANCE;
            }
            default:
                function.invoke(p1);
                return kotlin.Unit.INSTANCE;
        }
    }

    public final int kind;
    public final kotlin.jvm.functions.Function1 function;

    public ResultMapper(int kind, kotlin.jvm.functions.Function1 function) {
        super(1);
        this.kind = kind;
        this.function = function;
    }
}

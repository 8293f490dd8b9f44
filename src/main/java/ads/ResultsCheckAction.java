/*
 * Zero-argument callback that joins two asynchronous purchase queries. BillingQueryCallback calls
 * it as each query finishes. Only once both finished flags are true does it pass the subscription
 * result, the in-app result and the error flag, in that order, to the three-argument handler.
 */
package ads;

public final class ResultsCheckAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function3 handler;
    public final kotlin.jvm.internal.Ref.BooleanRef inAppFlag;
    public final kotlin.jvm.internal.Ref.ObjectRef inAppResult;
    public final kotlin.jvm.internal.Ref.ObjectRef subsResult;
    public final kotlin.jvm.internal.Ref.BooleanRef subsFlag;
    public final kotlin.jvm.internal.Ref.BooleanRef isError;

    public ResultsCheckAction(kotlin.jvm.internal.Ref.BooleanRef subsFinished, kotlin.jvm.internal.Ref.BooleanRef inAppFinished, kotlin.jvm.functions.Function3 handler, kotlin.jvm.internal.Ref.ObjectRef subsResult, kotlin.jvm.internal.Ref.ObjectRef inAppResult, kotlin.jvm.internal.Ref.BooleanRef isError) {
        super(0);
        this.subsFlag = subsFinished;
        this.inAppFlag = inAppFinished;
        this.handler = handler;
        this.subsResult = subsResult;
        this.inAppResult = inAppResult;
        this.isError = isError;
    }

    @Override
    public final Object invoke() {
        // The call made after the first query finishes does nothing, and the call after the second
        // one fires the handler; the holders are read at call time, so values written before
        // invoke are seen.
        if (this.subsFlag.element && this.inAppFlag.element) {
            Object subs = this.subsResult.element;
            Object inApp = this.inAppResult.element;
            Object error = this.isError.element;
            this.handler.invoke(subs, inApp, error);
        }
        return kotlin.Unit.INSTANCE;
    }
}

package ads;

import java.util.List;

/**
 * Kind 0 stores the subscription query result and any other kind the in-app result. The logic is
 * identical.
 */
public final class BillingQueryCallback implements s2.n_2 {
    public final kotlin.jvm.functions.Function0 handler;
    public final kotlin.jvm.internal.Ref.BooleanRef finished;
    public final kotlin.jvm.internal.Ref.BooleanRef error;
    public final int kind;
    public final kotlin.jvm.internal.Ref.ObjectRef result;

    public BillingQueryCallback(kotlin.jvm.internal.Ref.ObjectRef subsResult, kotlin.jvm.internal.Ref.BooleanRef isError, kotlin.jvm.internal.Ref.BooleanRef subsFinished, ResultsCheckAction handleResults, int kind) {
        this.kind = kind;
        this.result = subsResult;
        this.error = isError;
        this.finished = subsFinished;
        this.handler = handleResults;
    }

    public final void a(s2.g_2 billingResult1, List list) {
        int kind = this.kind;
        kotlin.jvm.functions.Function0 handleResults = this.handler;
        kotlin.jvm.internal.Ref.BooleanRef subsFinished = this.finished;
        kotlin.jvm.internal.Ref.BooleanRef isError = this.error;
        kotlin.jvm.internal.Ref.ObjectRef subsResult = this.result;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsResult, "$subsResult");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isError, "$isError");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsFinished, "$subsFinished");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult1, "billingResult1");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");
                // A non-zero response code sets isError and stores null. An empty successful list
                // also becomes null, so only isError tells the two apart.
                if (billingResult1.b != 0) {
                    isError.a = true;
                    list = null;
                } else if (list.isEmpty()) {
                    list = null;
                }
                subsResult.a = list;
                // finished must be set before h(), or the check would not see this query as done.
                subsFinished.a = true;
                handleResults.h();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsResult, "$inAppResult");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isError, "$isError");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsFinished, "$inAppFinished");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult1, "billingResult2");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");
                if (billingResult1.b != 0) {
                    isError.a = true;
                    list = null;
                } else if (list.isEmpty()) {
                    list = null;
                }
                subsResult.a = list;
                subsFinished.a = true;
                handleResults.h();
                return;
        }
    }
}

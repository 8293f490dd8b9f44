/*
 * Receives the result of one purchases query, records it in Kotlin Ref holders, then asks the
 * ResultsCheckAction handler whether both queries are done. The result, error and finished values
 * are Ref objects, so the code that created them can read what this callback wrote once the
 * handler fires. Both kinds run the same steps and differ only in the names used in their null
 * checks.
 */
package ads;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class BillingQueryCallback implements PurchasesResponseListener {
    public final kotlin.jvm.functions.Function0 handler;
    public final kotlin.jvm.internal.Ref.BooleanRef finished;
    public final kotlin.jvm.internal.Ref.BooleanRef error;
    /**
     * Selects the branch; 0 uses the subscription names in its null checks and any other value
     * uses the in-app names, with identical behaviour.
     */
    public final int kind;
    public final kotlin.jvm.internal.Ref.ObjectRef result;

    public BillingQueryCallback(kotlin.jvm.internal.Ref.ObjectRef subsResult, kotlin.jvm.internal.Ref.BooleanRef isError, kotlin.jvm.internal.Ref.BooleanRef subsFinished, ResultsCheckAction handleResults, int kind) {
        this.kind = kind;
        this.result = subsResult;
        this.error = isError;
        this.finished = subsFinished;
        this.handler = handleResults;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult1, List list) {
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
                // A non-OK code sets the error flag and stores null, so a failed query and an
                // empty one both leave null in the result holder, but only a failure sets isError.
                if (billingResult1.getResponseCode() != 0) {
                    isError.element = true;
                    list = null;
                } else if (list.isEmpty()) {
                    list = null;
                }
                subsResult.element = list;
                // The finished flag must be set before the handler runs, because
                // ResultsCheckAction only calls through once both finished flags are true;
                // reversing these lines would leave the last query to finish unreported.
                subsFinished.element = true;
                handleResults.invoke();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsResult, "$inAppResult");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isError, "$isError");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subsFinished, "$inAppFinished");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult1, "billingResult2");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");
                if (billingResult1.getResponseCode() != 0) {
                    isError.element = true;
                    list = null;
                } else if (list.isEmpty()) {
                    list = null;
                }
                subsResult.element = list;
                subsFinished.element = true;
                handleResults.invoke();
                return;
        }
    }
}

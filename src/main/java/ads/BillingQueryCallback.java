package ads;

import java.util.List;

/**
 * Kind 0 stores the subscription query result and any other kind the in-app result. The logic is
 * identical.
 */
public final class BillingQueryCallback implements s2.n_2 {
    public final x9.a_2 handler;
    public final y9.o_2 finished;
    public final y9.o_2 error;
    public final int kind;
    public final y9.r_2 result;

    public BillingQueryCallback(y9.r_2 subsResult, y9.o_2 isError, y9.o_2 subsFinished, ResultsCheckAction handleResults, int kind) {
        this.kind = kind;
        this.result = subsResult;
        this.error = isError;
        this.finished = subsFinished;
        this.handler = handleResults;
    }

    public final void a(s2.g_2 billingResult1, List list) {
        int kind = this.kind;
        x9.a_2 handleResults = this.handler;
        y9.o_2 subsFinished = this.finished;
        y9.o_2 isError = this.error;
        y9.r_2 subsResult = this.result;
        switch (kind) {
            case 0:
                z5.a_2.n(subsResult, "$subsResult");
                z5.a_2.n(isError, "$isError");
                z5.a_2.n(subsFinished, "$subsFinished");
                z5.a_2.n(handleResults, "$handleResults");
                z5.a_2.n(billingResult1, "billingResult1");
                z5.a_2.n(list, "list");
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
                z5.a_2.n(subsResult, "$inAppResult");
                z5.a_2.n(isError, "$isError");
                z5.a_2.n(subsFinished, "$inAppFinished");
                z5.a_2.n(handleResults, "$handleResults");
                z5.a_2.n(billingResult1, "billingResult2");
                z5.a_2.n(list, "list");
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

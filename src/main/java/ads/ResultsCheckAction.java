package ads;

public final class ResultsCheckAction extends y9.h_2 implements x9.a_2 {
    public final x9.q_2 handler;
    public final y9.o_2 inAppFlag;
    public final y9.r_2 inAppResult;
    public final y9.r_2 subsResult;
    public final y9.o_2 subsFlag;
    public final y9.o_2 isError;

    public ResultsCheckAction(y9.o_2 subsFinished, y9.o_2 inAppFinished, x9.q_2 handler, y9.r_2 subsResult, y9.r_2 inAppResult, y9.o_2 isError) {
        super(0);
        this.subsFlag = subsFinished;
        this.inAppFlag = inAppFinished;
        this.handler = handler;
        this.subsResult = subsResult;
        this.inAppResult = inAppResult;
        this.isError = isError;
    }

    @Override
    public final Object h() {
        if (this.subsFlag.a && this.inAppFlag.a) {
            Object subs = this.subsResult.a;
            Object inApp = this.inAppResult.a;
            Object error = this.isError.a;
            this.handler.d(subs, inApp, error);
        }
        return o9.h_2.a;
    }
}

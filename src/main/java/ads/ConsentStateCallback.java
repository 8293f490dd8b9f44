/*
 * Serves two roles chosen by caseIndex. Case 4 and any value outside 0 to 7 take a consent status
 * string, store it through AdsHelper and hand a new instance to the owner's runWhenReady. Cases 0
 * to 3 and 5 to 7 are those handed instances; when invoked with true, they call initMobileAds with
 * a personalized flag either fixed by the case or read back from storage. A refusal stores UMP
 * status false and starts billing through ConsentResultCallback instead of ads.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentStateCallback extends Lambda implements Function1 {

    /**
     * Case 4 and the default are status handlers and the rest are consent handlers. The two status
     * paths differ only in store order, in spawning cases 1 to 3 versus 5 to 7, and in
     * ConsentResultCallback case 0 versus 1.
     */
    public final int caseIndex;
    public final AdManager owner;

    /**
     * Arity 1 for the Kotlin Lambda base.
     */
    public ConsentStateCallback(AdManager adManager, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.owner = adManager;
    }

    public final void handleStatus(String status) {
        int i = this.caseIndex;
        AdManager adManager = this.owner;
        switch (i) {
            case 4: {
                // The hash test only preselects and equals confirms, so a different string with a
                // matching hash drops to the fallback. A null status throws here.
                int hashCode = status.hashCode();
                if (hashCode != 670224186) {
                    if (hashCode != 1142406178) {
                        if (hashCode == 2059239376 && status.equals("PERSONALIZED")) {
                            AdsHelper.setPersonalizedAds(adManager.context, "PERSONALIZED");
                            AdsHelper.setUmpStatus(adManager.context, "true");
                            // Example: PERSONALIZED stores PERSONALIZED and UMP true, then queues
                            // case 1, which calls initMobileAds(context, true) if runWhenReady
                            // invokes it with true.
                            adManager.runWhenReady(new ConsentStateCallback(adManager, 1));
                            return;
                        }
                    } else if (status.equals("NON_PERSONALIZED")) {
                        AdsHelper.setPersonalizedAds(adManager.context, "NON_PERSONALIZED");
                        AdsHelper.setUmpStatus(adManager.context, "true");
                        adManager.runWhenReady(new ConsentStateCallback(adManager, 2));
                        return;
                    }
                } else if (status.equals("User does not allow ads")) {
                    AdsHelper.setUmpStatus(adManager.context, "false");
                    Context context = adManager.context;
                    // With a non-Activity context a refusal only stores UMP false; exceptions from
                    // BillingManager.initialize are swallowed.
                    if (context instanceof Activity) {
                        try {
                            BillingManager.initialize(((Activity) context).getApplication(), new ConsentResultCallback(adManager, 0));
                            return;
                        } catch (Exception unused) {
                            return;
                        }
                    }
                    return;
                }
                // Any other string, such as an "Error: " message, stores nothing and queues case
                // 3, which decides personalization from the previously stored status.
                adManager.runWhenReady(new ConsentStateCallback(adManager, 3));
                return;
            }
            default:
                int hashCode = status.hashCode();
                if (hashCode != 670224186) {
                    if (hashCode != 1142406178) {
                        if (hashCode == 2059239376 && status.equals("PERSONALIZED")) {
                            AdsHelper.setUmpStatus(adManager.context, "true");
                            AdsHelper.setPersonalizedAds(adManager.context, "PERSONALIZED");
                            adManager.runWhenReady(new ConsentStateCallback(adManager, 5));
                            return;
                        }
                    } else if (status.equals("NON_PERSONALIZED")) {
                        AdsHelper.setUmpStatus(adManager.context, "true");
                        AdsHelper.setPersonalizedAds(adManager.context, "NON_PERSONALIZED");
                        adManager.runWhenReady(new ConsentStateCallback(adManager, 6));
                        return;
                    }
                } else if (status.equals("User does not allow ads")) {
                    AdsHelper.setUmpStatus(adManager.context, "false");
                    Context context2 = adManager.context;
                    if (context2 instanceof Activity) {
                        try {
                            BillingManager.initialize(((Activity) context2).getApplication(), new ConsentResultCallback(adManager, 1));
                            return;
                        } catch (Exception unused2) {
                            return;
                        }
                    }
                    return;
                }
                // Fallback for the default path: case 7 reads the stored status just as case 3
                // does.
                adManager.runWhenReady(new ConsentStateCallback(adManager, 7));
                return;
        }
    }

    /**
     * A false argument does nothing in every case. Cases 1 and 5 pass true and cases 2 and 6 pass
     * false. The others pass true only when the stored status equals PERSONALIZED.
     */
    public final void handleConsent(boolean consented) {
        int type = this.caseIndex;
        switch (type) {
            case 0: {
                if (consented) {
                    Context context = this.owner.context;
                    // Intrinsics.areEqual accepts null, so no stored status means non-personalized
                    // rather than a crash.
                    this.owner.initMobileAds(context, Intrinsics.areEqual(AdsHelper.getPersonalizedStatus(context), "PERSONALIZED"));
                }
                break;
            }
            case 1:
                if (consented) {
                    this.owner.initMobileAds(this.owner.context, true);
                }
                break;
            case 2:
                if (consented) {
                    this.owner.initMobileAds(this.owner.context, false);
                }
                break;
            case 3: {
                if (consented) {
                    Context context = this.owner.context;
                    this.owner.initMobileAds(context, Intrinsics.areEqual(AdsHelper.getPersonalizedStatus(context), "PERSONALIZED"));
                }
                break;
            }
            // invoke sends case 4 and unlisted values to handleStatus, so this body runs only when
            // handleConsent is called directly.
            case 4:
            default: {
                if (consented) {
                    Context context = this.owner.context;
                    this.owner.initMobileAds(context, Intrinsics.areEqual(AdsHelper.getPersonalizedStatus(context), "PERSONALIZED"));
                }
                break;
            }
            case 5:
                if (consented) {
                    this.owner.initMobileAds(this.owner.context, true);
                }
                break;
            case 6:
                if (consented) {
                    this.owner.initMobileAds(this.owner.context, false);
                }
                break;
            case 7: {
                if (consented) {
                    Context context = this.owner.context;
                    this.owner.initMobileAds(context, Intrinsics.areEqual(AdsHelper.getPersonalizedStatus(context), "PERSONALIZED"));
                }
                break;
            }
        }
    }

    @Override
    public final Object invoke(Object result) {
        // Consent cases cast the argument to Boolean and status cases cast it to String. A wrong
        // type throws ClassCastException, and a null Boolean throws on unboxing.
        int i = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 1:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 2:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 3:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 4:
                handleStatus((String) result);
                return unit;
            case 5:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 6:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            case 7:
                handleConsent(((Boolean) result).booleanValue());
                return unit;
            default:
                handleStatus((String) result);
                return unit;
        }
    }
}

/*
 * Kotlin three-argument callback with two unrelated behaviours chosen by kind. Kind 0 takes
 * subscription purchases, in-app purchases and an error flag. It stores the subscribed and pro
 * states in the app's preferences through AppHelpers and reports both booleans to a two-argument
 * callback. Any other kind handles a rating result: it may turn off the review button preference
 * and then hides a view. What the first and second fields hold depends on kind.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import app.settings.AppHelpers;
import app.storage.StorageUtils;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

public final class PurchaseStateLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    public final Object first;
    public final Object second;
    public final int kind;

    public PurchaseStateLambda(Object callback, int kind, Object app) {
        super(3);
        this.kind = kind;
        this.first = callback;
        this.second = app;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int kind = this.kind;
        boolean pro = false;
        Object app = this.second;
        Object callback = this.first;
        switch (kind) {
            case 0:
                List subscriptions = (List) obj;
                List inApps = (List) obj2;
                boolean isError = (Boolean) obj3;
                // On error, the stored IS_SUBSCRIBED_SP value is reported with true as the second
                // argument, and no preference is written.
                if (isError) {
                    Application application = (Application) app;
                    Boolean isSubscribed = AppHelpers.getPrefs(application).getBoolean("IS_SUBSCRIBED_SP", false);
                    AppHelpers.getPrefs(application).getBoolean("IS_PRO", false);
                    ((kotlin.jvm.functions.Function2) callback).invoke(isSubscribed, true);
                } else {
                    boolean inAppActive = true;
                    boolean subscribed = false;
                    // A null list counts as no purchases. One PURCHASED entry is enough, and the
                    // subscribed preference is rewritten on every call, so an earlier true is
                    // cleared when no purchased entry remains.
                    if (subscriptions != null) {
                        Iterator it = subscriptions.iterator();
                        while (it.hasNext()) {
                            if (((Purchase) it.next()).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                AppHelpers.setSubscribed((Application) app, true);
                                subscribed = true;
                                break;
                            }
                        }
                        if (!subscribed) {
                            AppHelpers.setSubscribed((Application) app, false);
                        }
                    } else {
                        AppHelpers.setSubscribed((Application) app, false);
                        subscribed = false;
                    }
                    if (inApps != null) {
                        Iterator it2 = inApps.iterator();
                        // inAppActive starts true and becomes false only when the iterator runs
                        // out without a PURCHASED entry, e.g. [PENDING, PURCHASED] stops at the
                        // second item with pro true, while [PENDING] ends with pro false.
                        while (true) {
                            if (!it2.hasNext()) {
                                inAppActive = false;
                                break;
                            }
                            if (((Purchase) it2.next()).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                AppHelpers.setProMode((Application) app, true);
                                break;
                            }
                        }
                        if (!inAppActive) {
                            AppHelpers.setProMode((Application) app, false);
                        }
                        pro = inAppActive;
                    } else {
                        AppHelpers.setProMode((Application) app, false);
                    }
                    ((kotlin.jvm.functions.Function2) callback).invoke(subscribed, pro);
                }
                return unit;
            default:
                Object ratingDialog = obj;
                ((Number) obj2).floatValue();
                // In this kind, first holds the Activity, second the View to hide and the third
                // argument a boolean; when that boolean is false the review button is turned off
                // in the ads preferences, and the view is hidden either way.
                if (!(Boolean) obj3) {
                    AdsHelper.getAdsPreferences((Activity) callback).edit().putBoolean("SHOW_REVIEW_BUTTON", false).apply();
                }
                View view = (View) app;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "$it");
                StorageUtils.hideView(view);
                return unit;
        }
    }
}

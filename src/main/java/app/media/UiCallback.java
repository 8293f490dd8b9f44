package app.media;

//import android.app.Activity;
//import android.app.Application;
import android.os.Handler;
import android.os.Looper;

//import com.google.android.gms.tasks.CancellationTokenSource;
//import com.google.android.material.tabs.TabLayout;
import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;

import java.util.ArrayList;

import app.ui.actions.VideoTrimmerLoadRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

//import billing.BillingInitCallback;
//import ads.BillingManager;
//import billing.ConsentStateEvent;
//import billing.NoConsentCallback;
//import billing.PurchaseCheckCallback;
//import billing.PurchasesQueryListener;
//import checks.Checks;
//import collections.BaseCollection;
//import databinding.ScreenBinding;
//import dialogs.OptionDialog;
//import events.EventBus;
//import ext.AppExtensions;
//import format.Texts;
//import functions.Function1;
//import functions.Function3;
//import lambda.BooleanRef;
//import lambda.Lambda;
//import lambda.ObjectRef;
//import query.PurchasesQuery;
//import ranges.IndexRange;
//import support.PurchaseClient;
//import tasks.PendingTask;
//import text.StringUtils;
//import trimmer.TrimmerTask;
//import unit.Unit;
//import utils.Utils;

/**
 * Callback whose target type and argument type depend on kind; kinds 7, 8 and 9 return text, and
 * all others return Unit.
 */
public final class UiCallback extends Lambda implements Function1 {
   public final int kind;
   public final Object target;

   public UiCallback(Object target, int kind) {
      super(1);
      this.kind = kind;
      this.target = target;
   }

   public final void handleFailure(Throwable error) {
      switch (this.kind) {
//         case 0: {
//            // A null error leaves the state unchanged, but the file is removed from ACTIVE_FILES
//            // either way.
//            if (error != null) {
//               ((DataStoreImpl) this.target).state.setValue(new FailedState(error));
//            }
//            Object lock = DataStoreImpl.ACTIVE_FILES_LOCK;
//            DataStoreImpl store = (DataStoreImpl) this.target;
//            // ACTIVE_FILES is only touched while holding ACTIVE_FILES_LOCK.
//            synchronized (lock) {
//               DataStoreImpl.ACTIVE_FILES.remove(store.getFile().getAbsolutePath());
//            }
//            return;
//         }
//         case 10:
//            ((PendingTask) this.target).cancel();
//            return;
//         default:
//            ((CancellationTokenSource) this.target).cancel();
//            return;
      }
   }

   public final void handleResult(boolean success) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 2: {
            Handler handler = new Handler(Looper.getMainLooper());
            VideoTrimmerActivity activity = (VideoTrimmerActivity) target;
            // Success shows the result (task 0); failure reports it (task 1).
            if (success) {
               handler.post(new VideoTrimmerLoadRunnable(activity, 0));
            } else {
               new Handler(Looper.getMainLooper()).post(new VideoTrimmerLoadRunnable(activity, 1));
            }
            return;
         }
//         case 4: {
//            Application application = (Application) target;
//            boolean allowed = Utils.isAdsAllowed(application);
//            // Billing starts only on success; the ads flag is read first and passed along.
//            if (success) {
//               BillingInitCallback callback = new BillingInitCallback(allowed, 1);
//               BillingManager.init(application, callback);
//            }
//            return;
//         }
//         case 5:
//            if (success) {
//               // Both listeners share these refs and reported, so onChecked can see both query
//               // results.
//               ObjectRef subsPurchases = new ObjectRef();
//               ObjectRef inAppPurchases = new ObjectRef();
//               BooleanRef subsDone = new BooleanRef();
//               BooleanRef inAppDone = new BooleanRef();
//               BooleanRef reported = new BooleanRef();
//               PurchaseCheckCallback onChecked = new PurchaseCheckCallback(subsDone, inAppDone, (Function3) target, subsPurchases, inAppPurchases, reported);
//               // Queries subscriptions and one-time purchases separately.
//               PurchaseClient subsClient = BillingManager.client;
//               // A null client skips that query, leaving its done flag false.
//               if (subsClient != null) {
//                  PurchasesQuery query = new PurchasesQuery();
//                  query.productType = "subs";
//                  PurchasesQueryListener listener = new PurchasesQueryListener(subsPurchases, reported, subsDone, onChecked, 0);
//                  subsClient.queryPurchases(query, listener);
//               }
//               PurchaseClient inAppClient = BillingManager.client;
//               if (inAppClient != null) {
//                  PurchasesQuery query = new PurchasesQuery();
//                  query.productType = "inapp";
//                  inAppClient.queryPurchases(query, new PurchasesQueryListener(inAppPurchases, reported, inAppDone, onChecked, 1));
//               }
//            } else {
//               ((Function3) target).invoke(null, null, Boolean.TRUE);
//            }
//            return;
//         default:
//            if (success) {
//               OptionDialog dialog = (OptionDialog) target;
//               // Success applies the selection and closes the dialog; failure restores the
//               // previous radio choice.
//               dialog.onSelected.invoke(Utils.readSelection(dialog.selection));
//               dialog.dialog.dismiss();
//            } else {
//               OptionDialog dialog = (OptionDialog) target;
//               dialog.radioGroup.check(dialog.previousCheckedId);
//            }
//            return;
      }
   }

   @Override
   public final Object invoke(Object o) {
      Unit unit = Unit.INSTANCE;
      Object target = this.target;
      // Kinds other than 2 join the build with the classes they use (DataStore, billing, consent,
      // MainActivity's tabs, option dialog).
      switch (this.kind) {
//         case 0:
//         case 10:
//            this.handleFailure((Throwable) o);
//            return unit;
//         case 1: {
//            // An index with no tab is ignored, but a tab without a parent layout throws.
//            int position = ((Number) o).intValue();
//            TabLayout.Tab tab = ((TabLayout) ((ScreenBinding) target).tabs).getTabAt(position);
//            if (tab != null) {
//               TabLayout parent = tab.parent;
//               if (parent == null) {
//                  throw new IllegalArgumentException("Tab not attached to a TabLayout");
//               }
//               parent.selectTab(tab, true);
//            }
//            return unit;
//         }
         case 2:
//         case 4:
//         case 5:
//         case 6:
            this.handleResult((Boolean) o);
            return unit;
//         case 3: {
//            String status = (String) o;
//            // Each branch checks the hash first and then confirms with equals, so a hash match
//            // alone never picks a branch.
//            int hashCode = status.hashCode();
//            if (hashCode != 670224186) {
//               if (hashCode != 1142406178) {
//                  if (hashCode == 2059239376 && status.equals("PERSONALIZED")) {
//                     Activity activity = (Activity) target;
//                     com.bumptech.glide.c_2.I(activity, "true");
//                     com.bumptech.glide.c_2.L(activity, "PERSONALIZED");
//                     EventBus.getDefault().post(new ConsentStateEvent(true));
//                     AppExtensions.log("setAdRequestAndLoadAds(true)");
//                     return unit;
//                  }
//               } else if (status.equals("NON_PERSONALIZED")) {
//                  Activity activity = (Activity) target;
//                  com.bumptech.glide.c_2.I(activity, "true");
//                  com.bumptech.glide.c_2.L(activity, "NON_PERSONALIZED");
//                  EventBus.getDefault().post(new ConsentStateEvent(false));
//                  AppExtensions.log("setAdRequestAndLoadAds(false)");
//                  return unit;
//               }
//            } else if (status.equals("User does not allow ads")) {
//               AppExtensions.log("ADS_NO_CONSENT");
//               Activity activity = (Activity) target;
//               com.bumptech.glide.c_2.I(activity, "false");
//               Application application = activity.getApplication();
//               NoConsentCallback callback = NoConsentCallback.INSTANCE;
//               BillingManager.init(application, callback);
//               return unit;
//            }
//            // Any other status falls back to the stored personalization choice.
//            AppExtensions.log("setAdRequestAndLoadAds(default), status ".concat(status));
//            EventBus.getDefault().post(new ConsentStateEvent(Checks.areEqual(com.bumptech.glide.c_2.z((Activity) target), "PERSONALIZED")));
//            return unit;
//         }
//         case 7:
//            // Prints a placeholder for the collection itself, which avoids endless recursion when
//            // it contains itself.
//            return o == (BaseCollection) target ? "(this Collection)" : String.valueOf(o);
//         case 8: {
//            String line = (String) o;
//            return Texts.concat(new StringBuilder(), (String) target, line);
//         }
//         case 9: {
//            IndexRange range = (IndexRange) o;
//            return StringUtils.substring((CharSequence) target, range);
//         }
//         default:
//            this.handleFailure((Throwable) o);
//            return unit;
      }
      return unit;
   }
}

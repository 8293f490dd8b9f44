package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.tabs.TabLayout;
import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;

import org.greenrobot.eventbus.EventBus;

import ads.BillingManager;
import ads.BillingQueryCallback;
import ads.ConsentManagerHolder;
import ads.FlagHolder;
import ads.ProgressListenerLambda;
import ads.ResultsCheckAction;
import ads.SubscriptionStateHandler;
import app.ui.actions.VideoTrimmerLoadRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import ads.AdsHelper;

/**
 * Callback whose target type and argument type depend on kind (1: pager page to tab, 2: video trim
 * result, 3: consent status, 4 and 5: billing steps). The merged class's other kinds were library
 * internals (DataStore, kotlinx text helpers) or a dialog nothing opens.
 */
public final class UiCallback extends Lambda implements Function1 {
   public final int kind;
   public final Object target;

   public UiCallback(Object target, int kind) {
      super(1);
      this.kind = kind;
      this.target = target;
   }

   public final void handleResult(boolean success) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 2: {
            Handler handler = new Handler(Looper.getMainLooper());
            VideoTrimmerActivity activity = (VideoTrimmerActivity) target;
            if (success) {
               handler.post(new VideoTrimmerLoadRunnable(activity, 0));
            } else {
               new Handler(Looper.getMainLooper()).post(new VideoTrimmerLoadRunnable(activity, 1));
            }
            return;
         }
         case 4: {
            Application application = (Application) target;
            boolean allowed = ConsentManagerHolder.getInstance(application).consentInformation.canRequestAds() || "true".equals(AdsHelper.getUmpStatus(application));
            // Billing starts only on success; the ads flag is read first and passed along.
            if (success) {
               ProgressListenerLambda callback = new ProgressListenerLambda(allowed, 1);
               BillingManager.initialize(application, callback);
            }
            return;
         }
         case 5:
            if (success) {
               // Both listeners share these refs and reported, so onChecked can see both query
               // results.
               Ref.ObjectRef subsPurchases = new Ref.ObjectRef();
               Ref.ObjectRef inAppPurchases = new Ref.ObjectRef();
               Ref.BooleanRef subsDone = new Ref.BooleanRef();
               Ref.BooleanRef inAppDone = new Ref.BooleanRef();
               Ref.BooleanRef reported = new Ref.BooleanRef();
               ResultsCheckAction onChecked = new ResultsCheckAction(subsDone, inAppDone, (Function3) target, subsPurchases, inAppPurchases, reported);
               // Queries subscriptions and one-time purchases separately.
               BillingClient subsClient = BillingManager.billingClient;
               // A null client skips that query, leaving its done flag false.
               if (subsClient != null) {
                  QueryPurchasesParams query = QueryPurchasesParams.newBuilder().setProductType("subs").build();

                  /* Left out of the build as the first commit has it: Play Billing's QueryPurchasesParams builder inlined; the line above calls the library's builder.
                  PurchasesQuery query = new PurchasesQuery();
                  query.productType = "subs";
                  */
                  BillingQueryCallback listener = new BillingQueryCallback(subsPurchases, reported, subsDone, onChecked, 0);
                  subsClient.queryPurchasesAsync(query, listener);
               }
               BillingClient inAppClient = BillingManager.billingClient;
               if (inAppClient != null) {
                  QueryPurchasesParams query = QueryPurchasesParams.newBuilder().setProductType("inapp").build();

                  /* Left out of the build as the first commit has it: Play Billing's QueryPurchasesParams builder inlined; the line above calls the library's builder.
                  PurchasesQuery query = new PurchasesQuery();
                  query.productType = "inapp";
                  */
                  inAppClient.queryPurchasesAsync(query, new BillingQueryCallback(inAppPurchases, reported, inAppDone, onChecked, 1));
               }
            } else {
               ((Function3) target).invoke(null, null, Boolean.TRUE);
            }
            return;
      }
   }

   @Override
   public final Object invoke(Object o) {
      Unit unit = Unit.INSTANCE;
      Object target = this.target;
      switch (this.kind) {
         case 1: {
            // An index with no tab is ignored, but a tab without a parent layout throws.
            int position = ((Number) o).intValue();
            TabLayout.Tab tab = ((TabLayout) ((ActivityMainBinding) target).tabLayoutHolder).getTabAt(position);
            if (tab != null) {
               TabLayout parent = tab.parent;
               if (parent == null) {
                  throw new IllegalArgumentException("Tab not attached to a TabLayout");
               }
               parent.selectTab(tab, true);
            }
            return unit;
         }
         case 2:
         case 4:
         case 5:
            this.handleResult((Boolean) o);
            return unit;
         case 3: {
            String status = (String) o;
            // Each branch checks the hash first and then confirms with equals, so a hash match
            // alone never picks a branch.
            int hashCode = status.hashCode();
            if (hashCode != 670224186) {
               if (hashCode != 1142406178) {
                  if (hashCode == 2059239376 && status.equals("PERSONALIZED")) {
                     Activity activity = (Activity) target;
                     AdsHelper.setUmpStatus(activity, "true");
                     AdsHelper.setPersonalizedAds(activity, "PERSONALIZED");
                     EventBus.getDefault().post(new FlagHolder(true));
                     Log.d("UiCallback", "setAdRequestAndLoadAds(true)");
                     return unit;
                  }
               } else if (status.equals("NON_PERSONALIZED")) {
                  Activity activity = (Activity) target;
                  AdsHelper.setUmpStatus(activity, "true");
                  AdsHelper.setPersonalizedAds(activity, "NON_PERSONALIZED");
                  EventBus.getDefault().post(new FlagHolder(false));
                  Log.d("UiCallback", "setAdRequestAndLoadAds(false)");
                  return unit;
               }
            } else if (status.equals("User does not allow ads")) {
               Log.d("UiCallback", "ADS_NO_CONSENT");
               Activity activity = (Activity) target;
               AdsHelper.setUmpStatus(activity, "false");
               Application application = activity.getApplication();
               SubscriptionStateHandler callback = SubscriptionStateHandler.INSTANCE;
               BillingManager.initialize(application, callback);
               return unit;
            }
            // Any other status falls back to the stored personalization choice.
            Log.d("UiCallback", "setAdRequestAndLoadAds(default), status ".concat(status));
            EventBus.getDefault().post(new FlagHolder(Intrinsics.areEqual(AdsHelper.getPersonalizedStatus((Activity) target), "PERSONALIZED")));
            return unit;
         }
         default:
            return unit;
      }
   }

   /* Left out of the build as the first commit has them: the merged class's other kinds. Kinds 0, 10
    * and the default of handleFailure are DataStore / play-services-tasks internals; the default of
    * handleResult confirms an option dialog that nothing opens; kinds 7 to 9 are kotlin text helpers.
   public final void handleFailure(Throwable error) {
      switch (this.kind) {
         case 0: {
            // A null error leaves the state unchanged, but the file is removed from ACTIVE_FILES
            // either way.
            if (error != null) {
               ((DataStoreImpl) this.target).state.setValue(new FailedState(error));
            }
            Object lock = DataStoreImpl.ACTIVE_FILES_LOCK;
            DataStoreImpl store = (DataStoreImpl) this.target;
            // ACTIVE_FILES is only touched while holding ACTIVE_FILES_LOCK.
            synchronized (lock) {
               DataStoreImpl.ACTIVE_FILES.remove(store.getFile().getAbsolutePath());
            }
            return;
         }
         case 10:
            ((PendingTask) this.target).cancel();
            return;
         default:
            ((CancellationTokenSource) this.target).cancel();
            return;
      }
   }

         default:
            if (success) {
               OptionDialog dialog = (OptionDialog) target;
               // Success applies the selection and closes the dialog; failure restores the
               // previous radio choice.
               dialog.onSelected.invoke(Utils.readSelection(dialog.selection));
               dialog.dialog.dismiss();
            } else {
               OptionDialog dialog = (OptionDialog) target;
               dialog.radioGroup.check(dialog.previousCheckedId);
            }
            return;
      }
         case 7:
            // Prints a placeholder for the collection itself, which avoids endless recursion when
            // it contains itself.
            return o == (BaseCollection) target ? "(this Collection)" : String.valueOf(o);
         case 8: {
            String line = (String) o;
            return Texts.concat(new StringBuilder(), (String) target, line);
         }
         case 9: {
            IndexRange range = (IndexRange) o;
            return StringUtils.substring((CharSequence) target, range);
         }
         default:
            this.handleFailure((Throwable) o);
            return unit;
   */
}

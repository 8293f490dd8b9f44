/*
 * Handles a click in one of two ways fixed by caseIndex. Case 0 launches a purchase of the product
 * that BillingManager's current state value selects. Any other value opens a StyledDialog whose
 * listener is a PurchaseStateLambda bound to the clicked view.
 */
package ads;

import android.app.Activity;
import android.view.View;

import models.ProductDetailsModel;
import dialogs.DialogBuilder;
import dialogs.StyledDialog;
import app.storage.StorageUtils;

public final class ActionClickListener implements View.OnClickListener {

    public final int caseIndex;
    public final Activity activity;


    public ActionClickListener(Activity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View originalView) {
        int type = caseIndex;
        Activity activity = this.activity;
        switch (type) {
            case 0:
                try {
                    // The state value is read as a Number index into purchases. A null value, an
                    // index out of range or a wrong element type throws and ends in the toast
                    // below.
                    BillingManager.launchPurchase(activity, (ProductDetailsModel) BillingManager.purchases.get(((Number) BillingManager.state.value).intValue()));
                } catch (Exception unused) {
                    StorageUtils.showToast(0, activity, "Cannot purchase now, please try again later");
                }
                break;
            default:
                DialogBuilder builder = new DialogBuilder(activity);
                builder.threshold = 4;
                builder.listener = new PurchaseStateLambda(activity, 1, originalView);
                StyledDialog dialog = new StyledDialog(builder.context, builder);
                try {
                    dialog.show();
                    break;
                } catch (Exception unused2) {
                    break;
                }
        }
    }
}

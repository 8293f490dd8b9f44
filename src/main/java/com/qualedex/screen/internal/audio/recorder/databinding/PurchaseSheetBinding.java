/*
 * bind wraps a view that already exists and looks up four children once by id; it inflates
 * nothing. The view must be a ConstraintLayout or the cast throws ClassCastException, and an id
 * absent under it leaves that field null.
 */
package com.qualedex.screen.internal.audio.recorder.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.screen.internal.audio.recorder.R;

/** View binding of layout_purchase (the purchase sheet's content). */
public final class PurchaseSheetBinding {
    public final ConstraintLayout root;
    public final RecyclerView rvPurchaseList;
    public final LinearLayout llPro;
    public final LinearLayout llFree;
    public final Button btReviewPurchase;

    /**
     * Private, so instances come only from bind.
     */
    private PurchaseSheetBinding(ConstraintLayout root) {
        this.root = root;
        this.rvPurchaseList = root.findViewById(R.id.rv_purchase_list);
        this.llPro = root.findViewById(R.id.ll_pro);
        this.llFree = root.findViewById(R.id.ll_free);
        this.btReviewPurchase = root.findViewById(R.id.bt_review_purchase);
    }

    public static PurchaseSheetBinding bind(View root) {
        return new PurchaseSheetBinding((ConstraintLayout) root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}

/*
 * inflate builds activity_main with no parent and looks up every view once by id, keeping the
 * results in final fields; the purchase sheet's views come from a PurchaseSheetBinding over the
 * purchase_layout child. The layout root must be a FrameLayout and purchase_layout a
 * ConstraintLayout, or the casts throw ClassCastException, and an id missing from the layout
 * leaves its field null.
 */
package com.qualedex.screen.internal.audio.recorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qualedex.screen.internal.audio.recorder.R;

/** View binding of activity_main. */
public final class ActivityMainBinding {
    public final FrameLayout root;
    public final ViewPager viewPager;
    public final TabLayout tabLayoutHolder;
    public final RelativeLayout adView;
    public final TextView tvDurationRecord;
    public final TextView tvRecordAudio;
    public final TextView tvRecordScreen;
    public final FloatingActionButton btRecording;
    public final FloatingActionButton btCancelRecording;
    public final FloatingActionButton btPauseRecording;
    public final View btRemoveAds;
    public final ConstraintLayout layoutOverlay;
    public final CheckBox overlayCheckBox;
    public final View btAllowOverlay;
    public final View btUseNotificationOnly;
    public final PurchaseSheetBinding purchaseLayout;

    /**
     * Private, so instances come only from inflate, which supplies the inflated root.
     */
    private ActivityMainBinding(FrameLayout root) {
        this.root = root;
        this.viewPager = root.findViewById(R.id.view_pager);
        this.tabLayoutHolder = root.findViewById(R.id.tab_layout_holder);
        this.adView = root.findViewById(R.id.ad_view);
        this.tvDurationRecord = root.findViewById(R.id.tv_duration_record);
        this.tvRecordAudio = root.findViewById(R.id.tv_record_audio);
        this.tvRecordScreen = root.findViewById(R.id.tv_record_screen);
        this.btRecording = root.findViewById(R.id.bt_recording);
        this.btCancelRecording = root.findViewById(R.id.bt_cancel_recording);
        this.btPauseRecording = root.findViewById(R.id.bt_pause_recording);
        this.btRemoveAds = root.findViewById(R.id.bt_remove_ads);
        this.layoutOverlay = root.findViewById(R.id.layout_overlay);
        this.overlayCheckBox = root.findViewById(R.id.overlay_check_box);
        this.btAllowOverlay = root.findViewById(R.id.bt_allow_overlay);
        this.btUseNotificationOnly = root.findViewById(R.id.bt_use_notification_only);
        // The child is passed as it is; bind reads ids under it and adds no view.
        this.purchaseLayout = PurchaseSheetBinding.bind(root.findViewById(R.id.purchase_layout));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container and is not attached; the
        // caller must attach getRoot() itself.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public FrameLayout getRoot() {
        return root;
    }
}

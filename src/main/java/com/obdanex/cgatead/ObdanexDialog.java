/*
 * onCreateDialog styles the window and onCreateView builds or reuses a RelativeLayout root and
 * reattaches the ad view. onActivityCreated then sizes the window to the ad plus a margin.
 * Cancelling and the close button both empty the root, which frees the ad view for another parent.
 * The caller must pass the ad view through setAdView and a Bundle through setArguments before
 * show.
 */
package com.obdanex.cgatead;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

/**
 * Shows the shared interstitial ObdanexAdView centred, with a close button whose image URL comes
 * from the "closeBtn" argument.
 */
public class ObdanexDialog extends DialogFragment{
    static final String TAG = ObdanexDialog.class.getSimpleName();

    /**
     * Root layout, kept across onCreateView calls on this instance; null until the first one.
     */
    private RelativeLayout view;
    private ObdanexAdView adView;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //タイトル非表示
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Must run before the dialog's content is set, which DialogFragment does after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        // The back key cancels and reaches onCancel, but touches outside the window are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // dialogのサイズを指定
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getDialog().getWindow()
                .getAttributes();
        // The window is the 300x346 dp ad plus 20 dp in width and 60 dp in height; at density 2.0
        // that is 640 by 812 px.
        lp.width = (int)(ObdanexUtil.dpToPx(ObdanexConstants.Size.BANNER_300X346.getWidth() + 20));
        lp.height = (int) (ObdanexUtil.dpToPx(ObdanexConstants.Size.BANNER_300X346.getHeight() + 60));
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(view != null){
            // Detaches the ad view so the same ObdanexAdView can be added to a later dialog; a View
            // has one parent.
            view.removeAllViews();
        }
    }

    public void setAdView(ObdanexAdView adView){
        this.adView = adView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Built once per fragment instance, so a recreated view reuses the same root and its
    	// children.
    	if(view == null){

            view = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(relativeParams);
    		view.setBackgroundColor(Color.TRANSPARENT);
    	}

        // 再度アタッチ
        if(adView != null && view.indexOfChild(adView) == -1){
            // A dialog dismissed without cancel or the close button still holds the ad view.
            if(adView.getParent() != null){
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The ad view is centred at its own measured size; re-parenting happens only when it
            // is not already in this root, so the step is safe to repeat.
            RelativeLayout.LayoutParams addViewParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            addViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(addViewParam);
            view.addView(adView);
        }

        ImageButton closeBtn = new ImageButton(this.getActivity());
        if(view.indexOfChild(closeBtn) == -1){
            closeBtn.setBackgroundColor(Color.TRANSPARENT);
            closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);

            closeBtn.setAdjustViewBounds(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                closeBtn.setCropToPadding(true);
            }

            // The root is emptied before dismiss because dismiss does not call onCancel, where the
            // same removal happens on cancel.
            closeBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    ObdanexLog.d("close");
                    if(view != null){
                        view.removeAllViews();
                    }

                    // ダイアログを解放
                    Dialog dialog = getDialog();
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });

            // 80 dp square, anchored to the parent's right edge; with no vertical rule it sits at
            // the top.
            RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams((int)ObdanexUtil.dpToPx(80), (int)ObdanexUtil.dpToPx(80));
            btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParam.setMargins(0,0,0,0);
            closeBtn.setLayoutParams(btnParam);

            // getArguments is null unless setArguments was called, as ObdanexInterstitial.showAd
            // does.
            String closeBtnUrl = getArguments().getString("closeBtn");
            if(closeBtnUrl != null){
                // 指定されたボタンの画像をURLから取得
                Picasso.with(getActivity()).load(closeBtnUrl).into(closeBtn);
            }
            view.addView(closeBtn);
        }
    	return view;
    }
}

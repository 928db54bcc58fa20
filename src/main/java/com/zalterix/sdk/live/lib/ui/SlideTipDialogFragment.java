/*
 * Shows a one-time full-screen tip and records in preferences that the user has tapped through it.
 * A caller first asks shouldShowSlideTip, which stores the application context and reads the flag,
 * then passes a fragment manager to showDialog. Tapping the tip view, or calling dismissDialog,
 * writes the flag and dismisses. The back key cannot close it. isDialogShowing and the stored
 * context together decide whether a dismissal does anything.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.utils.PrefUtil;

public class SlideTipDialogFragment extends DialogFragment {
    private static final String TAG_DIALOG = "slide_tip";
    private static final String KEY_HAS_SHOW_SLIDE_TIP = "key_has_show_slide_tip";

    private PrefUtil prefUtil;
    private Context context;
    private boolean isDialogShowing = false;


    public void showDialog(FragmentManager fragmentManager)
    {
        // Skips showing when a fragment with this tag already exists, which avoids a second copy.
        // In that case isDialogShowing stays false, so dismissing this instance does nothing.
        Fragment prev = fragmentManager.findFragmentByTag(TAG_DIALOG);
        if (prev == null)
        {
            show(fragmentManager, TAG_DIALOG);
            isDialogShowing = true;
        }
    }


    public boolean shouldShowSlideTip(Context context)
    {
        // Must be called before dismissal. Without the stored context, dismissCurrentDialog does
        // nothing and the flag is never saved. A fragment recreated by the system takes its
        // context in onCreate.
        this.context = context.getApplicationContext();
        prefUtil = new PrefUtil(context);
        // The flag defaults to false, so the tip is reported as needed until it has been dismissed
        // once.
        return !prefUtil.getBoolPreference(KEY_HAS_SHOW_SLIDE_TIP, false);
    }


    public void dismissDialog()
    {
        dismissCurrentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system is showing, but its fields start reset.
        if (savedInstanceState != null)
        {
            context = getActivity().getApplicationContext();
            isDialogShowing = true;
        }
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.TranslucentNoTitle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = getDialog().getWindow();
        if (window != null)
        {
            // Sizes the dialog window to the activity's full display metrics, measured again each
            // time the fragment starts.
            window.setLayout(dm.widthPixels, dm.heightPixels);
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                } else
                {
                    return false;
                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_slide_tip_dialog,
                container, false);
        view.findViewById(R.id.know_tip_view).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissCurrentDialog();
                    }
                });
        return view;
    }


    private void dismissCurrentDialog()
    {
        // Both checks must pass: without a context the flag can't be saved, and clearing
        // isDialogShowing keeps a second tap from writing and dismissing again.
        if (context != null && isDialogShowing)
        {
            if (prefUtil == null)
            {
                prefUtil = new PrefUtil(context);
            }
            // Writing true makes later shouldShowSlideTip calls return false.
            prefUtil.setPreference(KEY_HAS_SHOW_SLIDE_TIP, true);
            dismiss();
            isDialogShowing = false;
        }

    }
}

package com.oz.imagezoomcrop.imagecrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.oz.eon.footballtv.R;

/**
 * Asks where the picture comes from, "Camera" or "Gallery", and hands the chosen mode to the
 * listener.
 */
public class PicModeSelectDialogFragment extends DialogFragment {
    private IPicModeSelectListener iPicModeSelectListener;

    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener) {
        this.iPicModeSelectListener = iPicModeSelectListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] modes = getResources().getStringArray(R.array.imagecrop_pic_modes);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.imagecrop_pic_mode_title)
                .setItems(modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (iPicModeSelectListener != null) {
                            iPicModeSelectListener.onPicModeSelected(modes[which]);
                        }
                    }
                })
                .create();
    }

    public interface IPicModeSelectListener {
        void onPicModeSelected(String mode);
    }
}

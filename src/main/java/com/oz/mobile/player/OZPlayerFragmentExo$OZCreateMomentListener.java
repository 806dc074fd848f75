/*
 * Click handler that first disables UI interaction on the host activity's window and then calls
 * createMoment on the fragment.
 */
package com.oz.mobile.player;

import android.view.View;

import com.oz.mobile.util.OZUtils;

class OZPlayerFragmentExo$OZCreateMomentListener implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;


    OZPlayerFragmentExo$OZCreateMomentListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        OZUtils.disableUiInteraction(this.fragment.getActivity().getWindow());
        this.fragment.createMoment();
    }
}

/*
 * Handles a tap on a provider row by opening that provider's privacy policy URL, which it reads
 * from the tag the adapter stored on the row's id TextView.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lormetix.common.SystemUtils;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class ConsentMoreItemClickListener implements AdapterView.OnItemClickListener {
    final ConsentMoreDialog dialog;
    final Context context;

    /*package*/ ConsentMoreItemClickListener(ConsentMoreDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PlaceViewHolder holder = (PlaceViewHolder)view.getTag();
        // The tag is an empty string for rows built from a null item; TextUtils.isEmpty also
        // covers null, so such rows do nothing when tapped.
        String policyUrl = (String)holder.idView.getTag();
        if (!TextUtils.isEmpty(policyUrl))
            SystemUtils.openUrl(context, policyUrl);
    }
};
//----------------------------------------------------------------------------------------------------------------------

/*
 * Builds a simple alert with a title, a message, an icon and a single OK button. The text is set
 * beforehand, either directly or from resource ids, and OK is routed through AlertClickListener to
 * the callback.
 */
package com.lormetix.common;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class MessageDialogFragment extends BaseDialogFragment
{
    private String message = "";
    private String title = "";
    private int iconId = 0;

    /**
     * Must be called before the dialog is created, because onCreateDialog reads these fields only
     * at that point.
     */
    public void setMessage(String title, String message, int iconId)
    {
        this.title = title;
        this.message = message;
        this.iconId = iconId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);
		builder.setIcon(iconId);
        builder.setPositiveButton(android.R.string.ok, new AlertClickListener(this));
        return builder.create();
    }

    public void setMessageResources(int titleId, int messageId, int iconId, Resources resources)
    {
        this.title = resources.getString(titleId);
        this.message = resources.getString(messageId);
        this.iconId = iconId;
    }

}

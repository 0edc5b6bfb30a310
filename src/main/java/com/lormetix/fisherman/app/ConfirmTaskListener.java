package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class ConfirmTaskListener implements DialogCallback
{
    final FishCatalogFragment owner;

    ConfirmTaskListener(FishCatalogFragment fragment)
    {
        owner = fragment;
    }

    /**
     * Every confirm starts a new LoadDataTask, because an AsyncTask can execute only once.
     */
    @Override
    public void onConfirm(DialogInterface dialog, Bundle data)
    {
        FishCatalogFragment.LoadDataTask task = owner.new LoadDataTask();
        task.execute();
    }
}

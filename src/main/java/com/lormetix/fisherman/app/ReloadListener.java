/*
 * Filter callback that ignores the filter passed in and forces the diary fragment's already
 * created loader to reload.
 */
package com.lormetix.fisherman.app;

class ReloadListener implements FilterDialog.FilterCallback {
    final DiaryFragment owner;

    ReloadListener(DiaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void apply(FilterSet fb) {
        owner.getActivity().getSupportLoaderManager().getLoader(owner.loaderId).forceLoad();
    }
}

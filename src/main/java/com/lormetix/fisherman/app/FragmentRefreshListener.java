package com.lormetix.fisherman.app;

class FragmentRefreshListener implements FilterDialog.FilterCallback {
    final TrophyListFragment owner;

    FragmentRefreshListener(TrophyListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void apply(FilterSet filterSet) {
        // When owner.getActivity() is null the filter change is dropped and nothing is refreshed.
        if (owner.getActivity() != null)
            owner.getActivity().getSupportLoaderManager().getLoader(owner.loaderId).forceLoad();
    }
}

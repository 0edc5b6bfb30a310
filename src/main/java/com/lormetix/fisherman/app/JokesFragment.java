/*
 * Shows jokes as swipeable pages. onCreate builds a JokesPagerAdapter and starts LoadJokesTask,
 * which fills the jokes list, and each page is a JokeFragment built from the joke at its position.
 * The view pager comes from onCreateView, and the task later attaches the adapter to it. The task
 * reads this fragment's settings, db, charMapper, random and context fields directly.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormetix.common.SimpleCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JokesFragment extends Fragment
{
    ViewPager pager;
    JokesPagerAdapter adapter;
    Context context;
    AppSettings settings = AppSettings.getInstance();

    final FishermanDatabase db = FishermanDatabase.getInstance(getActivity());

    /**
     * Used by LoadJokesTask to decode each joke text after it is read from the database.
     */
    SimpleCipher charMapper =
        new SimpleCipher(
            "\u0439\u043a\u043b\u043c\u0449\u044a\u0435\u0451\u0436\u0437\u0438\u0430\u0431\u0432\u0433\u043d\u043e\u0446\u0447\u0448\u0434\u044b\u044c\u044d\u044e\u044f\u043f\u0440\u0441\u0442\u0443\u0444\u0445",
            "jklwdefgmnopqabxyzchirstuv",
            (byte) 13);

    /**
     * Filled by LoadJokesTask; the adapter reads both the page count and the page content from
     * this list.
     */
    List<JokeItem> jokes = new ArrayList<>();
    Random random = new Random();

    class JokesPagerAdapter extends FragmentStatePagerAdapter
    {
        JokesPagerAdapter(FragmentManager fragmentManager) { super(fragmentManager); }

        @Override
        public Fragment getItem(int position) { return JokeFragment.newInstance(position, jokes.get(position)); }

        @Override
        public int getCount() { return jokes.size(); }
    }

    private void loadJokes()
    {
        LoadJokesTask task = new LoadJokesTask(this);
        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.jokes_fragment, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // The adapter and the load need an activity; without one, nothing is loaded.
        if (context != null)
        {
            adapter = new JokesPagerAdapter(getActivity().getSupportFragmentManager());
            loadJokes();
        }
    }
}

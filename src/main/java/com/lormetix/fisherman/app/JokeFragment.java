/*
 * Shows the text of one joke. newInstance packs a page number and the joke into the fragment
 * arguments; onCreate reads only the joke back, and onViewCreated looks up the text view, applies
 * the font size from settings and sets the joke text. The instance is retained across
 * configuration changes, so the joke read in onCreate stays in the field.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class JokeFragment extends Fragment {

    private JokeItem joke;
    private ExTextView textView;

    public static JokeFragment newInstance(int _pageNum, JokeItem _joke) {
        JokeFragment f = new JokeFragment();

        Bundle args = new Bundle();
        args.putInt("pageNum", _pageNum);
        args.putParcelable("joke", _joke);
        f.setArguments(args);

        return f;
    }

    private void applyTextSize() {
        AppSettings settings = AppSettings.getInstance();
        // Text size comes from settings.jokesFontSize and is applied each time the view is created.
        textView.setTextSize(settings.jokesFontSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments an empty JokeItem is used, so the field is not null on this path.
        if (bundle != null) {
            joke = bundle.getParcelable("joke");
        } else {
            joke = new JokeItem();
        }
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.joke_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = (ExTextView) view.findViewById(R.id.textView);
        applyTextSize();
        // The joke can still be null if the arguments lack a "joke" entry; the view then shows
        // empty text.
        if (joke != null) {
            textView.setText(joke.text);
        } else {
            textView.setText("");
        }
    }
}

/*
 * Shows one block of text, which newInstance stores in the arguments under Intent.EXTRA_TEXT and
 * onViewCreated puts into the TextView.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextContentFragment extends BaseFragment {

    public TextView textView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(2131493086, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        textView = (TextView) v.findViewById(2131297104);

        // This relies on the arguments set by newInstance; a plain-constructed fragment has none
        // and fails here.
        String copiedText = getArguments().getString(Intent.EXTRA_TEXT);
        textView.setText(copiedText);
    }

    public static TextContentFragment newInstance(String text) {

        TextContentFragment fragment = new TextContentFragment();

        Bundle args = new Bundle();
        args.putString(Intent.EXTRA_TEXT, text);
        fragment.setArguments(args);

        return fragment;
    }
}

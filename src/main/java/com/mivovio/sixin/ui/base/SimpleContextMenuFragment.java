/*
 * Shows a list of menu entries in a dialog and reports the tapped entry to a callback, then
 * closes. The newInstance factories pack the entries and an optional Parcelable into the fragment
 * arguments, and onCreate unpacks them again. onAttach picks the callback before the dialog is
 * built. A click on a row hands the matching SimpleMenuItem and the optional object back through
 * that callback. SimpleMenuItem is Parcelable so the whole list can be stored in the argument
 * Bundle.
 */
package com.mivovio.sixin.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivovio.sixin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple dialog fragment implement list like context menu for any page.
 * <p/>
 * <p/>
 * Usage:
 * <pre>
 *     {@code
 *       List<Integer> ids = Arrays.asList(1, 2, 3);
 *       List<String> menuTitles = Arrays.asList("Title 1", "Title 2", "Title 3");
 *       SimpleContextMenuFragment menuFragment =
 *               SimpleContextMenuFragment.newInstance(ids, menuTitles, someObject);
 *       menuFragment.show(fragmentManager, fragmentTag);
 *     }
 * </pre>
 * <p/>
 * Make sure the target Fragment or the attached Activity implement {@link
 * SimpleContextMenuFragmentCallback#onClickMenuItem} method.
 * <p/>
 * `someObject` is the optional parameter passed in by the calling
 * fragment and passed back by this fragment. Just set it to `null` when you don't need it.
 */
public class SimpleContextMenuFragment extends DialogFragment {

    // bundle tags
    private static final String EXTRA_MENU_ITEMS =
            "EXTRA_MENU_ITEMS";
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String EXTRA_OPTIONAL_OBJECT =
            "EXTRA_OPTIONAL_OBJECT";

    /**
     * Restored from the arguments in onCreate, so it survives the fragment being recreated; the
     * list position of each entry equals its row position in the dialog.
     */
    private ArrayList<SimpleMenuItem> mSimpleMenuItems;
    private Parcelable mOptionalObject;
    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    private SimpleContextMenuFragmentCallback mCallback;

    private static final String TAG = "SimpleContextMenuFragment";

    /**
     * This is the callback for the menu fragment.
     * <p/>
     * Implement this interface with your target fragment or the attached activity,
     * otherwise attaching this fragment throws a ClassCastException.
     */
    public interface SimpleContextMenuFragmentCallback {
        void onClickMenuItem(SimpleMenuItem menuItem, Parcelable optionalObject);
    }


    /**
     * Pairs ids and titles by index: ids (5, 9) with titles ("Copy", "Delete") give items {5,
     * "Copy"} and {9, "Delete"}. The loop runs over menuTitles, so ids needs at least as many
     * entries or ids.get throws; any extra ids are ignored.
     */
    public static SimpleContextMenuFragment newInstance(List<Integer> ids,
                                                  List<String> menuTitles,
                                                  Parcelable optionalObject) {
        ArrayList<SimpleMenuItem> simpleMenuItems = new ArrayList<>();
        for (int i = 0; i < menuTitles.size(); i++) {
            simpleMenuItems.add(new SimpleMenuItem(ids.get(i), menuTitles.get(i)));
        }

        return newInstance(simpleMenuItems, optionalObject);
    }

    public static SimpleContextMenuFragment newInstance(ArrayList<SimpleMenuItem> simpleMenuItems,
                                                  Parcelable optionalObject) {
        SimpleContextMenuFragment menuFragment = new SimpleContextMenuFragment();

        // Storing the data as arguments rather than fields lets the framework restore it when it
        // rebuilds the fragment.
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(EXTRA_MENU_ITEMS, simpleMenuItems);
        arguments.putParcelable(EXTRA_OPTIONAL_OBJECT, optionalObject);
        menuFragment.setArguments(arguments);

        return menuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimpleMenuItems = getArguments().getParcelableArrayList(EXTRA_MENU_ITEMS);
        mOptionalObject = getArguments().getParcelable(EXTRA_OPTIONAL_OBJECT);
    }

    /**
     * The target fragment is checked before the host activity, so a target fragment that
     * implements the callback wins even when the activity implements it too.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getTargetFragment() instanceof SimpleContextMenuFragmentCallback) {
            mCallback = (SimpleContextMenuFragmentCallback) getTargetFragment();
        } else if (activity instanceof SimpleContextMenuFragmentCallback) {
            mCallback = (SimpleContextMenuFragmentCallback) activity;
        } else {
            // Failing here at attach time surfaces a missing callback before any menu is shown.
            throw new ClassCastException("target fragment or activity must implement "
                    + SimpleContextMenuFragmentCallback.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_simple_context_menu, null);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // ArrayAdapter shows each entry's toString, which SimpleMenuItem defines as its title.
        ArrayAdapter<SimpleMenuItem> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.menu_item_view, mSimpleMenuItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback can already be null if the fragment was detached while the dialog
                // is still on screen.
                if (mCallback !=null){
                    mCallback.onClickMenuItem(mSimpleMenuItems.get(position), mOptionalObject);
                }
                // Dismissed after every tap, whether or not a callback was present.
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    /**
     * One menu entry: the id the caller uses to tell entries apart, and the title shown in the
     * row.
     */
    public static class SimpleMenuItem implements Parcelable {
        public int id;
        public String title;

        public SimpleMenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, id first then title;
         * changing one order without the other mixes the values.
         */
        protected SimpleMenuItem(Parcel in) {
            id = in.readInt();
            title = in.readString();
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Required by Parcelable so the framework can rebuild the list from the argument Bundle.
         */
        public static final Creator<SimpleMenuItem> CREATOR = new Creator<SimpleMenuItem>() {
            @Override
            public SimpleMenuItem createFromParcel(Parcel in) {
                return new SimpleMenuItem(in);
            }

            @Override
            public SimpleMenuItem[] newArray(int size) {
                return new SimpleMenuItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
        }
    }
}

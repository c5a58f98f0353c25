/*
 * Shows a dialog listing MenuItem2 labels and reports the tapped entry. newInstance packs the
 * items and an optional Parcelable into the arguments Bundle, and onCreate reads them back.
 * onAttach resolves the listener from the target fragment or the activity. Each row click goes
 * through MenuItemClickListener, which passes the item and the optional object to that listener
 * and then dismisses the dialog. MenuItem2 is Parcelable so the list can live in the arguments.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class ContextMenuDialogFragment extends DialogFragment {

    private static final String EXTRA_MENU_ITEMS = "EXTRA_MENU_ITEMS";
    private static final String EXTRA_OPTIONAL_OBJECT = "EXTRA_OPTIONAL_OBJECT";

    public static final int NONE = 0;

    /**
     * These fields are filled in onCreate and read by MenuItemClickListener when a row is tapped.
     */
    public ArrayList<MenuItem2> menuItems;
    public Parcelable optionalObject;
    /**
     * The listener is non-null only between onAttach and onDetach.
     */
    public OnMenuItemSelectedListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The target fragment takes priority over the activity. If neither implements the
        // listener, attaching throws ClassCastException.
        if (this.getTargetFragment() instanceof OnMenuItemSelectedListener) {
            this.listener = (OnMenuItemSelectedListener) this.getTargetFragment();
        } else {
            if (activity instanceof OnMenuItemSelectedListener) {
                this.listener =
                        (OnMenuItemSelectedListener) activity;
            } else {
                throw new ClassCastException(
                        new StringBuilder("target fragment or activity must implement ")
                                .append(OnMenuItemSelectedListener.class.getSimpleName()).toString());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; a fragment built with the plain constructor
        // has null arguments and fails here.
        final Bundle args = getArguments();
        menuItems = args.getParcelableArrayList(EXTRA_MENU_ITEMS);
        optionalObject = args.getParcelable(EXTRA_OPTIONAL_OBJECT);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(2131493087, null);
        ListView listView = (ListView) rootView.findViewById(2131296799);

        // ArrayAdapter shows each item's toString, which is its label. Because the adapter wraps
        // menuItems itself, a clicked position indexes directly into that list.
        ArrayAdapter<MenuItem2> adapter =
                new ArrayAdapter<>(getActivity(), 2131493149, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this));

        return new AlertDialog.Builder(getActivity()).setView(rootView)
                .create();
    }

    /**
     * Items are shown in the order of the given list.
     */
    public static ContextMenuDialogFragment newInstance(ArrayList<MenuItem2> menuItems,
            Parcelable optionalObject) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_MENU_ITEMS, menuItems);
        args.putParcelable(EXTRA_OPTIONAL_OBJECT, optionalObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached dialog from holding the fragment or activity.
        listener = null;
    }

    /**
     * Menu entry with an id the listener switches on and a label that is shown as the row text.
     */
    public static final class MenuItem2 implements Parcelable {
        public int itemId;
        public String label;

        public MenuItem2(int itemId, String label) {
            this.itemId = itemId;
            this.label = label;
        }

        @Override
        public final String toString() {
            return label;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The write order, int then string, must match the read order in the Parcel
            // constructor.
            dest.writeInt(itemId);
            dest.writeString(label);
        }

        public static final Creator<MenuItem2> CREATOR =
                new Creator() {

                    @Override
                    public final Object createFromParcel(Parcel source) {
                        return new MenuItem2(source);
                    }

                    @Override
                    public final Object[] newArray(int size) {
                        return new MenuItem2[size];
                    }
                };

        /**
         * Fields are read in the same order writeToParcel writes them.
         */
        public MenuItem2(Parcel parcel) {
            itemId = parcel.readInt();
            label = parcel.readString();
        }
    }

    public interface OnMenuItemSelectedListener {

        /**
         * Receives the tapped item and the optional object exactly as it was passed to
         * newInstance.
         */
        void onMenuItemSelected(MenuItem2 menuItem, Parcelable object);
    }

}

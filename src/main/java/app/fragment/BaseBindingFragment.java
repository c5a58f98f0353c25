package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

/**
 * Fragment whose view comes from a view binding: createBinding inflates the layout and binds its
 * views; the binding is kept in binding.
 */
public abstract class BaseBindingFragment<T extends ViewBinding> extends BaseFragment {

    public T binding;

    public abstract T createBinding(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }
}

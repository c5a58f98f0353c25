/*
 * An empty Fragment subclass that adds no fields or behavior of its own.
 */
package com.mivovio.sixin.filter;

import androidx.fragment.app.Fragment;

public class BaseFilterWorker extends Fragment {
}

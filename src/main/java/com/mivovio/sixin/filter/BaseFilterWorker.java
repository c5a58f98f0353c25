package com.mivovio.sixin.filter;

import android.support.v4.app.Fragment;

/**
 * Adds no members, so it behaves exactly like a plain support Fragment.
 */
public class BaseFilterWorker extends Fragment {
}

/*
 * Binder interface through which a client receives the names of invalidated tables.
 */
package app.support;

import android.os.IInterface;
import android.os.RemoteException;

public interface InvalidationCallback extends IInterface {
    void onInvalidated(String[] tables) throws RemoteException;
}

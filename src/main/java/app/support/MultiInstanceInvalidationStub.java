/*
 * Receives Binder transactions for the multi-instance invalidation service and turns each code
 * into a call on the service. Code 1 registers a callback under a name and replies with the client
 * id that the service returns. Code 2 unregisters a callback and forgets its client id. Code 3
 * passes a client id and table names on for broadcast. Each handler checks the interface
 * descriptor before it reads anything, and the stub casts itself to
 * MultiInstanceInvalidationService$b, so every instance must be that subclass or the cast throws.
 */
package app.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService$b;

public abstract class MultiInstanceInvalidationStub extends Binder implements IInterface {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    public MultiInstanceInvalidationStub() {
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    // interface descriptor transaction
                    if (code != 1598968902) {
                        // Any code other than 1, 2, 3 and the descriptor query falls through to
                        // Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("androidx.room.IMultiInstanceInvalidationService");
                    return true;
                }
                // Unlike codes 1 and 2, nothing is written to reply here.
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
                int clientId = data.readInt();
                String[] tables = data.createStringArray();
                ((MultiInstanceInvalidationService$b) this).broadcastInvalidation(clientId, tables);
                return true;
            }
            data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            IBinder binder = data.readStrongBinder();
            InvalidationCallback callback;
            // A null binder gives a null callback; a binder living in this process is used
            // directly, and a remote one is wrapped in a proxy.
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
                if (localInterface == null || !(localInterface instanceof InvalidationCallback)) {
                    callback = new InvalidationCallbackProxy(binder);
                } else {
                    callback = (InvalidationCallback) localInterface;
                }
            } else {
                callback = null;
            }
            int clientId = data.readInt();
            MultiInstanceInvalidationService$b service = (MultiInstanceInvalidationService$b) this;
            // The unregister and the name removal are done together under the callback list's
            // lock.
            synchronized (service.this$0.mCallbackList) {
                service.this$0.mCallbackList.unregister(callback);
                service.this$0.mClientNames.remove(Integer.valueOf(clientId));
            }
            reply.writeNoException();
            return true;
        }
        data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
        IBinder binder = data.readStrongBinder();
        InvalidationCallback callback = null;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (localInterface == null || !(localInterface instanceof InvalidationCallback)) {
                callback = new InvalidationCallbackProxy(binder);
            } else {
                callback = (InvalidationCallback) localInterface;
            }
        }
        // Fields are read in the order the caller wrote them (binder, then name), and reading them
        // out of order would misparse the parcel.
        String name = data.readString();
        int clientId = ((MultiInstanceInvalidationService$b) this).registerCallback(callback, name);
        reply.writeNoException();
        // The client id follows the no-exception marker, so the caller reads the status before the
        // id.
        reply.writeInt(clientId);
        return true;
    }
}

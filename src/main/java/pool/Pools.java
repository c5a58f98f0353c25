package pool;

import android.util.Log;

import reuse.BoundedPool;
import reuse.ObjectPool;

public final class Pools {

    /** Factory for controlling how pool objects are created. */
    public interface Factory<T> {
        /** Creates a new instance. */
        T create();
    }

    /** Pool objects whose released state is tracked can implement this interface. */
    public interface Poolable {
        /** Returns the state that marks this object as released or in use. */
        PoolState.Tracker getState();
    }

    /** Called on objects as they are released back to the pool. */
    public interface Resetter<T> {
        /** Reset an object instance to be reused. */
        void reset(T object);
    }

    /** Wraps object pools with Factory and Resetting behavior. */
    public static final class FactoryPool<T> implements ObjectPool<T> {
        public final ObjectPool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(BoundedPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the backing pool means nothing is left to reuse, so a fresh instance is
            // built from the factory instead.
            T type = pool.acquire();
            if (type == null) {
                type = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + type.getClass());
                }
            }
            // Both reused and newly created Poolable objects are marked in use here, so callers
            // never receive one still flagged released.
            if (type instanceof Poolable) {
                ((Poolable) type).getState().released = false;
            }
            return type;
        }

        @Override
        public boolean release(T instance) {
            // The released flag is set even when pool.release returns false, so an instance the
            // pool declines still reads as released.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getState().released = true;
            }
            // Reset runs before the instance re-enters the pool, so a later acquire gets it
            // already cleared.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    private static final String TAG = "FactoryPools";

    /**
     * Returns a new {@link FactoryPool} backed by a pool of the given size, whose resetter does nothing.
     *
     * @param size capacity of the backing pool
     * @param factory implementation responsible for creating new objects when pool is empty
     * @param <T> The type of objects the pool will hold
     */
    public static <T> FactoryPool<T> create(int size, Factory<T> factory) {
        // The shared raw NO_OP_RESETTER is cast to Resetter<T>; this unchecked cast holds because
        // it never touches its argument.
        return new FactoryPool<>(new BoundedPool<T>(size), factory, (Resetter<T>) NO_OP_RESETTER);
    }

    public static final Resetter NO_OP_RESETTER = new Resetter() {
        @Override public void reset(Object object) {
            // do nothing
        }
    };
}

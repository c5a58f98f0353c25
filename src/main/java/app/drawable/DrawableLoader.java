/*
 * Loads a drawable resource, preferring a themed AppCompat lookup and falling back to a plain
 * Resources lookup. While enabled is true, loadDrawable tries loadDrawableWithTheme. An
 * IllegalStateException from it is rethrown when both contexts share a package; otherwise the
 * drawable comes from ContextCompat.EmoticonDrawables. A NotFoundException or NoClassDefFoundError
 * falls through to Resources.getDrawable, using the given theme or context2's own theme.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import appcompat.AppCompatResources;

import chat.ChatDetailFragment;

import compat.ContextCompat;

import view.ContextThemeWrapper;

public final class DrawableLoader {
    /**
     * Volatile, so once one thread clears it, every thread skips the themed path.
     */
    public static volatile boolean enabled = true;

    public static Drawable loadDrawable(Context context, Context context2, int i, Resources.Theme theme) {
        try {
            if (enabled) {
                return loadDrawableWithTheme(context2, i, theme);
            }
        } catch (IllegalStateException e) {
            // Only a failure in a context from another package is tolerated; within the caller's
            // own package it is treated as a real error.
            if (context.getPackageName().equals(context2.getPackageName())) {
                throw e;
            }
            Object compatLock = ContextCompat.lock;
            return ContextCompat.EmoticonDrawables.getDrawable(context2, i);
        } catch (Resources.NotFoundException e2) {
        } catch (NoClassDefFoundError unused) {
            // The themed loader is unavailable, so it is not tried again
            enabled = false;
        }
        // A null theme falls back to the loading context's theme, so the plain lookup is still
        // themed.
        if (theme == null) {
            theme = context2.getTheme();
        }
        Resources resources = context2.getResources();
        Object cacheLock = ChatDetailFragment.lock;
        return resources.getDrawable(i, theme);
    }

    public static Drawable loadDrawableWithTheme(Context context, int i, Resources.Theme theme) {
        // With a theme, a wrapper carrying that theme and a copy of the theme's configuration
        // replaces the context. Without a theme, the given context is used as it is.
        if (theme != null) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, theme);
            Configuration configuration = theme.getResources().getConfiguration();
            if (wrapper.resources != null) {
                throw new IllegalStateException("getResources() or getAssets() has already been called");
            } else if (wrapper.overrideConfiguration == null) {
                wrapper.overrideConfiguration = new Configuration(configuration);
                context = wrapper;
            } else {
                throw new IllegalStateException("Override configuration has already been set");
            }
        }
        // The resolved context, either the wrapper or the original, is what AppCompatResources
        // loads from.
        return AppCompatResources.getDrawable(context, i);
    }
}

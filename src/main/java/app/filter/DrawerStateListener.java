package app.filter;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

/**
 * Tracks whether the filter drawer is open. Only onDrawerOpened and onDrawerClosed change drawerOpened; the other
 * callbacks leave it as is.
 */
public final class DrawerStateListener implements DrawerLayout.DrawerListener{
    public final FilterActivity activity;

    @Override
    public final void onDrawerOpened(View drawerView){
        activity.drawerOpened = true;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset){

    }

    @Override
    public final void onDrawerClosed(View drawerView){
        activity.drawerOpened = false;
    }

    @Override
    public final void onDrawerStateChanged(int newState){

    }

    public DrawerStateListener(FilterActivity activity_){
        activity = activity_;
    }
}

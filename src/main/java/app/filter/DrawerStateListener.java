package app.filter;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

/**
 * Tracks whether the filter drawer is open. Only a() and c() change drawerOpened; the other
 * callbacks leave it as is.
 */
public final class DrawerStateListener implements DrawerLayout.c_2{
    public final FilterActivity activity;

    @Override
    public final void a(){
        activity.drawerOpened = true;
    }

    @Override
    public final void b(){

    }

    @Override
    public final void c(){
        activity.drawerOpened = false;
    }

    @Override
    public final void d(){

    }

    public DrawerStateListener(FilterActivity activity_){
        activity = activity_;
    }
}

/*
 * Tabbed screen for micro service management built from two tab factories, in array order. The
 * first tab creates a MyServiceFragment whose listener starts PutServiceActivity when asked to
 * send a service. The second tab lists the user's sent intentions with MySentIntentionsFragment.
 * Each tab takes its title from a string resource.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.TabFactory;
import com.mivovio.sixin.ui.base.TabsActivity;

public class MicroServiceManagementActivity extends TabsActivity {
    @Override
    protected TabFactory[] makeTabFactories() {
        return new TabFactory[]{
                new TabFactory() {
                    @Override
                    public Fragment createFragment() {
                        // A new fragment and listener are created every time the factory is asked.
                        MyServiceFragment mMyServiceFragment = new MyServiceFragment();
                        ((MyServiceFragment) mMyServiceFragment).setSendMicServiceListener(new MyServiceFragment.SendMicService() {
                            @Override
                            public boolean setVisibility() {
                                // Always answers false to the fragment's visibility query.
                                return false;
                            }

                            @Override
                            public void sendService() {
                                // Starts PutServiceActivity from this activity when the fragment
                                // requests sending a service.
                                startActivity(new Intent(MicroServiceManagementActivity.this, PutServiceActivity.class));
                            }
                        });
                        return mMyServiceFragment;
                    }

                    @Override
                    public String getPageTitle() {
                        return getString(R.string.title_tab_my_micro_service);
                    }
                },

                new TabFactory() {
                    @Override
                    public Fragment createFragment() {
                        return new MySentIntentionsFragment();
                    }

                    @Override
                    public String getPageTitle() {
                        return getString(R.string.title_tab_my_applied_micro_service);
                    }
                }
        };
    }
}

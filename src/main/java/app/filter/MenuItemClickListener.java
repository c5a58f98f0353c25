/*
 * Opens the second filter level when a top row is clicked. It packs the row position and four
 * signed list URLs into a bundle, then swaps a SubMenuFragment into drawer_content on the back
 * stack.
 */
package app.filter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener{
    public final FilterFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Bundle arg = new Bundle();
        // The position is stored as text. SubMenuFragment parses it and reads "url" plus the
        // index, so row 2 loads url2, the product class list.
        arg.putString("index", position + "");

        // All four URLs are built on every click, each carrying the current user id and sign key
        // as query parameters.
        Uri.Builder builder = ApiUrls.allServiceTypesUri.buildUpon();
        String url0 = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build().toString();
        arg.putString("url0", url0);

        builder = ApiUrls.allIndustryUri.buildUpon();
        String url1 = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build().toString();
        arg.putString("url1", url1);

        builder = ApiUrls.allProductClassUri.buildUpon();
        String url2 = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build().toString();
        arg.putString("url2", url2);

        builder = ApiUrls.allCitiesUri.buildUpon();
        String url3 = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build().toString();
        arg.putString("url3", url3);

        SubMenuFragment submenu = new SubMenuFragment();

        FragmentTransaction tr = fragment.getParentFragmentManager().beginTransaction();
        // the anims 0x7f01001d/0x7f01001e of the original build: Debian's aapt keeps type 0x01 for attr
        tr.setCustomAnimations(R.anim.anim_001d, R.anim.anim_001e, R.anim.anim_001d, R.anim.anim_001e);
        tr.replace(R.id.drawer_content, submenu, null);
        // The arguments are set before commit, which runs later, so the sub menu has them when it
        // creates its view.
        submenu.setArguments(arg);
        //add to back stack
        tr.addToBackStack(null);
        // Back pops this entry and brings FilterFragment back. Allowing state loss lets a click
        // after the state is saved still go through, but then the entry is not kept on restore.
        tr.commitAllowingStateLoss();
    }

    public MenuItemClickListener(FilterFragment fragment_){
        fragment = fragment_;
    }
}

/*
 * Hosts the main screen, binding a toolbar, three tab labels and a view pager. It tints the
 * toolbar menu icons with the theme's colorControlNormal. Tapping a label switches the pager, and
 * each page change restyles the labels and reloads the web page fragment tagged for that position.
 * The first tab is styled as selected at start, matching the pager's initial page 0.
 */
package app.main;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.binding.TabsBinding;
import app.fragment.BaseBindingFragment;

import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import androidx.viewbinding.ViewBindings;

public class TabsFragment extends BaseBindingFragment<TabsBinding> {
    public static final int DEFAULT_TAB_INDEX;

    @Override
    public final TabsBinding createBinding(LayoutInflater inflater, ViewGroup viewGroup) {
        // The layout is inflated without attaching it to the parent; the fragment's caller adds
        // the returned root itself.
        View view = inflater.inflate(2131493066, viewGroup, false);
        // root always holds the id being looked up, so the exception below names the first
        // required view that is missing.
        int root = 2131297215;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, 2131297215);
        if (toolbar != null) {
            root = 2131297231;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131297231);
            if (textView != null) {
                root = 2131297232;
                TextView textView1 = (TextView) ViewBindings.findChildViewById(view, 2131297232);
                if (textView1 != null) {
                    root = 2131297233;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131297233);
                    if (textView2 != null) {
                        root = 2131297255;
                        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, 2131297255);
                        if (viewPager != null) {
                            return new TabsBinding((LinearLayout) view, toolbar, textView, textView1, textView2, viewPager);
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(root));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle state) {
        FragmentActivity context = requireActivity();
        MenuClickListener menuClickListener = new MenuClickListener(context);
        Toolbar toolBar = this.binding.toolbar;
        toolBar.inflateMenu(2131558415);
        toolBar.setOnMenuItemClickListener(menuClickListener);
        int[] attrsId = new int[]{android.R.attr.colorControlNormal};
        // Resolves a single theme attribute, so its value is at index 0; the array is recycled
        // right after reading, as TypedArray requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrsId);
        ColorStateList colorStateList = typedArray.getColorStateList(0);
        typedArray.recycle();
        if (colorStateList != null) {
            int curIndex = toolBar.getMenu().size();
            int icon;
            // The loop advances through icon, visiting every menu item once.
            for(int i = 0; i < curIndex; i = icon) {
                icon = i + 1;
                MenuItem menuToolBar = toolBar.getMenu().getItem(i);
                MenuItem item = menuToolBar;
                if (menuToolBar != null) {
                    Drawable iconToolBar = item.getIcon();
                    if (iconToolBar != null) {
                        // SRC_IN recolors each icon to the theme color while keeping its shape's
                        // alpha.
                        iconToolBar.setColorFilter(colorStateList.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager());
        this.binding.viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never recreates a page.
        this.binding.viewPager.setOffscreenPageLimit(2);
        TextView[] tabs = new TextView[]{this.binding.tabOne, this.binding.tabTwo, this.binding.tabThree};
        TextView[] textViewArray = tabs;
        int textLen = tabs.length;

        int icon;
        for(int i = 0; i < textLen; i = icon) {
            int index = i;
            icon = i + 1;
            TextView item = textViewArray[i];
            // Each label's array index equals its pager position, so label i opens page i.
            item.setOnClickListener(new TabClickListener(this, index));
        }

        this.binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                int i;
                for(i = 0; i < tabs.length; ++i) {
                    tabs[i].setSelected(i == position);
                    TextView textHeight;
                    Resources mResources;
                    int leng;
                    if (i == position) {
                        textHeight = tabs[i];
                        mResources = TabsFragment.this.getResources();
                        leng = 2131165300;
                    } else {
                        textHeight = tabs[i];
                        mResources = TabsFragment.this.getResources();
                        leng = 2131165301;
                    }
                    // Unit 0 is pixels, matching getDimensionPixelSize; the selected tab gets one
                    // dimension and every other tab gets the second.
                    textHeight.setTextSize(0, mResources.getDimensionPixelSize(leng));
                }
                // Reload the web page fragment whose tag ends with the selected page index
                for (Fragment fragment : TabsFragment.this.getChildFragmentManager().getFragments()) {
                    if (!(fragment instanceof SimpleWebViewFragment)) {
                        continue;
                    }
                    String tag = fragment.getTag();
                    // FragmentPagerAdapter tags its fragments with the position as the last ":"
                    // segment, which identifies the web page for the selected position.
                    if (tag != null && tag.endsWith(":" + position)) {
                        ((SimpleWebViewFragment) fragment).reloadWebPage(false);
                        // Only the first matching fragment is reloaded.
                        break;
                    }
                }
            }

            @Override
            public final void onPageScrolled(int pos, float mPositionOffset, int mPositionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int newState) {
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so the first tab's selected
        // state and size are set here directly.
        this.binding.tabOne.setSelected(true);
        this.binding.tabOne.setTextSize(0, getResources().getDimensionPixelSize(2131165300));
    }

    static {
        DEFAULT_TAB_INDEX = 0;
    }
}

/*
 * A settings row that shows the app version. Each time its view is bound, it looks up this
 * package's versionName through PackageManager and writes it into version_text, formatted by the
 * format_version string. If the package lookup fails, it uses text_not_available instead.
 */
package com.mivovio.sixin.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivovio.sixin.R;

/**
 * 设置-> 版本信息
 */
public class VersionPreference extends Preference {

    public VersionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VersionPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // The bound layout must contain a version_text view; otherwise versionText is null and
        // setText throws.
        final TextView versionText = (TextView) view.findViewById(R.id.version_text);
        String versionName;
        try {
            // Flag 0 requests the basic PackageInfo only, which is enough for versionName.
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = getContext().getString(R.string.text_not_available);
        }
        versionText.setText(getContext().getString(R.string.format_version,
                versionName));
    }
}

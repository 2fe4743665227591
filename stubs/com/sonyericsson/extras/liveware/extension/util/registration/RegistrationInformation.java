/*
 * Stand-in for the Sony Smart Extension utilities' registration information: what an extension
 * tells the host (Smart Connect) when it registers, here the widgets it offers.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.List;

public abstract class RegistrationInformation {

    private final Context mContext;

    protected RegistrationInformation(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The widget classes, each with a public constructor taking a WidgetBundle. */
    public abstract List<Class<? extends BaseWidget>> getWidgets();
}

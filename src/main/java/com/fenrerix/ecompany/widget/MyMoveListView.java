/*
 * Every row click opens the Living screen with no extras, whatever the position or item; the
 * constructors only keep the context used to start it.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.application.MyApplication;

public class MyMoveListView extends BaseListView {

    private Context context;

    public MyMoveListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyMoveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public void onClick(AdapterView<?> parent, View view, int position, long id) {
        MyApplication.startActivity(context, Living.class, null);
    }


}

package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.SendData;

public class MyMoveListView extends BaseListView {

    private Context context;

    /**
     * Each constructor keeps its own context for starting activities.
     */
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
        // Opens the live page of the clicked event, with the SendData that Living reads.
        MoveBaseModel move = (MoveBaseModel) parent.getItemAtPosition(position);
        SendData data = new SendData();
        data.setNewsID(move.getActivity_id());
        data.setMoveStatus(move.getStatus());
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_activity", data);
        MyApplication.startActivity(context, Living.class, bundle);
    }


}

/*
 * Shows a survey appointment form in one of two modes chosen by the intent's "type" extra: a
 * create mode with a company autocomplete, a date-time picker and a submit button, or a read-only
 * mode showing an existing ResearchModel. In both modes the name and company labels are filled
 * from the saved user preferences. Submitting checks the fields and the agreement box, sends the
 * formatted time and company on the app executor, and a Handler shows the server's message on the
 * main thread, closing the screen on status 1.
 */
package com.fenrerix.ecompany.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.utils.PickerContants;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.MyFilterAdapter;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ResearchModel;
import com.fenrerix.ecompany.model.SurveyCompanyModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.textview.InstantAutoComplete;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResearchIntention extends BaseActivity implements View.OnClickListener {
    public static final String TAG_TYPE = "type";
    private ImageButton research_left_button;
    private Button commit_appoint;
    private TextView research_name, research_securities;
    InstantAutoComplete research_company;
    private CheckBox agree_box;
    private TextView research_time;
    private TimePickerDialog mTimeDialog;
    /**
     * Milliseconds of the time picked in the dialog; stays 0 until onDateSet runs.
     */
    private long timestamp;
    public static final int TYPE_LOOK = 1;
    public static final int TYPE_DORESEARCH = 2;
    /**
     * Read from the intent; a missing extra gives 0, which matches neither mode, so only the user
     * labels are filled.
     */
    private int type;
    private ResearchModel researchModel;
    private MyFilterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_research_intention;
    }

    @Override
    protected void initView() {
        research_left_button = (ImageButton) findViewById(R.id.research_left_button);
        commit_appoint = (Button) findViewById(R.id.commit_appoint);

        research_name = (TextView) findViewById(R.id.research_name);
        research_securities = (TextView) findViewById(R.id.research_securities);
        research_company = (InstantAutoComplete) findViewById(R.id.research_company);
        agree_box = (CheckBox) findViewById(R.id.agree_box);

        research_time = (TextView) findViewById(R.id.research_time);
        // The mode branch needs type and researchModel, which initIntent sets, so initIntent must
        // run before initView.
        if (TYPE_DORESEARCH == type) {
            initDoResearch();
        } else if (TYPE_LOOK == type) {
            initIntentionLook();
        }
        initData();
    }

    private void initIntentionLook() {
        agree_box.setVisibility(View.GONE);
        commit_appoint.setVisibility(View.GONE);
        research_time.setClickable(false);
        // DateUtil.timeToDate is given seconds elsewhere in this class (the picker listener
        // divides by 1000).
        research_time.setText(DateUtil.timeToDate(researchModel.getSurvey_time()));
        research_company.setText(researchModel.getSurvey_company());
        research_company.setEnabled(false);
    }

    private void initDoResearch() {
      
        adapter = new MyFilterAdapter<String>(this, R.layout.search_history_item, getAllSurveyCompany());
        research_company.setAdapter(adapter);
        
        commit_appoint.setOnClickListener(this);
        research_time.setOnClickListener(this);
        initTimeDialog();

        // Each touch reruns the filter with the current text and opens the list; returning false
        // lets the field still handle the touch for focus and cursor.
        research_company.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.getFilter().filter(research_company.getText());
                adapter.notifyDataSetChanged();
                research_company.showDropDown();
                return false;
            }
        });
    }

    /**
     * Builds the suggestion list from the companies stored in the local table; each row must be a
     * SurveyCompanyModel, and a null or empty result gives an empty list.
     */
    private List<String> getAllSurveyCompany() {
        List<String> data = new ArrayList<String>();
        List<Model> list = new OperateMyStockTable(ResearchIntention.this).getAllSurveyCompany();
        if (list != null && !list.isEmpty()) {
            for (Model m : list) {
                SurveyCompanyModel smodel = (SurveyCompanyModel) m;
                data.add(smodel.getCompany());
            }
        }
        return data;
    }

    @Override
    protected void initListener() {
        research_left_button.setOnClickListener(this);

    }

    @Override
    protected void initIntent() {
        type = getIntent().getIntExtra(TAG_TYPE, 0);
        researchModel = (ResearchModel) getIntent().getSerializableExtra("send_activity");
    }

    private void initData() {
        SharedPreferences sp = SharePreferUtil.getMySharedPreference(this,
                "save_user_info");
        research_name.setText(sp.getString("realname", ""));
        research_securities.setText(sp.getString("company", ""));

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_appoint:
                if (checkParamsFormat()) {
                    // The agreement box is checked only after the field checks pass, so a field
                    // error is shown first.
                    if(!agree_box.isChecked()){
                        ToastUtils.showToast("未同意上述活动说明");
                        return; 
                    }
                    // The time is sent as "yyyy-MM-dd HH:mm" in the device's default time zone,
                    // e.g. a pick at half past two in the afternoon ends in "14:30".
                    commitSurvey(timeToDate(timestamp), research_company.getText().toString());
                }
                break;
            case R.id.research_left_button:
                finish();
                break;
            case R.id.research_time:
                mTimeDialog.show(getSupportFragmentManager(), "time");
                break;
            default:
                break;
        }
    }

    private void commitSurvey(final String time, final String company) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model result = Api.moveSurvey(time, company, ResearchIntention.this
                        .getApplicationContext());

                // The message code is left at 0 because this handler has only one kind of reply
                // and ignores what.
                android.os.Message msg = android.os.Message.obtain();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    private boolean checkParamsFormat() {
        boolean vaild = false;

        // Checks stop at the first failure; the time is compared with the clock when the button is
        // pressed, so a time picked as future can fail if the minute passes before submitting.
        if (TextUtils.isEmpty(research_time.getText())) {
            ToastUtils.showToast("时间不能为空");
        } else if (timestamp < System.currentTimeMillis()) {
            ToastUtils.showToast("时间错误");
        } else if (TextUtils.isEmpty(research_company.getText())) {
            ToastUtils.showToast("公司名称不能为空");
        } else {
            vaild = true;
        }

        return vaild;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Model result = (Model) msg.obj;
            if (null != result) {
                ToastUtils.showToast(result.getMsg());
                // The server's message is shown whatever the status; the screen only closes on
                // status 1.
                if (1 == result.getStatus()) {
                    finish();
                }
            } else {
                ToastUtils.showToast("发起调研失败");
            }
        }
    };

    private void initTimeDialog() {
        // The minimum year is updated before building so the picker's year wheel starts at the
        // current year.
        updateMinYear();
        mTimeDialog = new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择调研时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.white_ffffff))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(
                        getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setWheelItemTextSize(13).build();
    }

    OnDateSetListener listener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            timestamp = millseconds;
            // The picker gives milliseconds, kept as-is for the check and the upload, and divided
            // by 1000 for display.
            research_time.setText(DateUtil.timeToDate(millseconds / 1000));

        }
    };

    private void updateMinYear() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Writes a static field of the picker library, so the change applies to every picker in
        // the process.
        if (PickerContants.DEFAULT_MIN_YEAR != calendar.get(Calendar.YEAR)) {
            PickerContants.DEFAULT_MIN_YEAR = calendar.get(Calendar.YEAR);
        }
    }

    /**
     * Despite its name the argument is in milliseconds, unlike DateUtil.timeToDate, which this
     * class calls with seconds.
     */
    public String timeToDate(long millions) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millions);
        return sdf.format(date);
    }

}

/*
 * Shows a sign-up form for one activity and submits it. Name and company come from the stored
 * user-info preferences, and the join date comes from the launching intent. On commit, the
 * agreement box must be checked; the activity id and question text are then sent on the app
 * executor. The handler receives the result back on the main thread, shows the server message, and
 * on status 1 sets result code 2 and closes the screen.
 */
package com.fenrerix.ecompany.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;

public class JoinMove extends BaseActivity implements View.OnClickListener {

	private ImageButton backIb;
	private Button commitBtn;
	private EditText qustionEt;
	private TextView nameTv;
	private TextView companyNameTv;
	private TextView dateTv;
	private CheckBox agreeCb;
	public static final String EXTRA_POS = "select_position";
	public static final String EXTRA_MOVEID = "activity_id";
	public static final String EXTRA_JOINTIME = "entrol_time";
	/**
	 * Activity id taken from the intent in initIntent; it is -1 when the extra is absent and is
	 * sent unchanged by moveJoined.
	 */
	private int moveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_join_move;
	}

	@Override
	protected void initView() {
		nameTv = (TextView) findViewById(R.id.join_name);
		companyNameTv = (TextView) findViewById(R.id.join_company);
		dateTv = (TextView) findViewById(R.id.join_time);
		backIb = (ImageButton) findViewById(R.id.join_left_button);
		agreeCb = (CheckBox) findViewById(R.id.agree_box);
		commitBtn = (Button) findViewById(R.id.commit_appoint);
		qustionEt = (EditText) findViewById(R.id.join_ask);
		initData();
	}

	private void initData() {
		SharedPreferences sp = SharePreferUtil.getMySharedPreference(this,
				"save_user_info");
		nameTv.setText(sp.getString("realname", ""));
		companyNameTv.setText(sp.getString("quan_shang", ""));
		// getLongExtra falls back to 0 when the join-time extra is missing, so DateUtil.timeToDate
		// then formats 0.
		dateTv.setText(DateUtil.timeToDate(getIntent().getLongExtra(
				EXTRA_JOINTIME, 0)));
	}

	@Override
	protected void initListener() {
		backIb.setOnClickListener(this);
		commitBtn.setOnClickListener(this);

	}

	@Override
	protected void initIntent() {
		if (getIntent() != null) {
			moveId = getIntent().getIntExtra(EXTRA_MOVEID, -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_left_button:
			finish();
			break;
		case R.id.commit_appoint:
			// Submission is gated on the agreement box; when unchecked only a toast is shown and
			// no request is made.
			if (agreeCb.isChecked()) {
				moveJoined();
			} else {
				ToastUtils.showToast("未勾选同意上述说明");
			}
			break;

		default:
			break;
		}
	}

	private void moveJoined() {
		// The text is copied into a final local on the UI thread so the background Runnable never
		// reads the EditText; an empty field is sent as an empty string.
		final String question = qustionEt.getText().toString();
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Model model = Api.moveJoin(moveId, question,
						getApplicationContext());
				Message msg = Message.obtain();
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * A null model means the call produced no result and gives the failure toast. Any non-null
	 * model shows its message, but only status 1 sets result 2 and finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Model model = (Model) msg.obj;
			if (model != null) {
				ToastUtils.showToast(model.getMsg());
				if (1 == model.getStatus()) {
					setResult(2);
					finish();
				}
			} else {
				ToastUtils.showToast("报名失败，请稍后再试");
			}
		};
	};

}

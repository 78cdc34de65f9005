/*
 * Account management screen whose back button, password entry and third-party entry share one
 * click listener. Back finishes the activity, the password entry opens AlterPassWord, and the
 * third-party entry opens ThirdPartyBind only when mApp.toLogin returns false.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;

public class AccountManage extends BaseActivity {
    private View alter_password;
    private ImageButton manage_leftbutton;
    private View third_party_bind;
    /**
     * As a field initializer, the listener already exists when initListener attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.manage_leftbutton:
                    AccountManage.this.finish();
                    return;
                case R.id.alter_password:
                    MyApplication.startActivity(AccountManage.this, AlterPassWord.class, null);
                    return;
                case R.id.third_party_bind:
                    // When toLogin returns true, this branch starts nothing further.
                    if (!AccountManage.this.mApp.toLogin(AccountManage.this)) {
                        MyApplication.startActivity(AccountManage.this, ThirdPartyBind.class, null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account_manage;
    }

    @Override
    protected void initView() {
        this.manage_leftbutton = (ImageButton) findViewById(R.id.manage_leftbutton);
        this.third_party_bind = findViewById(R.id.third_party_bind);
        // alter_password and third_party_bind are kept as plain Views, because they are only used
        // for clicks.
        this.alter_password = findViewById(R.id.alter_password);
    }

    @Override
    protected void initListener() {
        this.manage_leftbutton.setOnClickListener(this.clickListener);
        this.third_party_bind.setOnClickListener(this.clickListener);
        this.alter_password.setOnClickListener(this.clickListener);
    }

    @Override
    protected void initIntent() {
    }
}

/*
 * Collects a name and an id card number, prefilled from the 'realName' and 'idCard' extras, and
 * hands them with this activity to FaceKit.realNameAuth. Only a successful callback sets the
 * result and closes the screen; a failed one leaves it open for another try.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.face.FaceKit;

/**
 * Real-name auth: the person's name and id card number, then their face is gathered. Answers
 * result 0x11 once the face is registered.
 */
public class RealNameAuthActivity extends BaseActivity {
    /**
     * A caller can tell this from RESULT_CANCELED, which a back press gives when no result was
     * set.
     */
    static final int RESULT_GATHERED = 0x11;

    private EditText realNameEt;
    private EditText idCardEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_auth;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("实名认证");
        realNameEt = findViewById(R.id.real_name);
        idCardEt = findViewById(R.id.id_card);
        // A missing extra yields null, which setText shows as an empty field.
        realNameEt.setText(getIntent().getStringExtra("realName"));
        idCardEt.setText(getIntent().getStringExtra("idCard"));
        findViewById(R.id.real_name_protocol).setOnClickListener(v ->
                startActivity(new Intent(context, ProcotolActivity.class).putExtra(ProcotolActivity.PROTOCOL_TYPE, 9994)));
        findViewById(R.id.real_name_auth_button).setOnClickListener(v -> auth());
    }

    private void auth() {
        String realName = realNameEt.getText().toString().trim();
        String idCard = idCardEt.getText().toString().trim();
        // The name is checked before the id card, so only the first empty field gets an error and
        // focus.
        if (TextUtils.isEmpty(realName)) {
            realNameEt.setError(getString(R.string.real_name_null_tip));
            realNameEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            idCardEt.setError(getString(R.string.id_card_null_tip));
            idCardEt.requestFocus();
            return;
        }
        FaceKit.INSTANCE.realNameAuth(this, realName, idCard, success -> {
            if (success) {
                setResult(RESULT_GATHERED);
                finish();
            }
            // The callback is a Kotlin function returning Unit, which Java has to return
            // explicitly.
            return kotlin.Unit.INSTANCE;
        });
    }
}

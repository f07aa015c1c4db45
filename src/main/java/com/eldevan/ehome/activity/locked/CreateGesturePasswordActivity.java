/*
 * Records a new gesture password in two steps: a first drawing of at least four cells, then a
 * matching confirmation. The LockPatternView reports each completed drawing to onPatternDetected.
 * The match is saved locally as a hash and uploaded, and the activity then finishes, opening the
 * home screen first if the intent asked for it.
 */
package com.eldevan.ehome.activity.locked;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;
import com.eldevan.phonegapjs.gesture.HttpCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.List;

/**
 * 创建手势密码：绘制两次一致后保存并上传
 */
public class CreateGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	/**
	 * mChosenPattern is null until a valid first drawing is made. After that, every drawing is
	 * treated as a confirmation.
	 */
	private List<LockPatternView.Cell> mChosenPattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature runs after super.onCreate but before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_create);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(this);
		mHeaderText.setText(R.string.lockpattern_recording_intro_header);
	}

	@Override
	public void onPatternStart() {
		mHeaderText.setText(R.string.lockpattern_recording_inprogress);
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (mChosenPattern == null) {
			// A first drawing shorter than four cells is shown as wrong and not kept.
			if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mHeaderText.setText(R.string.lockpattern_recording_incorrect_too_short);
				return;
			}
			// The view hands over its own copy of the cells, so clearPattern below doesn't empty
			// the stored first drawing.
			mChosenPattern = pattern;
			mLockPatternView.clearPattern();
			mHeaderText.setText(R.string.lockpattern_need_to_confirm);
		} else if (!LockPatternUtils.patternToString(mChosenPattern).equals(LockPatternUtils.patternToString(pattern))) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mHeaderText.setText(R.string.lockpattern_need_to_unlock_wrong);
		} else {
			mHeaderText.setText(R.string.lockpattern_pattern_confirmed_header);
			saveChosenPattern(pattern);
		}
	}

	private void saveChosenPattern(List<LockPatternView.Cell> pattern) {
		// The hash is stored locally before the upload, so the gesture works offline whatever the
		// server replies.
		MyApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
		new GestureNetworkInteraction().gestureNetworkConnection(this, UrlManager.getUrl("serviceUrl", ConstantManager.CREATEGESTURE),
				LockPatternUtils.patternToHash(pattern), new HttpCallBackListener() {
					@Override
					public void onFinish(String response) {
						// The toast and navigation run on the UI thread, whichever thread delivers
						// the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CreateGesturePasswordActivity.this, R.string.lockpattern_pattern_entered_header, Toast.LENGTH_SHORT).show();
								goNext();
							}
						});
					}

					@Override
					public void onError(Exception e) {
						// An error reuses onFinish, so a failed upload ends the same way as a
						// successful one.
						onFinish(null);
					}
				});
	}

	private void goNext() {
		// The home screen opens only when the extra equals the exact string "goHomePager". In both
		// cases this activity finishes.
		if ("goHomePager".equals(getIntent().getStringExtra("goHomePager"))) {
			startActivity(new Intent(this, UIHome.class));
		}
		finish();
	}
}

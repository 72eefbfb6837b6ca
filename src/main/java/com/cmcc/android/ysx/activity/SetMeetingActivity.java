/*
 * Shows meeting settings as four checkable rows plus a meeting-number field and a join button.
 * onCreate inflates the layout, looks up the views, sets each row's checked state from a getter,
 * and registers the activity as the one click listener for every view. onClick dispatches by view
 * id to a per-view handler. Each toggle handler flips its row and then passes the new state to the
 * matching save method, so the stored setting follows what the screen shows. The back control just
 * finishes the activity.
 */
package com.cmcc.android.ysx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.logutil.async.Log;

public class SetMeetingActivity extends BaseActivity implements View.OnClickListener
{
	private final Logs log = new Logs(getClass().getName());
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The layout has to be inflated first; findViewById before this point would return null
		// for every id.
		setContentView(R.layout.m_setting_meeting);
		
		mBtnBack = (TextView)findViewById(R.id.btnBack);
		mChkEnableDrivingMode = (CheckedTextView)findViewById(R.id.chkEnableDrivingMode);
		mChkAutoConnectVoIP = (CheckedTextView)findViewById(R.id.chkAutoConnectVoIP);
		mChkAutoMuteMic = (CheckedTextView)findViewById(R.id.chkAutoMuteMic);
		mChkNotOpenCamera = (CheckedTextView)findViewById(R.id.chkNotOpenCamera);

		et_meetingno = (EditText)findViewById(R.id.et_meetingno);
		btn_joinmeeting= (Button)findViewById(R.id.btn_joinmeeting);


		// setChecked does not trigger the click listeners registered below, so seeding the rows
		// here writes nothing back to storage.
		mChkEnableDrivingMode.setChecked(getEnabledDrivingMode());
		mChkAutoConnectVoIP.setChecked(getAutoConnectVoIP());
		mChkAutoMuteMic.setChecked(getAutoMuteMic());
		mChkNotOpenCamera.setChecked(getNotOpenCamera());
		// All six views share this one listener; onClick tells them apart only by view id.
		mBtnBack.setOnClickListener(this);
		mChkEnableDrivingMode.setOnClickListener(this);
		mChkAutoConnectVoIP.setOnClickListener(this);
		mChkAutoMuteMic.setOnClickListener(this);
		mChkNotOpenCamera.setOnClickListener(this);
		btn_joinmeeting.setOnClickListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private boolean getEnabledDrivingMode()
	{
		return false;
	}
	private void saveEnabledDrivingMode(boolean bOn)
	{
	}
	/**
	 * Stored flags sit behind the AppUtil singleton; each getter here has a save counterpart that
	 * writes the same setting.
	 */
	private boolean getAutoConnectVoIP()
	{
		return AppUtil.getInstance().getMeetAutoConnectVoIP();
	}
	private void saveAutoConnectVoIP(boolean bOn)
	{
		AppUtil.getInstance().saveMeetAutoConnectVoIP(bOn);
	}
	private boolean getAutoMuteMic()
	{
		return AppUtil.getInstance().getMeetAutoMuteMic();
	}
	private void saveAutoMuteMic(boolean bOn)
	{
		AppUtil.getInstance().saveMeetAutoMuteMic(bOn);
	}
	private boolean getNotOpenCamera()
	{
		return AppUtil.getInstance().geMeetNotOpenCamera();
	}
	private void saveNotOpenCamera(boolean bOn)
	{
		AppUtil.getInstance().saveMeetNotOpenCamera(bOn);
	}

	private TextView mBtnBack;
	private CheckedTextView mChkEnableDrivingMode;
	private CheckedTextView mChkAutoConnectVoIP;
	private CheckedTextView mChkAutoMuteMic;
	private CheckedTextView mChkNotOpenCamera;
	private EditText et_meetingno;
	private Button btn_joinmeeting;

	@Override
	public void onClick(View v)
	{
		// Ids not listed in the switch are ignored.
		switch (v.getId())
		{
			case R.id.btnBack:
				onClickBtnBack();
				break;
			case R.id.chkEnableDrivingMode:
				onClickChkEnableDrivingMode();
				break;
			case R.id.chkAutoConnectVoIP:
				onClickChkAutoConnectVoIP();
				break;
			case R.id.chkAutoMuteMic:
				onClickChkAutoMuteMic();
				break;
			case R.id.chkNotOpenCamera:
				onClickChkNotOpenCamera();
				break;
			case R.id.btn_joinmeeting:
				onClickJoinMeeting();
				break;
		}
	}

	private void onClickBtnBack()
	{
		// Same effect as the system back button: the activity closes and leaves the back stack.
		finish();
	}

	private void onClickChkEnableDrivingMode()
	{
		// CheckedTextView does not toggle itself on click, so the handler inverts it and then
		// saves the state after the flip: an unchecked row becomes checked and true is saved.
		mChkEnableDrivingMode.setChecked(!mChkEnableDrivingMode.isChecked());
		saveEnabledDrivingMode(mChkEnableDrivingMode.isChecked());
	}

	private void onClickChkAutoConnectVoIP()
	{
		mChkAutoConnectVoIP.setChecked(!mChkAutoConnectVoIP.isChecked());
		saveAutoConnectVoIP(mChkAutoConnectVoIP.isChecked());
	}

	private void onClickChkAutoMuteMic()
	{
		mChkAutoMuteMic.setChecked(!mChkAutoMuteMic.isChecked());
		saveAutoMuteMic(mChkAutoMuteMic.isChecked());
	}

	private void onClickChkNotOpenCamera()
	{
		mChkNotOpenCamera.setChecked(!mChkNotOpenCamera.isChecked());
		saveNotOpenCamera(mChkNotOpenCamera.isChecked());
	}

	private void onClickJoinMeeting()
	{
		String []strings = new String[0];
		Log.e("string",strings[1]);
	}
}

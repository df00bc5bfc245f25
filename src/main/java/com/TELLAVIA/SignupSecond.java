package com.TELLAVIA;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.SingleTonClass;

/**
 * Second sign-up step: the "about me" text that MyProfile shows, then into the app as
 * Login.goToMain does. Started by SignUp with the saved user in the Constant.user extra.
 */
public class SignupSecond extends CustomActivity
{
	ShukhUser user;
	EditText edittextAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signupsecond);
		user = (ShukhUser) getIntent().getSerializableExtra(Constant.user);
		edittextAbout = (EditText) findViewById(R.id.edittextabout);
		edittextAbout.setText(user.getAbout());
		setTouchNClick(R.id.continuebutton);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.continuebutton)
		{
			user.setAbout(edittextAbout.getText().toString().trim());
			Constant.currentUser = user;
			Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(user.getUid()).child("about").setValue(user.getAbout());
			goToMain();
		}
	}

	/**
	 * As Login.goToMain: stores the known location (the device's fix when none is stored, as
	 * MainFragment.getUserData takes it), starts the sync and opens MainActivity.
	 */
	public void goToMain()
	{
		SharedPreferences settings = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
		double latitude = Double.parseDouble(settings.getString(Constant.latitude, "0"));
		double longitude = Double.parseDouble(settings.getString(Constant.lognitude, "0"));
		Location location = latitude == 0 || longitude == 0 ? LocationUtils.getInstance(this).getLocation() : null;
		if (location != null)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			settings.edit().putString(Constant.latitude, "" + latitude).putString(Constant.lognitude, "" + longitude).commit();
		}
		if (latitude != 0 && longitude != 0)
			Constant.saveUserLocation(Constant.getFirebaseAuth().getCurrentUser(), latitude, longitude, this, settings);
		SingleTonClass.CallFirstTime();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

/*
 * Shows a web page whose address is read from the database. onCreate inflates the layout, wires
 * the back button to close the activity and starts loadAboutLink, whose callback later loads the
 * link into the WebView.
 */
package com.TELLAVIA.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukhAboutUs;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the about screen with the page linked from the about-us node. The back button closes it.
 */
public class About extends Activity {
	WebView aboutWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView backbtn = (TextView) findViewById(R.id.backbtn);
		TextView view = (TextView) findViewById(R.id.checkversion);
		aboutWeb = (WebView) findViewById(R.id.aboutweb);
		loadAboutLink();

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});
	}

	public void loadAboutLink() {
		DatabaseReference databaseReference = Constant
				.getFirebaseDatabaseInstance().child(Constant.aboutUsNode);

		// Reads the node once, so later changes to it do not reach this screen.
		databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// If the node does not exist, the WebView stays empty.
				if (dataSnapshot.exists()) {
					ShukhAboutUs shukhAboutUs = dataSnapshot
							.getValue(ShukhAboutUs.class);
					aboutWeb.loadUrl(shukhAboutUs.getLink());
				}
			}

			// A failed read is ignored and leaves the page empty.
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}
}

package com.braratro.securityapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.service.AlarmReceiver;
import com.braratro.securityapp.service.AppCheckServices;

/*
 * If password is not set, then we would go AppLockPasswordSetActivity
 * else we will directly go to AppLockPasswordActivity
 */

public class AppLockCheckActivity extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 100; // this is 0.1 sec

    Context context;


    private ImageView mImageViewBack;

    private TextView mTextViewTitle;

    PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applock_check);

        context = this.getApplicationContext();

        mPreferenceHelper = new PreferenceHelper(this);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mTextViewTitle.setText("AppLock");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fires AlarmReceiver now and then every 6 hours: 6 × 60 × 60 × 1000 = 21,600,000 ms.
        // Cancelling the PendingIntent with request code 999 first means reopening this screen
        // replaces the schedule instead of adding a second one.
        try {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 999, alarmIntent, 0);
            int interval = 6 /*hrs*/ * 60 /*min*/ * 60 /*sec*/ * 1000 /*millSec*/;
            if (manager != null) {
                manager.cancel(pendingIntent);
            }
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts AppCheckServices on every visit, before routing.
        startService(new Intent(this, AppCheckServices.class));

        boolean isPasswordSet = mPreferenceHelper.getIsAppLockPasswordSet();
        // Routing depends only on the stored flag.
        if (isPasswordSet) {
            // go to Pattern Activity where user can enter his pattern.
            Intent i = new Intent(AppLockCheckActivity.this, AppLockPasswordActivity.class);
            startActivity(i);
        } else {
            // go to Pattern Activity where user can set his password
            Intent i = new Intent(AppLockCheckActivity.this, AppLockPasswordSetActivity.class);
            startActivity(i);
        }
        // This screen only routes. Finishing it keeps back from the next screen from landing here.
        finish();

    }
}

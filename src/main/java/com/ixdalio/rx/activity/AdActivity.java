/*
 * Shows the fullscreen ads from AdsUtil in a horizontal list with a skip label that counts down
 * and then either opens MainActivity or just closes. onCreate builds the list and a 4-second
 * timer. onResume restarts that timer from the full length each time and onPause cancels it, so
 * time spent in the background is not counted. Tapping an ad hands it to WelcomeActivity and stops
 * the timer, and the next onResume then leaves the screen. jumpActivity is the exit path for the
 * skip label and ad taps, and it does nothing while the activity is paused.
 */
package com.ixdalio.rx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdalio.adsmodule.AdsUtil;
import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.adapter.AdAdapter;
import com.ixdalio.rx.network.ad.AdModel;

import java.util.List;

public class AdActivity extends AppCompatActivity {


    @BindView(R.id.ad_view)
    RecyclerView adView;

    @BindView(R.id.count_down)
    TextView countDown;

    private CountDownTimer countDownTimer;

    /**
     * Set when an ad is tapped so that the next onResume leaves this screen.
     */
    private boolean isClickedAd = false;

    /**
     * True between onPause and onResume; jumpActivity checks it so no navigation starts while
     * paused.
     */
    private boolean isBackground = false;

    private Context context;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_layout);
        ButterKnife.bind(this);
        context = this;
        List<AdModel> adModelList = AdsUtil.INSTANCE.getFullscreenAd();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        adView.setLayoutManager(manager);
        AdAdapter adaper = new AdAdapter(this, adModelList);
        adView.setAdapter(adaper);
        // An ad tap stops the countdown so the timer cannot leave the screen while the ad is
        // handled elsewhere.
        adaper.setOnItemClickListener((view, adModel) -> {
            WelcomeActivity.Companion.adClick(adModel, AdActivity.this);
            countDownTimer.cancel();
            isClickedAd = true;

        });

        // Ticks once a second over 4 seconds; leaving the screen is triggered from onTick, since
        // onFinish is empty.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 2999 ms shows 2.
                long timeText = millisUntilFinished / 1000;
                Log.i("time", String.valueOf(timeText));
                countDown.setText(getString(R.string.skip, timeText));
                // Once the label reaches 1 the skip click is simulated, so the screen leaves about
                // a second before the timer would end.
                if (timeText == 1) {
                    countDown.performClick();
                }

            }

            @Override
            public void onFinish() {
            }
        };


        countDown.setOnClickListener((v) -> {
            countDownTimer.cancel();
            jumpActivity();
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
        countDownTimer.start();
        if (isClickedAd) {
            jumpActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without going through jumpActivity, so MainActivity is not
        // opened.
        super.onBackPressed();
        countDownTimer.cancel();
        finish();

    }

    private void jumpActivity() {
        if (!isBackground) {
            // A non-zero RxApplication.quitTime only closes this screen; zero opens MainActivity
            // first.
            if (0L != RxApplication.quitTime) {
                finish();
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }


}

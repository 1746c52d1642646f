/*
 * Splash screen: plays a two-frame logo animation, logs an analytics content-selection event, and
 * after six seconds hands off to MainActivity with value 1 and countvalue 0, then finishes.
 * startLogoAnimation picks one of two near-identical animate methods from the display metrics.
 * Each one sets up the AnimationDrawable, starts it through a posted Starter, and runs a
 * CountDownTimer whose onFinish does the handoff, starts loading an interstitial ad and tears down
 * the view tree. Leaving early cancels the timer so no handoff happens, and onDestroy repeats the
 * cleanup.
 */
package com.brirovik.videos.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirovik.videos.R;

public class Animation_logo extends Activity {
    ImageView cast_view_anim;
    /**
     * Shared by the Starter, both timers, onUserLeaveHint and onDestroy. onCreate always assigns
     * it before any of them run.
     */
    public AnimationDrawable animation;
    int passvalue;
    CountDownTimer timer_animation;
    DisplayMetrics displayMetrics;
    private InterstitialAd interstitial;
    String cbPageToken;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_logo);
        startLogoAnimation();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CBVideos");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CBVideos");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // Every launch extra whose key contains "Link" has its string value opened right away by
        // whatever app handles that URI, while this screen keeps counting down. NEW_TASK starts
        // that app in its own task.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.contains("Link")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(value));
                    startActivity(intent);
                }
            }
        }
    }

    private void startLogoAnimation() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Only an exact 444x800 display, or a density other than low or high, gets the large
        // variant; a 480x800 high-density screen, for example, takes the small one. Both variants
        // show the same frames and finish after 6000 ms.
        if ((displayMetrics.widthPixels == 444) && (displayMetrics.heightPixels == 800)) {
            animateCastBheemLarge();
        } else if ((displayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW) || (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH)) {
            animateCastBheemSmall();
        } else {
            animateCastBheemLarge();
        }
    }

    public void animateCastBheemLarge() {

        animation = new AnimationDrawable();

        // Two frames of 3000 ms each add up to the 6000 ms timer, so the handoff comes as the last
        // frame ends.
        animation.addFrame(getResources().getDrawable(R.drawable.gg_logo1), 3000);
        animation.addFrame(getResources().getDrawable(R.drawable.tigris_logo2), 3000);

        cast_view_anim = (ImageView) findViewById(R.id.animation);
        cast_view_anim.setImageDrawable(animation);
        // Start is posted to the view's queue because an AnimationDrawable started during
        // onCreate, before the window is attached, does not run.
        cast_view_anim.post(new Starter());
        // One-shot makes the animation stop on its second frame instead of looping. Setting it
        // after the post still takes effect, because the Starter runs later.
        animation.setOneShot(true);

        // The 3000 ms tick interval only drives onTick, which is empty; the handoff timing comes
        // solely from the 6000 ms total.
        timer_animation = new CountDownTimer(6000, 3000)
        {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                cast_view_anim.setVisibility(View.INVISIBLE);
                animation.stop();
                // Only starts loading here; the ad is shown later from its listener, once it has
                // loaded.
                interstitialAd();
                passvalue = 1;

                Bundle bundle = new Bundle();
                bundle.putInt("value", passvalue);
                bundle.putInt("countvalue", 0);
                bundle.putString("totalvideos", cbPageToken);
                Intent intentA = new Intent(Animation_logo.this, MainActivity.class);
                intentA.putExtras(bundle);
                startActivity(intentA);
                // Detaches drawable callbacks and child views before finish, so the finished
                // activity no longer holds its view tree.
                unbindDrawables(findViewById(R.id.relativeLayout1));
                finish();

            }

        }.start();
    }

    public void animateCastBheemSmall() {

        animation = new AnimationDrawable();

        animation.addFrame(getResources().getDrawable(R.drawable.gg_logo1), 3000);
        animation.addFrame(getResources().getDrawable(R.drawable.tigris_logo2), 3000);

        cast_view_anim = (ImageView) findViewById(R.id.animation);

        cast_view_anim.setImageDrawable(animation);
        cast_view_anim.post(new Starter());
        animation.setOneShot(true);

        // Differs from the large variant only in its 1500 ms tick interval, which changes nothing
        // because onTick is empty.
        timer_animation = new CountDownTimer(6000, 1500) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                cast_view_anim.setVisibility(View.INVISIBLE);
                animation.stop();
                interstitialAd();
                passvalue = 1;

                Bundle bundle = new Bundle();
                bundle.putInt("value", passvalue);
                bundle.putInt("countvalue", 0);
                bundle.putString("totalvideos", cbPageToken);
                Intent intentA = new Intent(Animation_logo.this, MainActivity.class);
                intentA.putExtras(bundle);
                startActivity(intentA);
                unbindDrawables(findViewById(R.id.relativeLayout1));
                finish();

            }

        }.start();
    }

    private void interstitialAd() {
        interstitial = new InterstitialAd(Animation_logo.this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Shows the ad as soon as loading completes; displayInterstitial still checks isLoaded
        // before calling show.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Posted to the image view so that animation.start() runs on the UI thread once the view is
     * attached.
     */
    class Starter implements Runnable {

        public void run() {
            animation.start();
        }
    }


    /**
     * Runs when the user leaves by their own action, such as pressing Home. Cancelling the timer
     * stops onFinish from opening MainActivity afterwards, and the splash is closed rather than
     * resumed later.
     */
    public void onUserLeaveHint() {

        super.onUserLeaveHint();

        if (timer_animation != null) {

            timer_animation.cancel();
        }
        animation.stop();
        finish();

    }

    /**
     * Recursive walk that detaches each background drawable's callback and visits all children
     * before removing them from their group. Removing first would leave nothing to visit, so the
     * children's drawables would keep their callbacks.
     */
    private void unbindDrawables(View view) {

        if (view.getBackground() != null) {

            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * Repeats the cleanup for exits that never reached onFinish. After onFinish has already
     * emptied the layout, the second unbind only clears the root's own background.
     */
    public void onDestroy() {

        super.onDestroy();
        animation.stop();
        if (timer_animation != null) {

            timer_animation.cancel();
        }
        unbindDrawables(findViewById(R.id.relativeLayout1));


    }

}

/*
 * Shows one page of a video list at a time and moves between pages with next and previous buttons.
 * The page number (count), a mode flag (value) and a page token come from the launching intent's
 * extras; onCreate reads them, sets which buttons are visible and starts the first fetch. Each
 * fetch runs a GetYouTubeUserVideosTask on its own thread, which posts its result to
 * responseHandler so populateListWithVideos fills the list on the main thread. A click on a video
 * passes the same three values on to the player screen, and losing the network restarts this
 * activity at page 0 with value 1. onCreate also schedules an alarm one day ahead and reads the
 * playlist's next page token in a background task.
 */
package com.brirovik.videos.ui.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirovik.videos.R;
import com.brirovik.videos.domain.Library;
import com.brirovik.videos.domain.Video;
import com.brirovik.videos.service.task.GetYouTubeUserVideosTask;
import com.brirovik.videos.tutorial.util.Log;
import com.brirovik.videos.tutorial.util.StreamUtils;
import com.brirovik.videos.ui.widget.VideosListView;

import java.io.InputStream;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * Allows user to view a list of upload of a user, and click on a upload to
 * view the upload in a detail screen.
 */
public class MainActivity extends Activity implements com.brirovik.videos.ui.VideoClickListener {
	/**
	 * Mode flag from the extras; only value 1 turns on the fixed token tables in the button
	 * handlers and sets lastPage.
	 */
	int value;
	/**
	 * Zero-based number of the page on screen; each button changes it by one before its fetch
	 * starts.
	 */
	int count;
	/**
	 * Upper bound that onCreate checks count against before fetching a page past the first.
	 */
	int lastPage;
	Button morevideos,morevideos_prev;
	/**
	 * Token sent with every fetch past page 0: it starts as the extras value and, when value is 1,
	 * each click replaces it from that handler's table.
	 */
	String pageToken;
	HttpUriRequest request ;
	HttpResponse response;
	HttpClient httpclient;
	String cbPageToken;
	/**
	 * Values netWorkStatus puts in the restart intent: mode 1 and page 0.
	 */
	int passvalue;
	int passvalue1=0;
	ProgressDialog progressDialog;
	String recentPageToken;
	FirebaseAnalytics firebaseAnalytics;
	private VideosListView listView;

	private InterstitialAd interstitial;
	
	/**
	 * Built while the activity is being constructed on the main thread, so it is bound to the main
	 * looper and messages from worker threads are handled where touching listView is allowed.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			populateListWithVideos(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Logs a select-content event on every creation, including each restart from
		// netWorkStatus.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "ChhotaBheemVideos");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// getExtras returns null for an intent with no extras, and the getInt below would then
		// throw, so every launch of this activity must carry the bundle.
		final Bundle extras = getIntent().getExtras();

		value = extras.getInt("value");
		count = extras.getInt("countvalue");
		// The "totalvideos" key carries a page token, not a count.
		pageToken = extras.getString("totalvideos");
		listView = (VideosListView) this.findViewById(R.id.videosListView);
		morevideos = (Button) this.findViewById(R.id.morevideos);
		morevideos_prev = (Button) this.findViewById(R.id.morevideos_prev);

		listView.setOnVideoClickListener(this);

        // With value 1 there are at most six pages past the first; on page 0 only the previous
        // button is hidden, on page 6 only the next one.
        if(value==1)
           {
			 lastPage =6;
			 if(count == 0){
				if(lastPage< 1) {
					morevideos.setVisibility(Button.INVISIBLE);
					morevideos_prev.setVisibility(Button.INVISIBLE);
				}else{
					morevideos_prev.setVisibility(Button.INVISIBLE);
				}
			}else{
				// Example: count 3 keeps next visible because 3 < 6; count 6 hides it.
				morevideos.setVisibility(count < lastPage ? Button.VISIBLE : Button.INVISIBLE);
				morevideos_prev.setVisibility(Button.VISIBLE);
			}
			}
        // Shown before the fetch starts; its own thread closes it after ten seconds whether or not
        // the page has arrived.
        progressdialogCall();
        // Page 0 is fetched without a token; every later page passes pageToken as the token for
        // that page.
        if (count == 0)
        {
           if (Utils.isNetworkAvailable(this)) {
      	   // The worker does the network call off the main thread and hands the result back
      	   // through responseHandler.
      	   Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value));
           worker.start();
		   }else {
        	 netWorkStatus();
            }
         }  
        else{
        	// lastPage is set only when value is 1, so for any other value it stays 0 and every
        	// count above 0 ends in "No More videos".
        	if(lastPage>=count) {

				if (Utils.isNetworkAvailable(this)) {
					Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value, pageToken));
					worker.start();
				} else {
					netWorkStatus();
				}
			}
        	else{
       		 // With next hidden, this state can only be left through the previous button.
       		 morevideos.setVisibility(Button.INVISIBLE); 
				Toast.makeText(this, "<< MAIN : No More videos >> ", Toast.LENGTH_LONG).show();}
            	 	}
   
         /** Next Page Holderr **/
        morevideos.setOnClickListener(new View.OnClickListener() {
			// count is raised before the token is chosen, so the table is keyed by the page being
			// opened: from page 0 a click sets count 1 and token CDIQAA.
			public void onClick(View v) {
				// Starts loading an interstitial on every next click; it appears only once loading
				// ends.
				interstitialAd();
                     count++;
                     morevideos_prev.setVisibility(Button.VISIBLE);
                   // Page 6 is the last entry in the table, so next is hidden there for any value.
                   if(count == 6){
                        morevideos.setVisibility(Button.INVISIBLE);
							}
						progressdialogCall();


        	    // Each page number maps to a fixed token string; for any value other than 1,
        	    // pageToken keeps whatever arrived in the extras.
        	    if(value ==1){
            	// These tokens are for moving forward; the previous handler names a different
            	// token for each page number.
            	if(count==1){
            		pageToken =	"CDIQAA"; // Keep next token for Infinity loording for Playlist
                    morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==2){
            		pageToken =	"CGQQAA";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==3){
            		pageToken =	"CJYBEAA";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==4){
            		pageToken =	"CMgBEAA";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==5){
            		pageToken =	"CPoBEAA";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==6){
            		pageToken =	"CKwCEAA";
                    morevideos.setVisibility(Button.INVISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}
            }
        	
        	   // MainActivity.this is needed because this inside the listener refers to the
        	   // anonymous class.
        	   if (Utils.isNetworkAvailable(MainActivity.this)) {
           	   Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value,pageToken));
                worker.start();
		   }else {
        	  netWorkStatus();
              	}
            }
        });
	
        /** Previous Page Holderr **/
        morevideos_prev.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {

              progressdialogCall();

				// The button is hidden at page 0, and that alone keeps clicks from taking count
				// below 0.
				count--;
         if(value ==1){

            	// Example: from page 1 a click sets count 0 and token CDIQAQ, shows next and hides
            	// previous.
            	if(count==0){
            		pageToken =	"CDIQAQ";
                    morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.INVISIBLE);
            	}else if(count==1){
            		pageToken =	"CGQQAQ";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==2){
					// An interstitial is loaded here only when moving back to page 2.
					interstitialAd();
						pageToken =	"CJYBEAE";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==3){
            		pageToken =	"CMgBEAE";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==4){
            		pageToken =	"CPoBEAE";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}else if(count==5){
            		pageToken =	"CKwCEAE";
            		morevideos.setVisibility(Button.VISIBLE);
		            morevideos_prev.setVisibility(Button.VISIBLE);
            	}  
             }
          
           if (Utils.isNetworkAvailable(MainActivity.this)) {
       	   Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value,pageToken));
            worker.start();
	   }else {
    	  netWorkStatus();
          	}
        }
        });
        // Runs on every onCreate; the same request code with FLAG_UPDATE_CURRENT gives the same
        // PendingIntent, so a new call replaces the pending alarm rather than adding another.
        ScheduleNotification();
        new TheTask().execute();
	}

	/**
	 * onPreExecute and onPostExecute only call super; all work is in doInBackground, which returns
	 * no result.
	 */
	class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			 getRecent();
			return null;
	 }
   }

	/**
	 * Adding 86400 seconds puts the alarm one day from now; RTC_WAKEUP wakes the device at that
	 * wall-clock time to broadcast to AlarmReceiver.
	 */
	public void ScheduleNotification()
	{
		AlarmManager alarmManager =(AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this,AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, 86400);

		long alarmStartTime = calendar.getTimeInMillis();
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmStartTime, pendingIntent);

	}

	/**
	 * Shows a modal wait dialog and starts a thread that sleeps 10000 ms and then dismisses
	 * whatever dialog progressDialog holds at that moment; an interrupted sleep falls through to
	 * the dismiss.
	 */
	private void progressdialogCall(){
		//show a progress dialog
		progressDialog = ProgressDialog.show(MainActivity.this, "", "Please Wait "+"\n"+"Loading...");

		//set a new thread to dismiss the progress dialog after timeout
		new Thread()
		{
			public void run()
			{
				try{
					sleep(10000);
				}catch (Exception e) {}
				//Dismiss the progress dialog
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * Fetches the page named by the current count, value and pageToken, or shows the no-network
	 * dialog.
	 */
	public void lodingUrls()
	{
		if (Utils.isNetworkAvailable(this)) {
			Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value,pageToken));
			worker.start();
		} else {
			netWorkStatus();
		}
	}

	/**
	 * The View parameter gives this method the signature an XML onClick attribute needs.
	 */
	public void getUserYouTubeFeed(View sender) {
		final ProgressDialog progressDialog=ProgressDialog.show(MainActivity.this, "","Loading...");
		Thread thread = new Thread() {
			public void run() {
				try {
					if (Utils.isNetworkAvailable(MainActivity.this)) {
						Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value,pageToken));
						worker.start();
					} else {
						netWorkStatus();
					}
					// The dialog stays for 15 seconds after the fetch starts and is then
					// dismissed, even if the page arrived earlier.
					sleep(15000);
				} catch (Exception e) {
				}
				progressDialog.dismiss();
			}
		};
		thread.start();
		
		if (Utils.isNetworkAvailable(this)) {
			Thread worker = new Thread(new GetYouTubeUserVideosTask(responseHandler, "brirovik", count, value,pageToken));
			worker.start();
		} else {
			netWorkStatus();
		}
	}

	/**
	 * A Message holding a Library under the key "Library" replaces the list contents with its
	 * videos; one without it reports a failed fetch.
	 */
	private void populateListWithVideos(Message msg) {
		Library videosFeedList = (Library) msg.getData().get(
				GetYouTubeUserVideosTask.LIBRARY);
		if (videosFeedList == null) {
			Toast.makeText(this, "Could not load videos", Toast.LENGTH_LONG).show();
			return;
		}
		listView.setVideos(videosFeedList.getVideos());
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.getInt("key");
	}

	@Override
	protected void onStop() {
		// The handler stays, so a page that arrives while stopped is shown when the list is back.
		super.onStop();
	}

	/**
	 * Puts value, count and pageToken under the same keys onCreate reads, plus the video URL under
	 * "url", so the player screen receives the current page state.
	 */
	public void onVideoClicked(Video video) {
		String url = video.getUrl();
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
		bundle.putInt("countvalue", count);
		bundle.putString("totalvideos", pageToken);
		Intent intent = new Intent(MainActivity.this, youtubeVideosApi.class);
		intent.putExtra("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The dialog cannot be cancelled, so Ok is the only way out: it restarts this activity at
	 * value 1 and page 0, and finishes the current one; CLEAR_TOP removes activities above an
	 * existing MainActivity in the task.
	 */
	public void netWorkStatus() {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setTitle("No Network Connection");
		ad.setMessage("Please Check your Connection!!! ");
		ad.setCancelable(false);
		ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainActivity.this, MainActivity.class);
					    passvalue =  1;
					    passvalue1 =  0;
					    Bundle bundle = new Bundle();
					    bundle.putInt("value", passvalue);
					    bundle.putInt("countvalue", passvalue1);
					    bundle.putString("totalvideos", cbPageToken);
					    intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
		ad.show();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a page that arrives after destruction from touching the
        // list.
        responseHandler.removeCallbacksAndMessages(null);
        // Dismissing a showing dialog here avoids a leaked window when the activity ends before
        // the ten-second timer.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
     }
    }

	/**
	 * Recurses depth-first: it clears each background's drawable callback so the drawable no
	 * longer refers to its view, then empties each ViewGroup once its children are done.
	 */
	public void unbindDrawables(View view) {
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
	 * Blocking HTTP call, so it must run off the main thread, as TheTask does. It stores the
	 * playlist's nextPageToken in recentPageToken. On any failure the exception is printed and
	 * recentPageToken keeps its old value. The connection manager is shut down after the try, so that
	 * happens on both paths.
	 */
	public void getRecent() {
		httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
		
		// maxResults=50 asks for up to 50 items, but only nextPageToken is read from the response.
		request = new HttpGet(GetYouTubeUserVideosTask.api() + "/playlistItems?part=snippet&playlistId=PL0rMr_qVm_FLR09J5s3pqLFJf87bhRUKq&maxResults=50&key=YOUR_API_KEY");

		try {
			response = httpclient.execute(request);
			   InputStream is = response.getEntity().getContent();
				String jstrEventsListData = StreamUtils.convertToString(is);
				JSONObject jobjResult = new JSONObject(jstrEventsListData);
				 // getString throws when the response has no nextPageToken; the exception lands in
				 // the catch below.
				 recentPageToken = jobjResult.getString("nextPageToken");
				 Log.d("nextToken : " + recentPageToken);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpclient.getConnectionManager().shutdown();
	}
	
	public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
    }
	
	/**
	 * Back does not leave at once: it loads an interstitial and asks for confirmation, where Yes
	 * finishes and No loads another interstitial.
	 */
	@Override
    public void onBackPressed() {
		interstitialAd();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Do you want to exit ?");
        alertDialog.setPositiveButton("Yes ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
         
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	interstitialAd();
            }
        });
         
        AlertDialog alert = alertDialog.create();
        alert.show();

    }

	/**
	 * Builds a new InterstitialAd on each call and replaces the field; the listener shows the ad
	 * as soon as it has loaded.
	 */
	private void interstitialAd() {
		// Create the interstitial.
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		 // Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
	}
	public void displayInterstitial() {
		// Checking isLoaded means show is called only on an ad that is ready.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}

/*
 * Runs an intro screen that settles ad consent, prepares a myFace folder, loads image info from an
 * asset into Utils and preloads ads, then asks for storage write permission. Once permission is
 * granted, myThread counts ticks of about 100 ms and posts message codes to mHandler. The handler
 * plays the animation steps on the UI thread and finally replaces the whole content with a
 * ParticleView built from a snapshot of the layout. A touch on the linear layout, or tick 80,
 * calls startBtn, which stops the thread and shows an interstitial that leads to MengActivity.
 * Background music loops between onResume and onStop.
 */
package com.calbetec.t2rcmecy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Zendetor.ParticleView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.calbetec.t2rcmecy.base.BaseActivity;
import com.calbetec.t2rcmecy.interfaces.MyAdListener;
import com.calbetec.t2rcmecy.utils.GoogleAdMobleAdsUtils;
import com.calbetec.t2rcmecy.utils.MPermissionUtils;
import com.calbetec.t2rcmecy.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends BaseActivity implements View.OnTouchListener,MPermissionUtils.TipsDialogOnClickListener {
	
	ImageView iv1,iv2;
	LinearLayout ll;
	RelativeLayout rl;
	/**
	 * Ticker that drives the animation; it stays null until permission is granted, which startBtn
	 * and onBackPressed check before using it.
	 */
	myThread th;
	private MediaPlayer bgMp3;

	private ScaleAnimation scaleAnimation;
	private TranslateAnimation mShowAction;
	/**
	 * Message codes handled by mHandler; code 0, not listed here, makes the handler call startBtn.
	 */
	private final int UPDATE_UI=1,UPDATE_UI_shengQi=2,UPDATE_UI_ZKY=3,UPDATE_UI_SF=4,UPDATE_UI_setBg=5,UPDATE_UI_setiBg1=6,
			UPDATE_UI_setiBg2=7,UPDATE_UI_setiBg3=8,UPDATE_UI_setiBg4=9,UPDATE_UI_setiBg5=10;
	private String rootPath;

	private ConsentForm form;
	private ConsentInformation consentInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");
		consentInformation = ConsentInformation.getInstance(MainActivity.this);
		String[] publisherIds = {"ca-app-pub-0000000000000000"};
		// Only a location in the EEA or an unknown location changes mNPA here; elsewhere the
		// success path leaves it as it was. An UNKNOWN status sets non-personalized ads first and
		// then shows the consent form, whose close callback may change the flag again.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				if(consentInformation.isRequestLocationInEeaOrUnknown()){
					switch (consentStatus) {
						case PERSONALIZED:
							GoogleAdMobleAdsUtils.mNPA = false;
							break;
						case NON_PERSONALIZED:
							GoogleAdMobleAdsUtils.mNPA = true;
							break;
						case UNKNOWN:
							GoogleAdMobleAdsUtils.mNPA = true;
							execGooglerenderedConsentForm();
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				try{

					if(consentInformation.isRequestLocationInEeaOrUnknown()){
						GoogleAdMobleAdsUtils.mNPA = true;
					}else {
						GoogleAdMobleAdsUtils.mNPA = false;
					}
				}catch ( Exception e ){

				}
			}
		});
		// getExternalFilesDir returns null when external storage is not available, so the folder
		// falls back to internal app storage.
		if (getExternalFilesDir(null) == null)
			rootPath = getFilesDir().getPath()+"/myFace";
		else
			rootPath = getExternalFilesDir(null).getPath()+"/myFace";
		File file = new File(rootPath); 
		if(!file.exists()){
			// mkdir creates only the last level; its parent is the app files directory obtained
			// above.
			file.mkdir();
		}
		rl = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		iv1 = (ImageView) this.findViewById(R.id.imageView1);
		iv2 = (ImageView) this.findViewById(R.id.imageView2);
		ll = (LinearLayout) this.findViewById(R.id.linearLayout1);
		ll.setOnTouchListener(this);
		
		// Moves iv2 upward by four times its own height over one second and keeps it at the end
		// position.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF,-4);
		mShowAction.setDuration(1*1000);
		mShowAction.setFillAfter(true);
		mShowAction.setFillBefore(false);
		
		// Grows iv2 from 1x to 15x around its center over one second, holding the final size.
		scaleAnimation = new ScaleAnimation(1, 15, 1, 15,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(1*1000);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillBefore(false);
		
		try {
			long st = System.currentTimeMillis();
			// The elapsed load time is printed; if reading or parsing fails, the stack trace is
			// logged and Utils receives no map.
			Utils.setImgInfoMap(getArrayMap());
			long ed = System.currentTimeMillis();
			System.out.println(ed-st);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		GoogleAdMobleAdsUtils.loadInterstitial(this);
		GoogleAdMobleAdsUtils.loadBinnerAd(this);
		checkPermission();
	}
	/**
	 * Builds a consent form offering personalized and non-personalized ads and loads it
	 * asynchronously; the form field must be set before load because the loaded callback shows the
	 * form through that field.
	 */
	private void execGooglerenderedConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://policies.google.com/privacy");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		form = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						form.show();
					}

					@Override
					public void onConsentFormOpened() {
						// Consent form was displayed.
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus,
													Boolean userPrefersAdFree) {
						// Only PERSONALIZED enables personalized ads; every other status, and any
						// form error, sets mNPA to true.
						if (consentStatus == ConsentStatus.PERSONALIZED) {
							GoogleAdMobleAdsUtils.mNPA = false;
						}else if(consentStatus == ConsentStatus.NON_PERSONALIZED){
							GoogleAdMobleAdsUtils.mNPA = true;
						} else if (consentStatus == ConsentStatus.UNKNOWN) {
							GoogleAdMobleAdsUtils.mNPA = true;
						}else {
							GoogleAdMobleAdsUtils.mNPA = true;
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						GoogleAdMobleAdsUtils.mNPA = true;
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
		form.load();
	}
	/**
	 * Request code handed to the permission helper together with the WRITE_EXTERNAL_STORAGE
	 * request below.
	 */
	private final static int INVOKE_PERMISSION_READ_EXTERNAL_STORAGE = 0x00001;
	//  check Runtime Permissions
	private void checkPermission(){
		// The ticker starts only on grant, so without permission no animation runs and taps do
		// nothing. On denial the tips dialog reports back through OnClickCancel, which closes the
		// screen, or OnClickOk, which does nothing here.
		MPermissionUtils.requestPermissionsResult(this, INVOKE_PERMISSION_READ_EXTERNAL_STORAGE,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new MPermissionUtils.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						th = new myThread();
						th.start();
					}

					@Override
					public void onPermissionDenied() {
						MPermissionUtils.showTipsDialog(MainActivity.this, MainActivity.this);
					}
				});
	}

	@Override
	public void OnClickCancel() {
		finish();
	}

	@Override
	public void OnClickOk() {

	}
	/**
	 * Reads the image info entries from the config1.txt asset.
	 */
	private ArrayMap<String, ImgInfo> getArrayMap() throws Exception {
		ArrayMap<String, ImgInfo> map = new ArrayMap<String, ImgInfo>();
		InputStream is = getAssets().open("config1.txt");
		String fileString = InputStreamTOString(is);
		is.close();
		// Each row reads name,int,int,int,int; the name is the key, and a later row with the same
		// name replaces the earlier one. trim on the last field strips a trailing carriage return
		// or spaces. split drops trailing empty strings, so a final newline adds no row, but a row
		// with fewer than five fields or a non-numeric field throws and aborts the whole load.
		String[] Rows =  fileString.split("\n");
		for (int i = 0; i < Rows.length; i++) {
			String[] array = Rows[i].split(",");
			ImgInfo info = new ImgInfo(Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4].trim()));
			map.put(array[0], info);
		}
		
		return map;
	}
	
	public String InputStreamTOString(InputStream in) throws Exception
	{
		// Collects the stream in 4096-byte chunks and decodes only once at the end as UTF-8, so a
		// multibyte character split across two reads still decodes correctly.
		ByteArrayOutputStream outStream =new ByteArrayOutputStream();
		byte[] data=new byte[4096];
		int count = -1; // 读的实际长度
		while((count = in.read(data,0,4096)) != -1)
		{
			outStream.write(data, 0, count);
		}
		
		String str = new String(outStream.toByteArray(),"utf-8");
		return str;
	}
	
	@Override
	public void onBackPressed() {
		// Stops the ticker so it posts no further steps after leaving, including the automatic
		// startBtn at tick 80.
		if (th != null)
			th.stops();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// A stopped MediaPlayer cannot start again without being prepared, so every resume creates
		// a new player after releasing the last one.
		if (bgMp3 != null)
			bgMp3.release();
		bgMp3 = MediaPlayer.create(this, R.raw.ks);
		bgMp3.setLooping(true);
		bgMp3.start();
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Only stops playback; the player is released and recreated on the next onResume.
		bgMp3.stop();
		
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		startBtn();
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	
	/**
	 * The timer is stopped first so that tick 80 cannot call this a second time. When the ad
	 * closes, the fade transition runs and this screen finishes. Until the permission is granted
	 * there is no timer, and a tap does nothing.
	 */
	public void startBtn () {
		if (th == null)
			return;
		th.stops();
		// The ad helper receives the MengActivity intent and the listener; this screen fades out
		// and finishes only in the onAdClosed callback.
		GoogleAdMobleAdsUtils.showInterstitial(MainActivity.this, new Intent(MainActivity.this, MengActivity.class), -8888, new MyAdListener() {
			@Override
			public void onAdClosed() {
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
		});
	}
	
	protected Bitmap snapshot() {
		// Enables the drawing cache on rl and returns its cached bitmap, which reflects rl as it
		// was last drawn.
		rl.setDrawingCacheEnabled(true);
		return rl.getDrawingCache(true);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_UI_SF:
				mScaleAction();
				break;
			case UPDATE_UI_ZKY:
				iv1.setBackgroundResource(R.drawable.c66);
				break;
			case UPDATE_UI_shengQi:
				mShowAction();
				break;
			case UPDATE_UI:
				iv2.setVisibility(View.VISIBLE);
				break;
			case UPDATE_UI_setBg:
				// The snapshot is taken before the image views are cleared, so the composed frame
				// stays visible as rl's background.
				rl.setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot()));
				iv1.setBackgroundDrawable(null);
				iv2.setBackgroundDrawable(null);
				break;
			case UPDATE_UI_setiBg1:
				iv1.setBackgroundResource(R.drawable.c67);
				break;
			case UPDATE_UI_setiBg2:
				iv1.setBackgroundResource(R.drawable.c68);
				break;
			case UPDATE_UI_setiBg3:
				iv1.setBackgroundResource(R.drawable.c69);
				break;
			case UPDATE_UI_setiBg4:
				iv1.setBackgroundResource(R.drawable.c70);
				break;
			case UPDATE_UI_setiBg5:
				iv1.setBackgroundDrawable(null);
				rl.setBackgroundResource(R.drawable.c83);
				// Dropping the old cache forces the next snapshot to redraw rl with the new c83
				// background.
				rl.destroyDrawingCache();
				
				Bitmap b = Bitmap.createBitmap(snapshot());
				ParticleView par = new ParticleView(MainActivity.this, b);
				// Replaces the whole content view, so rl, iv1, iv2 and ll are no longer shown
				// after this step.
				setContentView(par);
				break;
			case 0:
				startBtn();
				break;
			default:
				break;
			}
		};
	};
	
	private void mShowAction() {
		iv2.startAnimation(mShowAction);
	}

	private void mScaleAction() {
		iv2.startAnimation(scaleAnimation);
	}

	/**
	 * Counts ticks of roughly 100 ms each. Ticks 2, 5, 15, 25, 30, 35, 40, 45, 50 and 80 post a
	 * step; for example, tick 15 at about 1.5 s posts both the c66 image change and the scale
	 * animation. After tick 80 the loop keeps sleeping without posting until stops is called.
	 */
	class myThread extends Thread{
		private Boolean running = true;
		private int i=0;
		
		@Override
		public void run() {
			while(running){
				i++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i == 2) {
					mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
				}else if (i == 5) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_shengQi, 0);
				}else if (i == 15) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_ZKY, 0);
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_SF, 0);
				}else if (i == 25) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setBg, 0);
				 }else if (i == 30) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setiBg1, 0);
				 }else if (i == 35) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setiBg2, 1);
				 }else if (i == 40) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setiBg3, 2);
				 }else if (i == 45) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setiBg4, 2);
				 }else if (i == 50) {
					 mHandler.sendEmptyMessageDelayed(UPDATE_UI_setiBg5, 2);
				 }else if (i == 80) {
					 mHandler.sendEmptyMessageDelayed(0, 0);
				 }
			}
			
			super.run();
		}
		
		/**
		 * Clears the loop flag so run exits after its current sleep; the returned value is always
		 * false.
		 */
		public Boolean stops(){
			running = false;
			return running;
		}
	}
}

/*
 * Shows a speed as digits and turns a needle image to match. Speeds come from two sources: GPS
 * fixes, and a counter runnable that adds one every 100 ms. Both pass the speed to
 * simulateVelocymeter, which turns it into an angle and has mRotate hold the needle there.
 * onResume starts the counter and the once-a-second banner check, and onPause and onStop remove
 * their callbacks. The banner handler stays null until mInicializar's posted setup runs on the UI
 * thread, so the lifecycle methods check it for null first.
 */
package com.ralrezo.myspeed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrezo.utils.CArchivos;

public class SpeedAlarmActivity extends Activity
{
	Context context;

	private ImageView img_pen;
	private Animation animation;
	private Handler handler, handler_simulator;
	private Runnable runnable_simulator;
	private Runnable runnable_banner;
	private Typeface tf, tf2;

	TextView txtVelocidad, txt_title, txt_km;
	private LinearLayout banner;
	private static final int angulo_max = 285;
	private static final float position_original = 15;
	/**
	 * Last angle applied to the needle. It is 0 until the first rotation, and the counter runnable
	 * reads it to decide whether to keep moving the needle.
	 */
	private float angulo_current;
	private int contador_aux = 0;
	

	private AdView adView;
	private LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_alarm);
		context = this;
		tf = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
		tf2 = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		txtVelocidad = findViewById(R.id.txtVelocidad);
		img_pen = findViewById(R.id.img_pen);
		banner = findViewById(R.id.banner);
		txt_title = findViewById(R.id.txt_title);
		txt_km = findViewById(R.id.txt_km);

		txtVelocidad.setTypeface(tf);
		txt_title.setTypeface(tf2);
		txt_km.setTypeface(tf);

		// Aquí capturamos la instancia del LocationManager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Aguja en su posición inicial
		animation = new RotateAnimation(position_original, position_original, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Without fillAfter, the zero-duration rotation would end and the needle would snap back
		// to 0 degrees instead of resting at 15.
		animation.setFillAfter(true);
		animation.setDuration(0);
		img_pen.startAnimation(animation);

		handler_simulator = new Handler();

		// --------PRUEBA DE ERRORES------------
		
		CArchivos.mEscribirArchivo(Environment.getExternalStorageDirectory().getAbsolutePath() + "/errores2.txt", "PRUEBA");

		System.out.println("Ruta:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/errores2.txt");

		// ------------------------------------
		
		runnable_simulator = new Runnable()
		{

			@Override
			public void run()
			{
				// Post-increment shows the current count and then advances it, so the readout goes
				// 0, 1, 2 and so on. The text is then parsed back as the speed.
				txtVelocidad.setText("" + (contador_aux++));
				int velocidad_simulate = Integer.parseInt(txtVelocidad.getText().toString());
				// The check uses the angle already reached, so one step past the cap still moves
				// the needle: count 180 gives 285, 181 gives 286.5, and from 182 on only the text
				// changes.
				if (angulo_current <= angulo_max)
				{
					simulateVelocymeter(velocidad_simulate);
				}
				// Removing first leaves only one pending copy, even if onResume has posted the
				// runnable again.
				handler_simulator.removeCallbacks(runnable_simulator);
				handler_simulator.postDelayed(runnable_simulator, 100);
			}
		};
		
		

		// La velocidad llega como evento del LocationListener
		locationListener = new LocationListener()
		{

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			@Override
			public void onProviderEnabled(String provider)
			{
			}

			@Override
			public void onProviderDisabled(String provider)
			{
			}

			@Override
			public void onLocationChanged(Location location)
			{
				int velocidad = 0;
				// Any exception while reading the fix is printed, and the readout keeps its
				// previous value.
				try
				{
					// Location speed is in metres per second; times 3.6 it is shown in km/h,
					// truncated, not rounded: 4.9 becomes 4.
					velocidad = (int) (location.getSpeed() * 3.6f);
					location.getLatitude();
					Log.e("", "Current speed:" + location.getSpeed());

					txtVelocidad.setText("" + velocidad);
					// Same 285-degree cap as the simulator, checked on this reading's angle;
					// readings above it update the text but not the needle.
					if (velocidad * 1.5f + position_original <= angulo_max)
					{
						simulateVelocymeter(velocidad);
					}

				} catch (Exception e)
				{
					e.printStackTrace();

				}

			}
		};

		// Zero minimum time and distance ask for every GPS fix the provider delivers.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		mInicializar();
	}

	/**
	 * Start and end angles are equal, so the animation holds one static pose. Clearing the old
	 * animation before setting the new one stops an earlier pose from staying in effect.
	 */
	private void mRotate(float angulo)
	{
		animation = new RotateAnimation(angulo, angulo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(0);
		img_pen.clearAnimation();
		img_pen.setAnimation(animation);
		animation.start();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (handler != null)
		{
			handler.removeCallbacks(runnable_banner);
			handler.postDelayed(runnable_banner, 1000);
		}
		// The counter restarts on every resume and is stopped only in onStop.
		handler_simulator.post(runnable_simulator);
		
		if (adView != null)
		{
			adView.resume();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (handler_simulator != null)
		{
			handler_simulator.removeCallbacks(runnable_simulator);
		}
		if (handler != null)
		{
			handler.removeCallbacks(runnable_banner);
		}
	}

	private void simulateVelocymeter(int velocidad)
	{
		// 1.5 grados por unidad de velocidad, desde la posición inicial
		float grado = velocidad * 1.5f + position_original;
		// Stores the angle before rotating, for the simulator's cap check.
		angulo_current = grado;
		mRotate(grado);

	}

	public void mInicializar()
	{
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		banner.addView(adView);
		
		// The emulator and the device listed here are registered as test devices for this request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("001").build();
		adView.loadAd(adRequest);
		
		// Comprueba la conexión cada segundo y oculta el banner sin red
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Creating the Handler inside runOnUiThread binds it to the main looper, which
				// banner visibility changes need.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						handler = new Handler();
						runnable_banner = new Runnable()
						{
							public void run()
							{
								if (isOnline())
								{
									if (banner.getVisibility() == View.GONE)
									{
										banner.setVisibility(View.VISIBLE);
									}
								} else
								{
									if (banner.getVisibility() == View.VISIBLE)
									{
										banner.setVisibility(View.GONE);
									}
								}

								// The runnable posts itself again, so the check repeats every
								// second until onPause or onStop removes it.
								handler.removeCallbacks(runnable_banner);
								handler.postDelayed(runnable_banner, 1000);
							}
						};

						handler.removeCallbacks(runnable_banner);
						handler.postDelayed(runnable_banner, 1000);

					}
				});

			}
		}).start();
	}

	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null active network, or one that is neither connected nor connecting, counts as
		// offline.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		return false;

	}


	@Override
	protected void onPause()
	{
		super.onPause();
		if (handler != null)
		{
			handler.removeCallbacks(runnable_banner);
		}
		

		if (adView != null)
		{
		  adView.pause();
		}
	}

	@Override
	public void onDestroy()
	{
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		
		if (adView != null)
		{
		  adView.destroy();
		}
		super.onDestroy();
	}

}

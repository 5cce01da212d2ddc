/*
 * Drives SpeedAlarmActivity under Robolectric and checks what it shows: the needle's angle, the
 * km/h text, the ad banner and a test file it writes. Each test reads state through the helpers
 * below and moves the main looper's clock with avanzar, so posted and delayed work runs only when
 * a test asks. Speeds from a simulated GPS fix and from the activity's own simulator follow the
 * same needle rule, angle = 15 + 1.5 × km/h, up to a cap.
 */
package com.ralrezo.myspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeedAlarmActivityTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own controller and activity.
	 */
	private final ActivityController<SpeedAlarmActivity> controlador = Robolectric.buildActivity(SpeedAlarmActivity.class);
	private SpeedAlarmActivity activity;

	@Before
	public void setUp()
	{
		activity = controlador.setup().get();
	}

	private float angulo()
	{
		// Reads, through reflection, the start angle stored in the needle's current animation.
		return ReflectionHelpers.getField(activity.findViewById(R.id.img_pen).getAnimation(), "mFromDegrees");
	}

	private int velocidad()
	{
		return Integer.parseInt(((TextView) activity.findViewById(R.id.txtVelocidad)).getText().toString());
	}

	private static void avanzar(long ms)
	{
		// Moves the main looper's clock forward, running every task that falls due within that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void arrancaConLaAgujaEnSuInicioElAnuncioYElArchivoDePrueba() throws Exception
	{
		assertEquals(15f, angulo(), 0f);
		LinearLayout banner = activity.findViewById(R.id.banner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		File archivo = new File(Environment.getExternalStorageDirectory(), "errores2.txt");
		assertEquals(Collections.nCopies(10, "PRUEBA"), Files.readAllLines(archivo.toPath()));
	}

	@Test
	public void unaLecturaDelGpsMuestraLosKmHTruncadosMueveLaAgujaYAlDestruirseDejaDeEscuchar()
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// 12.7 m/s × 3.6 = 45.72 km/h, shown truncated as 45, so the needle sits at 15 + 45 × 1.5
		// = 82.5.
		location.setSpeed(12.7f);
		ShadowLocationManager gps = shadowOf(activity.getSystemService(LocationManager.class));
		gps.simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45, velocidad());
		assertEquals(82.5f, angulo(), 0f);
		controlador.pause().stop().destroy();
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void elSimuladorSubeLaVelocidadHastaElTopeDeLaAgujaYParaAlDetenerse()
	{
		avanzar(1000);
		assertTrue(velocidad() > 0);
		assertEquals(velocidad() * 1.5f + 15, angulo(), 0f);
		avanzar(20000);
		// Past 181 km/h the needle stays at its cap, 15 + 181 × 1.5 = 286.5.
		assertTrue(velocidad() > 181);
		assertEquals(286.5f, angulo(), 0f);
		controlador.pause().stop();
		// Once stopped, another second of looper time must leave the shown speed unchanged.
		int detenida = velocidad();
		avanzar(1000);
		assertEquals(detenida, velocidad());
	}

	@Test
	public void elBannerSeOcultaSinRedYVuelveConRedConectandoSalvoEnPausa() throws Exception
	{
		// mInicializar creates the banner's handler on a thread of its own, through runOnUiThread.
		for (int i = 0; i < 500 && ReflectionHelpers.getField(activity, "handler") == null; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View banner = activity.findViewById(R.id.banner);
		ShadowConnectivityManager red = shadowOf(activity.getSystemService(ConnectivityManager.class));
		red.setActiveNetworkInfo(null);
		avanzar(1000);
		assertEquals(View.GONE, banner.getVisibility());
		// A network that is still connecting counts as connected for the banner.
		red.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		avanzar(1000);
		assertEquals(View.VISIBLE, banner.getVisibility());
		controlador.pause();
		red.setActiveNetworkInfo(null);
		// While paused, losing the network leaves the banner shown even after two seconds.
		avanzar(2000);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}

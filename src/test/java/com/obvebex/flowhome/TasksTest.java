/*
 * Each test starts one task and waits with TestServer.await until a listener has set success. It
 * then checks the answer text, the reported type or a file the task saved. The listeners write
 * into shared fields, so success is reset to null before a second task in the same test. @Before
 * waits for the activity's own startup task, so its progress dialog is gone before a test looks
 * for one.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.entities.DeviceEnergy;
import com.obvebex.flowhome.fragment.activity.PlugsTotalActivity;
import com.obvebex.flowhome.tasks.ChargeTask;
import com.obvebex.flowhome.tasks.GetDeviceEnergyTask;
import com.obvebex.flowhome.tasks.GetDeviceHistoryPerHourTask;
import com.obvebex.flowhome.tasks.GetDeviceHistoryPerPeriodTask;
import com.obvebex.flowhome.tasks.GetDeviceHistoryPerQuaterTask;
import com.obvebex.flowhome.tasks.callback.CommonListener;
import com.obvebex.flowhome.tasks.callback.HistoryCallbackListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.EnergyServer;

/**
 * The server tasks against the energy server's stand-in, started from the app's activity as
 * their callers start them.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	private PlugsTotalActivity activity;
	private String result;
	/**
	 * Boxed so that null can mean that nothing has been reported yet.
	 */
	private Boolean success;
	private int reported;
	private final CommonListener common = (r, ok) -> {
		result = r;
		success = ok;
	};
	private final HistoryCallbackListener history = (r, ok, type) -> {
		result = r;
		success = ok;
		reported = type;
	};

	@Before
	public void launch() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(PlugsTotalActivity.class).setup().get();
		TestServer.await(() -> !TestServer.progressShowing());
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	private void awaitResult() throws InterruptedException {
		TestServer.await(() -> success != null);
	}

	/**
	 * Reads a file the task wrote into the app's files directory, decoded as UTF-8.
	 */
	private String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()),
				StandardCharsets.UTF_8);
	}

	@Test
	public void chargeTaskShowsProgressAndReportsThePlugsUsage() throws Exception {
		new ChargeTask(activity, "plug-1", ChargeTask.TODAY, common).startTask();
		// startTask shows the dialog synchronously, before any answer arrives.
		assertTrue(TestServer.progressShowing());
		awaitResult();
		assertFalse(TestServer.progressShowing());
		assertTrue(success);
		// plug-1 uses 0.5 an hour in EnergyServer, so at 14:xx, when hours is 15, this is 7.5.
		assertTrue(result, result.contains("<Value>" + 0.5 * EnergyServer.hours("Today") + "</Value>"));

		success = null;
		// An unknown plug makes the server answer with a 500 SOAP Fault, and the listener gets
		// false together with the fault text.
		new ChargeTask(activity, "no-such-plug", ChargeTask.TODAY, common).startTask();
		awaitResult();
		assertFalse(success);
		assertTrue(result, result.contains("Fault"));
	}

	@Test
	public void energyTaskReadsTheReadingOrMarksTheFault() throws Exception {
		ObvebexApplication application = (ObvebexApplication) activity.getApplication();
		GetDeviceEnergyTask task = new GetDeviceEnergyTask(application);
		task.execute("gas-1");
		// A plain AsyncTask with no listener: execute, then get with a timeout.
		DeviceEnergy energy = task.get(10, TimeUnit.SECONDS);
		LocalDateTime now = LocalDateTime.now();
		assertEquals("gas-1", energy.uuid);
		assertTrue(energy.timeStamp, energy.timeStamp.startsWith(LocalDate.now().toString()));
		assertEquals("m\u00B3", energy.unit);
		// Hours are counted from the start of the year. On day 32 at 09:30 that is 31*24+9+1 = 754
		// hours, and times 0.125 this gives 94.25.
		assertEquals(String.valueOf(0.125 * ((now.getDayOfYear() - 1) * 24 + now.getHour() + 1)), energy.value);
		assertFalse(energy.fault);

		task = new GetDeviceEnergyTask(application);
		task.execute("no-such-device");
		energy = task.get(10, TimeUnit.SECONDS);
		// A fault still keeps the requested uuid.
		assertTrue(energy.fault);
		assertEquals("no-such-device", energy.uuid);

		// With nothing listening, the task still returns an object, not marked as a fault and with
		// no value.
		TestServer.stop();
		task = new GetDeviceEnergyTask(application);
		task.execute("gas-1");
		energy = task.get(10, TimeUnit.SECONDS);
		assertFalse(energy.fault);
		assertEquals("gas-1", energy.uuid);
		assertEquals(null, energy.value);
	}

	@Test
	public void historyPerHourGivesTheDaysHours() throws Exception {
		LocalDate day = LocalDate.of(2026, 3, 14);
		// Noon in the local zone keeps the instant inside the test day whatever the zone is.
		long noon = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		new GetDeviceHistoryPerHourTask(activity, noon, "plug-1", history).startTask();
		awaitResult();
		assertTrue(success);
		assertEquals(GetDeviceHistoryPerHourTask.TOTAL_TYPE, reported);
		// 24 hourly readings, and 0.5 is plug-1's hourly rate alone.
		assertEquals(24, result.split("<Reading>").length - 1);
		assertTrue(result.contains("<TimeStamp>2026-03-14T00:00</TimeStamp><Value>0.5</Value>"));
		assertTrue(result.contains("2026-03-14T23:00"));
	}

	@Test
	public void historyPerPeriodGivesTheWeeksDaysAndSavesThem() throws Exception {
		new GetDeviceHistoryPerPeriodTask(activity, "solar-1", GetDeviceHistoryPerPeriodTask.LAST_WEEK, history)
				.startTask();
		awaitResult();
		assertTrue(success);
		// Seven daily readings for the week. 30.0 is solar-1's 1.25 an hour over 24 hours, and the
		// saved file must equal the answer.
		assertEquals(7, result.split("<Reading><TimeStamp>").length - 1);
		assertTrue(result.contains("<Value>30.0</Value>"));
		assertEquals(result, file("response-B-19-Geurmachine-week.xml"));

		success = null;
		new GetDeviceHistoryPerPeriodTask(activity, "solar-1", GetDeviceHistoryPerPeriodTask.LAST_YEAR, history)
				.startTask();
		awaitResult();
		// The server answers with a fault for any period outside its week and month names, so
		// success is false.
		assertFalse(success);
	}

	@Test
	public void usageTaskGivesTodaysUsageAndSavesIt() throws Exception {
		new GetDeviceHistoryPerQuaterTask(activity, "gas-1", GetDeviceHistoryPerQuaterTask.TODAY, history)
				.startTask();
		awaitResult();
		assertTrue(success);
		// gas-1 uses 0.125 an hour, and the answer is also saved as response-Total.xml.
		assertTrue(result, result.contains("<Unit>m\u00B3</Unit><Value>" + 0.125 * EnergyServer.hours("Today")));
		assertEquals(result, file("response-Total.xml"));
	}
}

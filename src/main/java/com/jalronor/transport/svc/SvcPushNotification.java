/*
 * Runs as a started, unbound service. Each start command reads the saved device id and connects on
 * a new thread. The synchronized connect and onDestroy share the one client field, so a connect
 * and a disconnect never overlap. Paho calls messageArrived for each message on the device's
 * topic, and every message is posted with the same notification id.
 */
package com.jalronor.transport.svc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalronor.transport.BaseActivity;
import com.jalronor.transport.app.CfgAppSetting;
import com.jalronor.transport.hpl.HpNotification;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Receives this device's push messages from the MQTT broker in the settings and shows each one as
 * a notification. The device id, stored by EasyBusApp.InitNotification, is both the client id and
 * the topic.
 */
public class SvcPushNotification extends Service implements MqttCallback {
	private static final Logger LOGGER = Logger.getLogger(SvcPushNotification.class);
	private static final int NOTIFICATION_ID = 777;

	private MqttClient _client;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, SvcPushNotification.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id is read on the calling thread before the worker thread starts, and is then passed
		// in as a final local.
		final String deviceId = getSharedPreferences("SvcPushNotification", Context.MODE_PRIVATE)
				.getString("deviceID", "");
		// connect blocks on the network, so it runs on a worker thread rather than the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(deviceId);
			}
		}).start();
		// START_STICKY asks the system to restart the service after it is killed, which calls
		// onStartCommand again and reconnects.
		return START_STICKY;
	}

	private synchronized void connect(String deviceId) {
		try {
			// Repeated start commands return here while a client is connected. A client that has
			// lost its connection is replaced by a new one.
			if (_client != null && _client.isConnected()) {
				return;
			}
			_client = new MqttClient("tcp://" + CfgAppSetting.MQTT_BROKER_HOST + ":"
					+ CfgAppSetting.MQTT_BROKER_PORT, deviceId, new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setKeepAliveInterval(CfgAppSetting.MQTT_KEEP_ALIVE);
			_client.setCallback(this);
			_client.connect(options);
			// QoS 1 delivers each message at least once, so the same text can arrive more than
			// once.
			_client.subscribe(deviceId, 1);
		} catch (MqttException e) {
			LOGGER.error(e.getMessage());
		}
	}

	@Override
	public synchronized void onDestroy() {
		try {
			if (_client != null && _client.isConnected()) {
				_client.disconnect();
			}
		} catch (MqttException e) {
			LOGGER.error(e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// Tapping the notification opens the home activity. The request code and flags are both 0.
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, BaseActivity.class), 0);
		HpNotification.sendNotification(this, NOTIFICATION_ID, CfgAppSetting.APP_NAME,
				new String(message.getPayload()), pi);
	}

	@Override
	public void connectionLost(Throwable cause) {
		// This only logs. The next start command finds the client disconnected and builds a new
		// one.
		LOGGER.error("Push connection lost");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}

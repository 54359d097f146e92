/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is saved in
 * SharedPreferencesManager, and any logged-in session stored there is ended. Each incoming message
 * becomes a system notification on one default channel. Tapping it opens either SplashActivity or
 * TicketsListActivity, depending on the text in the data payload's message field.
 */
package com.dravora.app.common.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dravora.app.R
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.modules.splash.SplashActivity
import com.dravora.app.modules.tickets.TicketsListActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class DAFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Every notification is posted under this one id, so a new message replaces the one still
         * shown instead of adding another.
         */
        const val NOTIFICATION_ID = 0
        private const val DEFAULT_CHANNEL_ID = "default_channel"
    }

    override fun onNewToken(token: String) {
        val preferences = SharedPreferencesManager(this)

        // atualiza push token
        preferences.pushToken = token

        // se user logado, faz logout
        if (preferences.userId.isNotEmpty()) {
            // A non-empty user id counts as logged in; clearing the session means the user has to
            // log in again after a token change.
            preferences.clearSessionData()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {

        // Notification channels exist only from API 26 on; creating a channel whose id is already
        // registered does not add a second one, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(DEFAULT_CHANNEL_ID,
                    resources.getString(R.string.default_notifications_channel_name), importance)
            channel.description = resources.getString(R.string.default_notifications_channel_description)
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val message = remoteMessage.data["message"]
        // A missing message, or one that contains this fixed phrase, routes to SplashActivity; any
        // other text routes to TicketsListActivity.
        val isFromNewUserNotification = message == null || message.indexOf("se acaba de instalar la App") != -1

        val intent = Intent(this, if (isFromNewUserNotification) SplashActivity::class.java else TicketsListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared by every message, and FLAG_ONE_SHOT lets this pending intent be
        // sent only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(remoteMessage.from)
                .setContentText(remoteMessage.notification?.body ?: message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // notificar
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }


}

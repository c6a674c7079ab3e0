/*
 * Application entry point. It stores the application context for global use, starts OneSignal push
 * notifications with verbose logging, asks for notification permission in the background, and
 * routes notification taps. The click listener reads "type" and "id" from the notification's
 * additional data. It then opens the order, complaint or main worker screen as a new task,
 * clearing any activities above it.
 */
package fm.worms.wormsclient

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import fm.worms.wormsclient.complaint.ComplaintViewActivity
import fm.worms.wormsclient.order.OrderViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Assigned before anything else in onCreate, so code running later in the app can read
        // App.appContext; reading it before this line throws.
        appContext = applicationContext

        // Verbose Logging
        OneSignal.Debug.logLevel = LogLevel.VERBOSE

        // OneSignal Initialization
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID")

        // requestPermission will show the native Android notification permission prompt.
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(true)
        }

        OneSignal.Notifications.addClickListener(object : INotificationClickListener {
            override fun onClick(event: INotificationClickEvent) {
                val additionalData = event.notification.additionalData
                // A notification with no additional data is ignored and opens no screen.
                if (additionalData == null)
                    return
                try {
                    // org.json's getString throws JSONException when the key is missing, so a
                    // payload without "type" goes to the catch below and opens nothing.
                    val type = additionalData.getString("type")
                    if (type != null) {
                        when (type) {
                            "order" -> {
                                val id = additionalData.getString("id")
                                val intent = Intent(applicationContext, OrderViewActivity::class.java)
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.putExtra("orderId", id)
                                startActivity(intent)
                            }

                            "field_report" -> {
                                val id = additionalData.getString("id")
                                val intent = Intent(applicationContext, OrderViewActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.putExtra("orderId", id)
                                startActivity(intent)
                            }

                            "complaint" -> {
                                val id = additionalData.getString("id")
                                val intent = Intent(applicationContext, ComplaintViewActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.putExtra("complaintId", id)
                                startActivity(intent)
                            }

                            else -> {
                                val intent = Intent(applicationContext, MainActivityWorker::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                            }
                        }
                    } else {
                        val intent = Intent(applicationContext, MainActivityWorker::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    companion object {
        /**
         * Runs when the App class is initialized, before any activity inflates vector drawables
         * from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Set in onCreate and holds the application context, not an activity, so it lives as long
         * as the process.
         */
        lateinit var appContext: Context
    }
}

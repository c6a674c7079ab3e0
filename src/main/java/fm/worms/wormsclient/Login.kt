package fm.worms.wormsclient

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.databinding.ActivityLoginBinding
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.response.LoginResponse
import fm.worms.wormsclient.webservice.response.StaffDetailResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class Login : AppCompatActivity() {

    /**
     * activity_login.xml is the login screen, bound with View Binding.
     */
    private lateinit var binding: ActivityLoginBinding
    private var mCompositeDisposable: CompositeDisposable? = null

    // init orderViewModel for drop all order in database
    private lateinit var orderViewModel: OrderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * PreferenceHelper is a wrapper of SharedPreferences.
         * When `isLogin` is true the user is already logged in and is redirected:
         * MainActivityManager if role == `CUSTOMER`, else MainActivityWorker.
         */
        val prefs: SharedPreferences =
            PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // Returning here skips creating mCompositeDisposable, which is why later uses go through
        // ?. and onDestroy tolerates null.
        if (prefs.getBoolean("isLogin", false)) {
            val role: String? = prefs.getString("role", "")
            if (role == "CUSTOMER") {
                startActivity(Intent(this, MainActivityManager::class.java))
            } else {
                startActivity(Intent(this, MainActivityWorker::class.java))
            }
            finish()
            return
        }

        // Holds every API subscription so onDestroy can cancel calls that would otherwise touch
        // the destroyed views.
        mCompositeDisposable = CompositeDisposable()

        /**
         * Initialize data from no clear sharedPreferences
         * we will set all input with data that we cache.so, when we close the app and
         * next login, the data will be filled by our stored data in local storage
         */
        val prefsNoClear: SharedPreferences =
            PreferenceHelper.customPrefs(this, Constant.PREF_NOCLEAR)
        binding.etServer.setText(
            prefsNoClear.getString("url", "")
        )
        binding.etUsername.setText(
            prefsNoClear.getString("username", "")
        )

        /**
         * Click on the Login button calls `loginClick()`.
         */
        binding.login.setOnClickListener { loginClick() }
        // The URL is reset on every fresh start so no domain from an earlier session is used
        // before the user presses Login.
        Constant.URL = ""

        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)

        // Any stored orders are dropped whenever the login screen is shown to a logged-out user,
        // so a new account never sees the previous user's orders.
        orderViewModel.dropOrder().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {}
    }

    /**
     * Validation function
     */
    private fun loginClick() {
        /**
         * We do validation input before do hit API.
         * 1. Text input should not be empty
         * 2. After the validation passed, we will open progress button.
         */
        if (binding.etServer.text.isNullOrEmpty()) {
            // Each check stops at the first empty field, so only one dialog appears per click.
            showError("Field Required", "Please enter server domain")
            return
        }
        if (binding.etUsername.text.isNullOrEmpty()) {
            showError("Field Required", "Please enter username")
            return
        }
        if (binding.etPassword.text.isNullOrEmpty()) {
            showError("Field Required", "Please enter password")
            return
        }

        /**
         * Access sharedPreferences for store `URL`
         */
        val prefsURL = getSharedPreferences("WORM_CLIENT_URL", MODE_PRIVATE)
        val editor = prefsURL.edit()
        editor.putString("URL", binding.etServer.text.toString())
        editor.apply()
        Constant.URL = binding.etServer.text.toString()

        /**
         * Start the button animation; when it is done, login() is called.
         */
        binding.login.startAnimation {
            // The request starts only after the button animation callback fires, so the button is
            // already in its loading state when callbacks revert it.
            login()
        }
    }

    /**
     * Here is called the function click login API
     * @see LoginResponse
     * @see ApiClient
     */
    private fun login() {
        /**
         * Set baseURL with your server.
         * The response contains `access` and `refresh` token.
         */
        val baseUrl = "https://${Constant.URL}-back.fieldservice.example/"
        // The shared client is replaced on every attempt so getStaffDetail, called right after,
        // talks to the same server that issued the token.
        NetworkClientProvider.networkClient = ApiClient(baseUrl)
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient
                .apiEndpoint
                .login(binding.etUsername.text.toString(), binding.etPassword.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    val prefs: SharedPreferences =
                        PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
                    prefs["access"] = response.access
                    prefs["refresh"] = response.refresh
                    // The access token is passed on with !!, so a success body without `access`
                    // throws inside the success callback instead of reaching the error branch
                    // below.
                    getStaffDetail(response.access!!)
                }, { error ->
                    binding.login.revertAnimation()
                    // Only HTTP errors carry a server body; the body is read with !!, so a missing
                    // error body throws inside this handler.
                    if (error is HttpException) {
                        val moshi: Moshi = Moshi.Builder().build()
                        // The error body is parsed with the LoginResponse shape only to read its
                        // `detail`; a body that is not JSON or has no detail shows the error itself.
                        val jsonAdapter = moshi.adapter(LoginResponse::class.java)

                        /**
                         *  the error body from the API is parsed and its detail is shown
                         */
                        error.response()
                            ?.errorBody()!!
                            .string()
                            .let { body ->
                                showError("Error", "${runCatching { jsonAdapter.fromJson(body)?.detail }.getOrNull() ?: error}")
                            }
                    } else {
                        /**
                         *  if error throwable not from HTTP error, we will show error like this
                         */
                        showError("Error", "$error")
                    }
                })
        )
    }

    /**
     * Loads the account detail with the access token
     * @see StaffDetailResponse
     */
    private fun getStaffDetail(token: String) {
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient
                .apiEndpoint
                .getAccountDetail("Bearer " + token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    val prefs: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
                    // isLogin is written only after the account detail succeeds, so a failed
                    // detail call leaves the user logged out even though access and refresh are
                    // already stored.
                    prefs["isLogin"] = true
                    prefs["id"] = response.id
                    prefs["role"] = response.role

                    val gson = Gson()
                    // The whole staff detail is kept as JSON so other screens can restore it
                    // without another request.
                    val staffData: String = gson.toJson(response)
                    prefs["accountData"] = staffData

                    /**
                     * Store username and url here
                     */
                    val prefsNoClear: SharedPreferences =
                        PreferenceHelper.customPrefs(this, Constant.PREF_NOCLEAR)
                    // Server and username go to the no-clear preferences only after a full
                    // successful login, so a mistyped server is never prefilled on the next start.
                    prefsNoClear["url"] = binding.etServer.text.toString()
                    prefsNoClear["username"] = binding.etUsername.text.toString()

                    /**
                     * We will set animation button here
                     */
                    binding.login.doneLoadingAnimation(
                        R.color.green,
                        BitmapFactory.decodeResource(resources, R.drawable.ic_done_white_48dp)
                    )

                    // The short delay lets the done animation show before the screen is replaced;
                    // finish() keeps Login off the back stack.
                    binding.login.postDelayed({
                        // Any role other than exactly "CUSTOMER", including null, opens the worker
                        // screen, matching the check in onCreate.
                        if (response.role == "CUSTOMER") {
                            startActivity(Intent(this, MainActivityManager::class.java))
                            finish()
                        } else {
                            startActivity(Intent(this, MainActivityWorker::class.java))
                            finish()
                        }
                    }, 500)
                }, { error ->
                    binding.login.revertAnimation()
                    if (error is HttpException) {
                        val moshi: Moshi = Moshi.Builder().build()
                        val jsonAdapter = moshi.adapter(LoginResponse::class.java)

                        /**
                         *  the error body from the API is parsed and its detail is shown
                         */
                        error.response()
                            ?.errorBody()!!
                            .string()
                            .let { body ->
                                showError("Error", "${runCatching { jsonAdapter.fromJson(body)?.detail }.getOrNull() ?: error}")
                            }
                    } else {
                        /**
                         *  if error throwable not from HTTP error, we will show error like this
                         */
                        showError("Error", "$error")
                    }
                })
        )
    }

    /**
     * Show error dialog when error occured
     */
    private fun showError(title: String, content: String) {
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close)
            positiveButton {
                it.dismiss()
            }
        }
    }

    /**
     * Clear the mCompositeDisposable when our activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes pending calls but keeps the container usable, unlike dispose().
        mCompositeDisposable?.clear()
    }

}

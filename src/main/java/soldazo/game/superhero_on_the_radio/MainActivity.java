/*
 * Runs the main menu screen: it loads saved preferences, starts the ads and purchase managers,
 * lists the audio entries and handles Google sign-in. Sign-in flows from the button through
 * onActivityResult to GetMailDataByAccount, which looks the account up on the server, stores its
 * id, registers it when no record comes back, and restarts the activity so that onCreate hides the
 * sign-in row. Purchase callbacks turn ads off for the reclam product and refresh the remove-ads
 * button. These steps share the Save preferences file through the keys user_id, reclam_first,
 * enter_gmail, show_hi and audio_number.
 */
package soldazo.game.superhero_on_the_radio;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;

import soldazo.game.superhero_on_the_radio.adsv2.AdsHelper;
import soldazo.game.superhero_on_the_radio.adsv2.AdsManager;
import soldazo.game.superhero_on_the_radio.adsv2.IPurchasesListener;
import soldazo.game.superhero_on_the_radio.adsv2.PurchasesManager;
import soldazo.game.superhero_on_the_radio.adsv2.billing.DataWrappers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements IPurchasesListener {

    public int time_save;
    /**
     * Google account id saved after sign-in; an empty string means no account is stored, and the
     * sign-in row then stays visible.
     */
    public String user_id;


    /**
     * True only until the first onCreate finishes, because that run writes false back; it decides
     * whether a launch interstitial is possible.
     */
    Boolean reclam_first;



    private MediaPlayer mediaPlayer;
    private MediaPlayer buttonPlayer;
    private boolean wasPlaying = false;
    private int currentPosition = 0;
    boolean destroy = false;
    int audio_long;

    SignInButton signInButton;

    private GoogleSignInClient mSignInClient;

    TextView textView;
    TextView textTime;
    TextView textTimeNew;

    SeekBar seekBar;




    /**
     * Request code checked in onActivityResult; it has the same value 1 as REQUEST_GET_ACCOUNTS,
     * but the two do not clash because permission results arrive through
     * onRequestPermissionsResult instead.
     */
    private static final int SIGN_IN = 1;
    private Button ButtonBuyRemoveAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);


        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // One editor is created here and reused by the click listeners below, so later writes such
        // as audio_number go through this same editor.
        SharedPreferences savePref = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor savePrefEditor = savePref.edit();
        time_save = savePref.getInt("time_save", 0);
        user_id = savePref.getString("user_id", "");
        reclam_first = savePref.getBoolean("reclam_first", true);

        setContentView(R.layout.activity_main);

        ButtonBuyRemoveAds = findViewById(R.id.ButtonBuyRemoveAds);
        // The product id reclam must match the sku tested in checkRemoveAds; otherwise a completed
        // purchase would leave ads on.
        ButtonBuyRemoveAds.setOnClickListener(view -> PurchasesManager.purchase(this, "reclam"));

        PurchasesManager.init(this, this);
        // hideLoading is passed as the ready callback, and onResume also hides the loading view
        // once AdsManager.isAdsInitialized reports true.
        AdsManager.init(this, this::hideLoading);


        // After the first launch, show an interstitial on every other start on average
        if(!reclam_first) {
            Random random = new Random();
            // nextInt(2) yields 0 or 1, so coin_toss is 1 or 2, and only a 2 shows the
            // interstitial.
            int coin_toss = random.nextInt(2) + 1;
            if (coin_toss == 2) {
                AdsManager.showInterstitial(this);
            }
        }


        // Hides the remove-ads button when AdsHelper reports that ads are already disabled; the
        // purchase callbacks repeat this check.
        checkBuyButtonVisibility();





        LinearLayout button_accounts = findViewById(R.id.Button_gmail);
        LinearLayout audio_1 = findViewById(R.id.audio_1);
        LinearLayout audio_2 = findViewById(R.id.audio_2);
        LinearLayout audio_3 = findViewById(R.id.audio_3);
        LinearLayout audio_4 = findViewById(R.id.audio_4);

        TextView name_1 = findViewById(R.id.name_1);
        // Shows the first entry as its name and its length joined by a dash, both taken from
        // string resources.
        name_1.setText("" + getString(R.string.audio_1_name)+" - "+
          getString(R.string.audio_1_long)+ "");

        // Written after the interstitial check above, so the very first launch reads true and
        // never shows an interstitial, while every later launch reads false.
        savePrefEditor.putBoolean("reclam_first", false);
        savePrefEditor.apply();





        // Stores 1 as audio_number, starts SoundPlay and finishes this activity, which removes it
        // from the back stack.
        audio_1.setOnClickListener(view -> {
            try {

                savePrefEditor.putInt("audio_number", 1);
                savePrefEditor.apply();
                Intent intent = new Intent(MainActivity.this, SoundPlay.class);
                startActivity(intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        audio_2.setOnClickListener(view -> {
            try {

                Toast.makeText(getApplicationContext(), R.string.audio_no_toast, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        audio_3.setOnClickListener(view -> {
            try {

                Toast.makeText(getApplicationContext(), R.string.audio_no_toast, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        audio_4.setOnClickListener(view -> {
            try {

                Toast.makeText(getApplicationContext(), R.string.audio_no_toast, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        mSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().build());



        signInButton = findViewById(R.id.google_sing_in);

        // A stored user_id means sign-in already happened, so the row that holds the Google button
        // is hidden.
        if (!user_id.equals(""))
        {
            button_accounts.setVisibility(View.GONE);

        }
        signInButton.setOnClickListener(view -> {


            Intent signInIntent = mSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, SIGN_IN);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN) {
            Task<GoogleSignInAccount> task_sing = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult is reached only for a successful task, yet it still declares
                // ApiException, which the catch below logs together with its status code.
                if (task_sing.isSuccessful()) {
                    GoogleSignInAccount account_sing = task_sing.getResult(ApiException.class);

                    SharedPreferences savePref = getSharedPreferences("Save", MODE_PRIVATE);
                    SharedPreferences.Editor savePrefEditor = savePref.edit();
                    // enter_gmail is set before the server lookup runs, so it stays true even when
                    // that lookup fails.
                    savePrefEditor.putBoolean("enter_gmail", true);
                    savePrefEditor.apply();

                    GetMailDataByAccount(account_sing);


                } else {
                    Log.w(MainActivity.class.getCanonicalName(), "SignInResult:Not success!");
                    Log.w(MainActivity.class.getCanonicalName(), task_sing.getException());
                }
            } catch (ApiException ex) {
                Log.w(MainActivity.class.getCanonicalName(), "SignInResult:failed code=" + ex.getStatusCode());
            }

        }
    }

    /**
     * Takes the account's id and display name, then asks the server for gamers with that id. Both
     * network calls are enqueued, so their callbacks run later on Retrofit's Android callback
     * thread, the main thread, which lets them show toasts and start activities.
     */
    public void GetMailDataByAccount(GoogleSignInAccount account_sing) {

      String gmail_id_MainChoice = account_sing.getId();
      String name_MainChoice = account_sing.getDisplayName();

      OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
      Retrofit retrofit =
              new Retrofit.Builder()
                      .baseUrl(System.getProperty("radio.url", "https://radio.example/"))
                      .client(httpClient.build())
                      .addConverterFactory(GsonConverterFactory.create())
                      .build();

      JsonPlaceHolderApi jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);

      Call<List<MailData>> call_check_gamer = jsonPlaceHolderApi.getUserGmail(gmail_id_MainChoice);

      call_check_gamer.enqueue(new Callback<List<MailData>>() {
          @Override
              public void onResponse(Call<List<MailData>> call_check_gamer, Response<List<MailData>> response) {
              try {

                  SharedPreferences sPref = getSharedPreferences ("Save", MODE_PRIVATE);
                  SharedPreferences.Editor savePrefEditor = sPref.edit();
                  // show_hi is cleared on every server response, whether or not a record was
                  // found.
                  savePrefEditor.putBoolean( "show_hi", false );

                  savePrefEditor.apply();



                  List<MailData> base_mail_data = response.body();
                  // A null body, which Retrofit returns for an unsuccessful HTTP status, goes to
                  // the else branch just as an empty list does, so the account is treated as new.
                  if (base_mail_data != null && base_mail_data.size() > 0) {
                      Toast.makeText(getApplicationContext(), "\u0412\u0438 \u043f\u0456\u0434\u043f\u0438\u0441\u0430\u043b\u0438\u0441\u044c! \u0404 \u0432 \u0431\u0430\u0437\u0456.", Toast.LENGTH_LONG).show();

                      savePrefEditor.putString( "user_id", gmail_id_MainChoice );
                      savePrefEditor.apply();


                      for (MailData mail : base_mail_data) {

                      }
                  } else {

                      Toast.makeText(getApplicationContext(), gmail_id_MainChoice, Toast.LENGTH_LONG).show();
                      Toast.makeText(getApplicationContext(), name_MainChoice, Toast.LENGTH_LONG).show();
                      Toast.makeText(getApplicationContext(), "\u0412\u0438 \u043f\u0456\u0434\u043f\u0438\u0441\u0430\u043b\u0438\u0441\u044c!", Toast.LENGTH_LONG).show();
                      // The id is saved before registration is confirmed, so the restarted screen
                      // already treats the account as signed in.
                      savePrefEditor.putString( "user_id", gmail_id_MainChoice );
                      savePrefEditor.apply();


                      // Register the new gamer on the server
                      Retrofit retrofit =
                              new Retrofit.Builder()
                                      .baseUrl(System.getProperty("radio.url", "https://radio.example/"))
                                      .addConverterFactory(GsonConverterFactory.create())
                                      .build();

                      JsonPlaceHolderApi jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);
                      // Sends the account's display name, id and email as query parameters; this
                      // Retrofit instance uses its default HTTP client rather than the one built
                      // above.
                      Call<Post> call_add = jsonPlaceHolderApi.insertGamer(account_sing.getDisplayName(), account_sing.getId(), account_sing.getEmail());
                      call_add.enqueue(new Callback<Post>() {
                          @Override
                          public void onResponse(Call<Post> call, Response<Post> response) {
                              // A non-2xx status only shows the code in a toast; user_id stays
                              // stored, unlike in onFailure.
                              if (!response.isSuccessful()) {
                                  Toast.makeText(MainActivity.this, String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                                  return;
                              }
                          }

                          @Override
                          public void onFailure(Call<Post> call, Throwable t) {
                              // Not registered: forget the id so that the sign-in row shows again
                              savePrefEditor.remove( "user_id" );
                              savePrefEditor.apply();
                              Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                          }
                      });

                  }


                  // Restarts this activity right after the lookup, without waiting for the insert
                  // call, so the new instance reads the saved user_id and hides the sign-in row; a
                  // later insert failure removes the id only for the following launch.
                  Intent intent = new Intent(MainActivity.this, MainActivity.class);
                  startActivity(intent);
                  finish();


              }
              catch (Exception ex) {
                  // An exception anywhere in the response handler is shown as a toast and skips
                  // the restart.
                  Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
              }
          }

          @Override
          public void onFailure( Call<List<MailData>> call_check_gamer, Throwable t) {
              // When the lookup fails on the network, nothing is written to user_id and the
              // activity is not restarted.
              Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
          }
      });

  }

    private static final int REQUEST_GET_ACCOUNTS = 1;

    /**
     * Asks for GET_ACCOUNTS only when it is not yet granted; otherwise it reads the accounts at
     * once, and a request that is granted reaches getGoogleAccount through
     * onRequestPermissionsResult.
     */
    private void requestGoogleAccountPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
        }
        else
        {
            getGoogleAccount();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNTS)
        {
            // An empty grantResults array, as with an interrupted request, or a denial leaves the
            // accounts unread.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                getGoogleAccount();
            }
        }
    }
    /**
     * Picks the first account whose type equals com.google, ignoring case, and only reports by
     * toast whether one exists; the account itself is not kept.
     */
    private void getGoogleAccount()
    {
        AccountManager accountManager = (AccountManager) this.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = null;
        for (Account ac : accountManager.getAccounts())
        {
            if (ac.type.equalsIgnoreCase("com.google"))
            {
                account = ac;
                break;
            }
        }

        if (account != null)
        {
            Toast.makeText(this, "Yes google play account!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "No google play account!", Toast.LENGTH_SHORT).show();
        }
    }


   @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed instead of being passed on.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkBuyButtonVisibility() {
        // The button is visible only while AdsHelper reports ads enabled, so buying the reclam
        // product hides it.
        ButtonBuyRemoveAds.setVisibility(AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE);
    }

    private void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading view on each resume once AdsManager reports it is initialized,
        // regardless of the callback given in onCreate.
        if (AdsManager.isAdsInitialized()) {
            hideLoading();
        }
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        // checkRemoveAds must run first so that the visibility check already sees ads disabled.
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        // Only the reclam sku turns ads off; any other product leaves the ads flag unchanged.
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}

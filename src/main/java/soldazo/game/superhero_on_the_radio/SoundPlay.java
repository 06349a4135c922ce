package soldazo.game.superhero_on_the_radio;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import soldazo.game.superhero_on_the_radio.adsv2.AdsHelper;
import soldazo.game.superhero_on_the_radio.adsv2.AdsManager;

/**
 * Streams one audio track, resumes it from the position saved for the current audio number, and
 * shows interstitials at 25, 50, 75 and 95 percent.
 */
public class SoundPlay extends AppCompatActivity  {
    SeekBar seekBar;
    TextView textView, textTime, textTimeNew;
    Timer progressTimer;
    TimerTask progressTask;
    int duration,audio_long;
    public int time_save;
    /**
     * True when the player was playing as the activity was paused or stopped, or after the play
     * button started it.
     */
    private boolean wasPlaying = false;
    private MediaPlayer buttonPlayer, mediaPlayer;
    private int currentPosition = 0;
    int minutes, seconds, position_minutes, position_seconds;
    boolean destroy = false;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Flags that keep each interstitial threshold from firing twice in this activity instance.
     */
    boolean time_25 = false, time_50 = false,time_75 = false,time_95 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Скрытие верхней панели
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // All positions in "Save" are in milliseconds. audio_number picks time_save_1 for 1, and
        // time_save_2 for any other value.
        final SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE); // Загрузить данные
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Defaults to 1 when nothing has been stored.
        final int audio_number = sharedPreferences.getInt("audio_number", 1); // номер аудио

        setContentView(R.layout.sound_play);

        // Делаем так, чтобы экран не отключался в любое время
        final android.os.PowerManager pm = (android.os.PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(android.os.PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.setReferenceCounted(false); // released in onPause, taken again in onResume
        mWakeLock.acquire();

        final TextView textAudio = findViewById(R.id.TextAudio);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if(audio_number == 1) {
                mediaPlayer.setDataSource("https://audio-host.example/s_audio/s_0022_last.mp3");
                time_save = sharedPreferences.getInt("time_save_1", 0);
                textAudio.setText(R.string.audio_1_name_short);
            }else {
                time_save = sharedPreferences.getInt("time_save_2", 0);
                textAudio.setText("Аудіо 2 або 3 або 4");
                mediaPlayer.setDataSource("https://audio-host.example/s_audio/s_0022_last.mp3");
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    duration = mp.getDuration();
                    // All controls get their listeners only inside onPrepared, so the buttons do
                    // nothing until the stream is prepared.
                    buttonPlayer = MediaPlayer.create(getApplicationContext(), R.raw.button_tape); // Звук нажатия на кнопку

                    seekBar = findViewById(R.id.seekBar);
                    seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    // The bar's range is the duration in milliseconds, so progress and player
                    // position share units.
                    seekBar.setMax(duration);
                    audio_long = duration;
                    textView = findViewById(R.id.textPercent);
                    textTime = findViewById(R.id.textTime);
                    textTimeNew = findViewById(R.id.textTimeNew);

                    // Example: 125400 ms gives 2 min 5 s, shown as "/02:05". Only one zero is
                    // padded, and minutes above 99 print in full.
                    minutes = audio_long / 1000 / 60; // Хвилини
                    String minutes_padding = "";
                    if (minutes < 10) minutes_padding = "0";
                    seconds = audio_long / 1000 % 60; // Секунди
                    String seconds_padding = "";
                    if (seconds < 10) seconds_padding = "0";
                    textTime.setText("/" + minutes_padding + minutes + ":" + seconds_padding + seconds); // Загальний час аудіо

                    // Because this is a plain OR, restoreProgress() is skipped only when the saved
                    // position is not positive and also equals the duration.
                    if (time_save > 0 | audio_long != time_save) { // Загрузка даних про мінути збереження
                        restoreProgress();
                    }

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // Перетаскування повзунка

                            // This runs on every progress change, including the once-per-second
                            // timer updates, so the saved position follows playback about every
                            // second, not only after drags.
                            saveData();
                            float percent = (float) progress / (float) audio_long * 100.0f;

                            textView.setText((int) percent + "%");

                            position_minutes = (progress / 1000) / 60;// Хвилини
                            String position_minutes_padding = "";
                            if (position_minutes < 10) position_minutes_padding = "0";
                            position_seconds = (progress / 1000) % 60;// Секунди

                            String position_seconds_padding = "";
                            if (position_seconds < 10) position_seconds_padding = "0";

                            textTimeNew.setText(position_minutes_padding + position_minutes + ":" + position_seconds_padding + position_seconds);

                            // Вставлення міжстрхвоних реклам
                            if((int) percent == 25 & !time_25){
                                AdsManager.showInterstitial(SoundPlay.this);
                                time_25 = true;
                            }
                            if((int) percent == 50 & !time_50){
                                AdsManager.showInterstitial(SoundPlay.this);
                                time_50 = true;
                            }
                            if((int) percent == 75 & !time_75){
                                AdsManager.showInterstitial(SoundPlay.this);
                                time_75 = true;
                            }
                            if((int) percent == 95 & !time_95){
                                AdsManager.showInterstitial(SoundPlay.this);
                                time_95 = true;
                            }

                            // Completion is judged at whole-second precision. For a 125400 ms
                            // track (02:05), any progress from 125000 matches, which resets the
                            // saved position to 0 and clears was_start.
                            if (position_minutes == minutes & position_seconds == seconds) { // прогресс завершився
                                final Button button = findViewById(R.id.button_play);
                                button.setBackgroundResource(R.drawable.button_play); // зображения кнопки - плей
                                textView.setText("100%");
                                editor.putBoolean("was_start", false);
                                if(audio_number == 1){
                                    editor.putInt("time_save_1", 0); // Обновить в памяти данные
                                }else{
                                    editor.putInt("time_save_2", 0); // Обновить в памяти данные
                                }
                                editor.apply(); // Сохранить данные в память
                            }

                            // Only drags seek the player. Timer-driven setProgress calls come back
                            // with fromUser false, so they do not feed back into seekTo.
                            if (fromUser) {
                                mp.seekTo(progress); // зміна часу аудио
                            }
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    progressTimer = new Timer(); // Взяття данні по часу кожні 1сек
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(mp != null) {
                                seekBar.setProgress(mp.getCurrentPosition());
                            }
                        }
                    };
                    // The first run happens immediately, then every 1000 ms.
                    progressTimer.scheduleAtFixedRate(progressTask, 0, 1000);
                    play(); // Включить аудио


                    // Обновление даней при запуске если они были запущены

                    float percent = (float) time_save / (float) duration * 100.0f;
                    textView.setText((int) percent + "%");

                    position_minutes = (time_save / 1000) / 60;// Хвилини
                    position_seconds = (time_save / 1000) % 60;// Секунди
                    String position_minutes_padding = "";
                    if (position_minutes < 10) position_minutes_padding = "0";
                    String position_seconds_padding = "";
                    if (position_seconds < 10) position_seconds_padding = "0";
                    textTimeNew.setText(position_minutes_padding + position_minutes + ":" + position_seconds_padding + position_seconds);


                    // Работа кнопки - плей
                    final Button button = findViewById(R.id.button_play);
                    // Toggles playback and persists was_start, so play() can restore the same
                    // state when the activity resumes.
                    button.setOnClickListener(view -> {
                        try {
                            if (mp.isPlaying()) { // аудио включено

                                wasPlaying = false;

                                editor.putBoolean("was_start", false); // не запущен
                                editor.apply(); // Сохранить данные в память

                                buttonPlayer.start(); // Звук нажатия на кнопку
                                mp.pause(); // Поставить аудио на паузу
                                button.setBackgroundResource(R.drawable.button_play); // зображения кнопки - плей
                            } else { // аудио выключено

                                editor.putBoolean("was_start", true); // запущен
                                editor.apply(); // Сохранить данные в память

                                wasPlaying = true;
                                buttonPlayer.start(); // Звук нажатия на кнопку
                                mp.start(); // Включить аудио
                                button.setBackgroundResource(R.drawable.button_stop); // зображения кнопки - стоп

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Работа кнопки - назад
                    final Button button_back = findViewById(R.id.button_back);
                    button_back.setOnClickListener(view -> {
                        try {
                            mp.seekTo(0); // на начало аудио

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // открытие информации об аудио
                    final Button button_info = findViewById(R.id.button_info);
                    button_info.setOnClickListener(view -> {
                        try {
                            Window_info();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires seekBar, which is assigned only in onPrepared. The key is chosen by audio_number at
     * call time.
     */
    public void saveData() {
        SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final int audio_number = sharedPreferences.getInt("audio_number", 1); // номер аудио
        if(audio_number == 1) {
            editor.putInt("time_save_1", seekBar.getProgress());
        }else{
            editor.putInt("time_save_2", seekBar.getProgress());
        }
        editor.apply();
    }

    /**
     * Reloads the saved position for the current audio number. A finished track (saved equals
     * duration) starts from 0.
     */
    public void restoreProgress() {
        final SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE); // Загрузить данные
        final int audio_number = sharedPreferences.getInt("audio_number", 1); // номер аудио
        if(audio_number == 1) {
            time_save = sharedPreferences.getInt("time_save_1", 0);
        }else{
            time_save = sharedPreferences.getInt("time_save_2", 0);
        }
        // restoreProgress() runs before the seek-bar listener is attached, so this setProgress only moves
        // the bar; it neither saves nor seeks the player. The actual seek happens later in play().
        if(time_save != audio_long) {
            seekBar.setProgress(time_save); // запуск музыки c нужной минуты
        }else{
            seekBar.setProgress(0); // запуск музыки с начала
        }
    }

    @Override
    protected void onResume() { // Работа при возврате к activity
        super.onResume();
        mWakeLock.acquire();
        if (AdsHelper.showExitDialogIfOffline(this)) {
            play();
        }
    }

    private void play() { // Вкл воспроизведения аудио при возврате к activity
        // seekBar is set in onPrepared, which calls play() itself once the stream is prepared.
        if (mediaPlayer == null || seekBar == null) return;

        final SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE); // Загрузить данные

        Boolean was_start = sharedPreferences.getBoolean("was_start", false);
        // If the player was not playing at the last pause or stop, the position is reloaded from
        // preferences. Otherwise it uses currentPosition captured in onPause/onStop.
        if(!wasPlaying) { // если плеер находился на паузе
            final int audio_number = sharedPreferences.getInt("audio_number", 1); // номер аудио
            if(audio_number == 1) {
                time_save = sharedPreferences.getInt("time_save_1", 0);
            }else{
                time_save = sharedPreferences.getInt("time_save_2", 0);
            }

            // A saved position equal to the duration means the track finished, so it restarts from
            // 0.
            if (time_save>0 && duration != time_save) {
                mediaPlayer.seekTo(time_save); // запуск музыки c нужной минуты
            }else{
                mediaPlayer.seekTo(0); // запуск музыки с начала
            }
        }else {
            mediaPlayer.seekTo(currentPosition);
        }
        // was_start is written by the play button and by completion. It decides whether playback
        // resumes by itself and which icon is shown.
        if(was_start) {
            mediaPlayer.start();
            Button button = findViewById(R.id.button_play);
            button.setBackgroundResource(R.drawable.button_stop); // зображения кнопки - стоп

        }else{
            Button button = findViewById(R.id.button_play);
            button.setBackgroundResource(R.drawable.button_play); // зображения кнопки - плей
        }
    }

    /**
     * With release true, the field is set to null, so play(), onPause and onStop then return
     * without touching the player.
     */
    private void stop(boolean release) { // Отключение аудио
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (release) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() { // Работа при уходе с activity
        super.onPause();
        mWakeLock.release();
        // currentPosition and wasPlaying change only when audio was actually playing. A paused
        // player keeps the saved-preferences path in play().
        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying()) {
                wasPlaying = true;
                mediaPlayer.pause();
                currentPosition = mediaPlayer.getCurrentPosition();
            }
    }

    @Override
    protected void onDestroy() { // Работа при закрытии приложения
        // This is the wake lock acquired in onCreate and onResume. It keeps the screen on dimmed
        // while the activity is in the foreground.
        mWakeLock.release();
        if (progressTimer != null) progressTimer.cancel();
        if (buttonPlayer != null) buttonPlayer.release();
        stop(true);
        super.onDestroy();
    }

    @Override
    protected void onStop() { // Работа при закрытии приложения/дисплей телефона выключен/переход на другой activity
        super.onStop();

        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying()) {
                wasPlaying = true;
                mediaPlayer.pause();
                currentPosition = mediaPlayer.getCurrentPosition();
            }
    }

    // Окно с информацией об аудио
    public void Window_info(){
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.window_info);

        TextView title = dialog.findViewById(R.id.title);
        TextView data_open = dialog.findViewById(R.id.data_open);
        TextView textTranslation = dialog.findViewById(R.id.textTranslation);
        TextView textVoicing = dialog.findViewById(R.id.textVoicing);
        TextView text5tars = dialog.findViewById(R.id.text5tars);
        TextView textThank = dialog.findViewById(R.id.textThank);
        TextView textLink = dialog.findViewById(R.id.textLink);

            title.setText(R.string.audio_1_name_info); // название аудио
            data_open.setText(R.string.audio_1_date_info); // дата открытия
            textTranslation.setText(R.string.audio_1_translation_info); // перевод
            textTranslation.setMovementMethod(LinkMovementMethod.getInstance());
            textVoicing.setText(R.string.audio_1_voicing_info); // озвучка
            text5tars.setText(R.string.audio_1_stars_info);
            textThank.setText(R.string.audio_1_thank); // благодарности
            textLink.setText(R.string.audio_1_links_info); // ссылки
            textLink.setMovementMethod(LinkMovementMethod.getInstance());

        final Button button = dialog.findViewById(R.id.button_close);
        button.setText(R.string.button_close); // закрыть окно
        button.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
    }


    /**
     * The timer is cancelled and the player released here, before returning to MainActivity. The
     * timer task reads the same player object. After this, stop(true) in onDestroy finds a null
     * player and does nothing.
     */
    @Override
    public void onBackPressed() { // Обработчик кнопки "назад" телефона
        try {
            if (progressTimer != null) progressTimer.cancel(); // null while the stream is still preparing
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Intent intent = new Intent(SoundPlay.this, MainActivity.class);
            startActivity(intent);
            finish();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

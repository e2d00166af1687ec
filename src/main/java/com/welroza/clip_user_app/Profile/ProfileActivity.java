/*
 * Shows and edits the signed-in user's profile. onCreate fills the form from the default
 * preferences and takes the mobile number and pin from the intent, or from preferences when the
 * intent lacks them. The date field opens a picker, and the picture opens a content chooser whose
 * result onActivityResult shrinks and keeps as Base64. Save checks the first name and email, then
 * updateProfile posts every field and, on HTTP 200, writes them back to preferences before goOn
 * decides where to go. Back also runs goOn, so leaving the screen follows the same route as a
 * successful save.
 */
package com.welroza.clip_user_app.Profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile form: first and last name, email, gender, date of birth and picture (Base64). Saved with
 * users/update_userinfo/ and written to the same preferences PinEnterRegistration writes. Opened
 * from PinEnterRegistration (goes on to the dashboard afterwards, also when skipped) or from the
 * dashboard drawer (from="Dash").
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Request code that ties the chooser started from the picture tap to its result in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 7;
    private EditText first_name, last_name, email;
    private TextView dob;
    private RadioGroup rg;
    private ImageView profile_image;
    /**
     * picture holds the Base64 text of the current image and is shared by showPicture,
     * onActivityResult and updateProfile.
     */
    private String mobile, pin, from, picture = "";
    /**
     * Keeps the last date picked, so reopening the picker starts on it; before any pick it holds
     * the current date.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Created on each save in updateProfile and dismissed in both request callbacks.
     */
    private CostomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the window may extend past the screen bounds, under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.profile_page);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        dob = (TextView) findViewById(R.id.dob);
        rg = (RadioGroup) findViewById(R.id.rg);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        Button save = (Button) findViewById(R.id.save);
        ImageView backbutton = (ImageView) findViewById(R.id.backbutton);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        mobile = intent.getStringExtra("mobile_no");
        pin = intent.getStringExtra("pin");
        // When the caller passed no number or pin, the stored ones are used, so the "+91" label
        // and the request still get values.
        if (mobile == null || mobile.isEmpty()) mobile = sp.getString("mobile_no", "");
        if (pin == null || pin.isEmpty()) pin = sp.getString("pin", "");
        ((TextView) findViewById(R.id.mobile)).setText("+91 " + mobile);

        first_name.setText(sp.getString("first_name", ""));
        last_name.setText(sp.getString("last_name", ""));
        email.setText(sp.getString("email_id", ""));
        dob.setText(sp.getString("dob", ""));
        String gender = sp.getString("gender", "");
        // Checks the button whose label equals the stored gender, ignoring case; gender() saves
        // the label text itself, so a renamed label leaves no button checked for previously saved
        // data.
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            if (rb.getText().toString().equalsIgnoreCase(gender)) rb.setChecked(true);
        }
        picture = sp.getString("profile_image", "");
        showPicture();

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The month arrives zero-based, as Calendar.set expects, and the
                        // formatter's MM prints it one-based, so month 2 shows as "03".
                        myCalendar.set(year, month, day);
                        dob.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Select picture"), PICK_IMAGE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first name is required; an empty email is accepted, and only a
                // non-empty one must match the email pattern.
                String mail = email.getText().toString().trim();
                if (first_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ProfileActivity.this, "Please enter your first name", Toast.LENGTH_SHORT).show();
                } else if (!mail.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    Toast.makeText(ProfileActivity.this, "Invalid Email ID", Toast.LENGTH_SHORT).show();
                } else {
                    updateProfile();
                }
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the checked button's label, or "" when getCheckedRadioButtonId gives -1 because none
     * is checked.
     */
    private String gender() {
        int id = rg.getCheckedRadioButtonId();
        return id == -1 ? "" : ((RadioButton) findViewById(id)).getText().toString();
    }

    /**
     * Decodes picture as Base64 and then as an image; an empty string, bad Base64 or bytes that
     * are not an image all fall through to the default user drawable.
     */
    private void showPicture() {
        try {
            byte[] bytes = Base64.decode(picture, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                profile_image.setImageBitmap(bitmap);
                return;
            }
        } catch (Exception e) {
            Log.d("profile", "showPicture: " + e);
        }
        profile_image.setImageResource(R.drawable.user);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser and a result without a Uri.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // kept small: the picture travels as a Base64 form field and a preference
                float scale = Math.min(1f, 300f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                // The longer side is capped at 300 px and smaller images are not enlarged:
                // 1200x900 gives scale 0.25 and 300x225, while 200x100 keeps scale 1. The max(1,
                // …) keeps a very thin image from reaching a zero width or height.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // NO_WRAP gives one unbroken line of Base64, with no line breaks inside the form
                // field or the preference string.
                picture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                showPicture();
            } catch (Exception e) {
                // Covers an unreadable Uri and a stream that decodes to no bitmap, which fails at
                // getWidth; the previous picture is kept.
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateProfile() {
        // Without a network no request is made. Retry calls updateProfile again, which checks the
        // network anew, and Cancel only closes the dialog.
        if (!NetworkUtil.isNetworkAvailble(this)) {
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            updateProfile();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
            return;
        }
        // The fields are read once into finals, so the callback stores exactly what was sent even
        // if the form changes while the request is in flight.
        final String first = first_name.getText().toString().trim();
        final String last = last_name.getText().toString().trim();
        final String mail = email.getText().toString().trim();
        final String birth = dob.getText().toString();
        final String gen = gender();
        // The current push token is sent and, on success, saved as push_id.
        final String push_id = FirebaseInstanceId.getInstance().getToken();
        dialog = new CostomProgressDialog(this, "Saving profile please wait...");
        dialog.show();
        // Uses the root seeded by BaseApplication; RetrofitClient falls back to the built-in root
        // when it is blank.
        String base_url = PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", "");
        RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class)
                .updateUser(first, last, pin, birth, gen, push_id, mobile, "true", mail, "user", picture)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (dialog.isShowing()) dialog.dismiss();
                        // Only status 200 counts as saved; any other code, including other 2xx
                        // codes, keeps the screen open for another try.
                        if (response.code() == 200) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).edit();
                            editor.putString("push_id", push_id);
                            // The mobile number is stored as user_id too, and verified becomes
                            // "true", matching what the request sent.
                            editor.putString("user_id", mobile);
                            editor.putString("mobile_no", mobile);
                            editor.putString("profile_image", picture);
                            editor.putString("verified", "true");
                            editor.putString("pin", pin);
                            editor.putString("first_name", first);
                            editor.putString("last_name", last);
                            editor.putString("gender", gen);
                            editor.putString("email_id", mail);
                            editor.putString("dob", birth);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next screen already reads the new values.
                            editor.apply();
                            Toast.makeText(ProfileActivity.this, "Profile saved", Toast.LENGTH_SHORT).show();
                            // Navigation happens only after a successful save; a failure leaves
                            // the form as it was.
                            goOn();
                        } else {
                            Toast.makeText(ProfileActivity.this, "Profile could not be saved, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("response", "onFailure: " + t + "      " + call);
                        if (dialog.isShowing()) dialog.dismiss();
                        Toast.makeText(ProfileActivity.this, "Profile could not be saved, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * After sign-up the dashboard comes next; from the drawer this screen just closes.
     */
    private void goOn() {
        // Calling equalsIgnoreCase on the literal accepts a null from, so a missing extra just
        // closes the screen.
        if ("PinEnterRegistration".equalsIgnoreCase(from)) {
            // Passes on the number, pin and verified flag that the dashboard receives after
            // sign-up.
            Intent intent = new Intent(ProfileActivity.this, NewDashBoardActivity.class);
            intent.putExtra("mobile_no", mobile);
            intent.putExtra("from", "PinEnterRegistration");
            intent.putExtra("verified", "true");
            intent.putExtra("pin", pin);
            startActivity(intent);
        }
        // finish runs on both routes, so this screen never stays in the back stack under the
        // dashboard.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goOn instead of the default handling, so a user coming from sign-up
        // reaches the dashboard even without saving.
        goOn();
    }
}
